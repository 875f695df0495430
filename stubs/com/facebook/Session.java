// Stand-in for the Facebook Android SDK 3.x com.facebook.Session: signs in the device's first com.google account.
package com.facebook;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Session {

	private static Session activeSession;

	private final SessionState state;
	private final List<String> permissions = new ArrayList<String>();
	/** The signed-in account's name is the player's id; the part before '@' is the name. */
	final String userId;
	final String userName;
	/** The application, whose accounts the graph reads. */
	final Context context;

	private Session(Context context, String accountName) {
		this.context = context;
		state = accountName == null ? SessionState.CLOSED_LOGIN_FAILED : SessionState.OPENED;
		userId = accountName;
		userName = accountName == null ? null : nameOf(accountName);
	}

	/** A user's name: its account name's part before '@'. */
	static String nameOf(String accountName) {
		return accountName.split("@")[0];
	}

	/**
	 * The first com.google account signs in and becomes the active session (an open session of the
	 * same account is kept, with its permissions). With no such account the callback sees a session
	 * that is not open and the active session stays as it was.
	 */
	public static Session openActiveSession(Activity activity, boolean allowLoginUI, final StatusCallback callback) {
		Account[] accounts = AccountManager.get(activity).getAccountsByType("com.google");
		final Session session;
		if (accounts.length == 0) {
			session = new Session(activity.getApplicationContext(), null);
		} else if (activeSession != null && activeSession.userId.equals(accounts[0].name)) {
			session = activeSession;
		} else {
			session = new Session(activity.getApplicationContext(), accounts[0].name);
			activeSession = session;
			Request.USERS.add(session.userId);
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.call(session, session.state,
						session.isOpened() ? null : new FacebookException("No com.google account on this device"));
			}
		});
		return session;
	}

	public static final Session getActiveSession() {
		return activeSession;
	}

	public final boolean isOpened() {
		return state == SessionState.OPENED;
	}

	public final List<String> getPermissions() {
		return Collections.unmodifiableList(permissions);
	}

	public final void requestNewReadPermissions(NewPermissionsRequest newPermissionsRequest) {
		grant(newPermissionsRequest.permissions);
	}

	public final void requestNewPublishPermissions(NewPermissionsRequest newPermissionsRequest) {
		grant(newPermissionsRequest.permissions);
	}

	private void grant(List<String> requested) {
		for (String permission : requested) {
			if (!permissions.contains(permission)) {
				permissions.add(permission);
			}
		}
	}

	/** No sign-in activity is ever started, so no result belongs to the session. */
	public final boolean onActivityResult(Activity currentActivity, int requestCode, int resultCode, Intent data) {
		return false;
	}

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	public static final class NewPermissionsRequest {

		final List<String> permissions;

		public NewPermissionsRequest(Activity activity, List<String> permissions) {
			this.permissions = permissions;
		}
	}
}
