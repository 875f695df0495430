/*
 * Sends the signed-in player two app requests through the request helper, each carrying JSON data.
 * The link helper turns each request id into a view intent, which is handed to the running
 * activity as a new intent. The invite request marks the invited achievement. The reward request
 * pays XP, cash and joints and shows the invited popup. The same reward intent sent again must pay
 * nothing and show nothing.
 */
package com.obvetro.managers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.facebook.Session;
import com.facebook.widget.WebDialog;
import com.jalrafen.censored.GameHost;
import com.obvetro.layersUI.BankTest;
import com.obvetro.layersUI.FriendInvitedLayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = GameHost.SD)
public class DeepLinkTest
{
	/** A signed-in player opens an invite link (thanks the sender once) and a reward link (+10 XP, +$50, +2 joints and the popup); the used link pays nothing again. */
	@Test
	public void inviteAndRewardLinks() throws Exception
	{
		// useFB is set before entry so the game starts signed in; commit writes it at once.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("useFB", true).commit();
		final GameHost host = BankTest.enterGame();
		final DatabaseManager db = GameHost.db();

		// newIntent hands the link to the activity that is already running.
		host.controller.newIntent(link(request(host, "{\"invite\":\"true\"}")));
		host.run(1);
		assertEquals("Be cool, thank player for inviting you to Weed Planet!", GameHost.latestToast());
		assertTrue(db.isAchieved("invited"));

		// Baselines are taken after the invite, so its effects are not counted.
		final int xp = XPLevelManager.getInstance().mXP, cash = db.getCash(), joints = db.getJoints();
		final Intent reward = link(request(host, "{\"reward\":\"true\"}"));
		host.controller.newIntent(reward);
		host.run(2);
		assertEquals(FriendInvitedLayer.class, SceneManager.getInstance().mCurrentLayer.getClass());
		assertTrue(host.texts().contains("Invited player"));
		assertEquals(xp + 10, XPLevelManager.getInstance().mXP);
		assertEquals(cash + 50, db.getCash());
		assertEquals(joints + 2, db.getJoints());
		// Tapping the popup closes it.
		host.tap(host.text("Invited player").getParent());
		host.run(1);
		assertFalse(SceneManager.getInstance().mIsLayerShown);

		// The very same intent, and so the same request id, is sent again.
		host.controller.newIntent(reward);
		host.run(2);
		assertEquals(cash + 50, db.getCash());
		assertFalse(SceneManager.getInstance().mIsLayerShown);
	}

	/** The friend's game sends the player an app request with that data, as its "apprequests" dialog does; answers the request id. */
	private static String request(GameHost pHost, String pData)
	{
		final Bundle params = new Bundle();
		params.putString("to", GameHost.ACCOUNT);
		params.putString("data", pData);
		// A one-slot array lets the lambda hand the id out.
		final String[] id = new String[1];
		// The listener stores the request id the dialog returns; the half-second run gives the
		// dialog time to complete before the id is read.
		new WebDialog.Builder(pHost.activity, Session.getActiveSession(), "apprequests", params)
				.setOnCompleteListener((values, error) -> id[0] = values.getString("request")).build().show();
		pHost.run(0.5f);
		// Still null if the dialog has not completed by then.
		return id[0];
	}

	private static Intent link(String pRequestId)
	{
		// The request id goes into the request_ids query parameter.
		return new Intent(Intent.ACTION_VIEW, Uri.parse("https://apps.facebook.com/weedplanet/?request_ids=" + pRequestId));
	}
}
