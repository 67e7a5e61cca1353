/*
 * Ends the Facebook login on this device through the Facebook SDK's LoginManager. It returns early
 * when the SDK has not been set up.
 */
package com.belravel.nba.mobile.social.facebook;

import android.content.Context;

import com.belravel.common.android.util.DLog;
import com.facebook.AccessToken;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;

/**
 * The Facebook session of the app.
 */
public class FacebookManager
{
	/** Ends the Facebook session on this device (the app's access token and profile). */
	public static void logoutLocal(Context context)
	{
		// Returns when the SDK is not initialized, so LoginManager is never used before setup.
		if (!FacebookSdk.isInitialized()) { return; }
		// The log line appears only when a token exists. logOut runs either way.
		if (AccessToken.getCurrentAccessToken() != null)
		{
			DLog.v("Facebook", "Logging out of Facebook");
		}
		LoginManager.getInstance().logOut();
	}
}
