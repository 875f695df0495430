package com.jalrafen.censored;

import android.content.Intent;
import android.util.Log;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

/**
 * Robolectric refuses every implicit service intent; Android refuses them only for apps that target
 * API 21 or later. This app targets 20, so, as Android does for it, an implicit intent is only warned about.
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
}
