/*
 * Compares the installed version code with the one stored in private preferences. When they
 * differ, it signs out of PresenceSDK and stores the new code. On a first run the stored value is
 * the default -1, so the sign-out also happens once.
 */
package com.belravel.integrations.ticketmaster;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.belravel.common.android.util.DLog;
import com.dranotix.presencesdk.PresenceSDK;

/**
 * Signs the user out of the Presence SDK once after the app was installed or upgraded, so that a
 * session kept by an older SDK version is not reused.
 */
public class PsdkLogOutUtil
{
	private static final String PREFS = "Presence SDK logout util prefs";
	private static final String PREF_VERSION = "last app version code";

	public static void logOutPSDKForUpgrade(Context context)
	{
		long versionCode;
		try
		{
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			versionCode = info.versionCode;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			// Without package info nothing is signed out or stored, so the comparison runs again
			// on the next call.
			return;
		}

		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		if (prefs.getLong(PREF_VERSION, -1) != versionCode)
		{
			DLog.v("PsdkLogOutUtil", "App version changed, signing out of the Presence SDK");
			PresenceSDK.getPresenceSDK(context).logOut();
			// The sign-out runs before the code is stored, so if logOut throws, the old code stays
			// and the sign-out is tried again next time.
			prefs.edit().putLong(PREF_VERSION, versionCode).apply();
		}
	}
}
