package com.jalrafen.censored;

import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

/**
 * Robolectric refuses every implicit service intent; Android refuses them only for apps that target
 * API 21 or later. This app targets 20, so, as Android does for it, an implicit intent is only warned about.
 * The service that the game starts and binds is created on the main thread once the game's call has returned, then bound.
 */
@Implements(className = "android.app.ContextImpl", isInAndroidSdk = false)
public class HostContextImpl extends ShadowContextImpl
{
	@Override
	protected void validateServiceIntent(Intent pService)
	{
		if (pService.getComponent() == null && pService.getPackage() == null)
			Log.w("ContextImpl", "Implicit intents with startService are not safe: " + pService);
	}

	@Implementation
	@Override
	protected boolean bindService(Intent pService, ServiceConnection pConnection, int pFlags)
	{
		new Handler(Looper.getMainLooper()).post(() -> {
			GameHost.createService(pService);
			super.bindService(pService, pConnection, pFlags);
		});
		return true;
	}
}
