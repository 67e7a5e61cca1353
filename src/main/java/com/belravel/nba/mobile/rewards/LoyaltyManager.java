package com.belravel.nba.mobile.rewards;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.belravel.common.android.util.DLog;
import com.belravel.nba.mobile.accounts.AuthWebActivity;
import com.belravel.nba.mobile.accounts.BelravelAccountManager;
import com.belravel.nba.mobile.accounts.data.SSOConfigData;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

import com.belravel.common.android.network.OkConnectionFactory;

/**
 * The fan loyalty program: the loyalty ticket the loyalty hub page hands over, the reporting of
 * rewarded actions (reading, sharing, tweeting, listening) and the hub page itself. Only active
 * when YC_LOYALTY_ENABLED.
 */
public class LoyaltyManager
{
	public static boolean YC_LOYALTY_ENABLED = false;

	private static final String PREFS = "Belravel loyalty manager prefs";
	private static final String PREF_TICKET = "loyalty ticket";
	private static final String PREF_EXPIRATION = "loyalty ticket expiration";

	public enum UserActionType
	{
		VIEW_ARTICLE,
		TWEET,
		SHARE_CONTENT,
		LISTEN_POD
	}

	public static class UserAction
	{
		public final UserActionType type;
		public final String title;
		public final String detail;

		public UserAction(UserActionType type)
		{
			this(type, null, null);
		}

		public UserAction(UserActionType type, String title, String detail)
		{
			this.type = type;
			this.title = title;
			this.detail = detail;
		}
	}

	/** Keeps the loyalty ticket the hub page handed over (expiration in epoch millis). */
	public static void setLoyaltyTicket(Context context, String ticket, String expiration)
	{
		if (context == null) { return; }
		prefs(context).edit().putString(PREF_TICKET, ticket).putString(PREF_EXPIRATION, expiration).apply();
	}

	public static String getLoyaltyTicket(Context context)
	{
		return context == null ? null : prefs(context).getString(PREF_TICKET, null);
	}

	/** Forgets the loyalty session; part of signing out. */
	public static void logoutSync(Context context)
	{
		if (context == null) { return; }
		prefs(context).edit().remove(PREF_TICKET).remove(PREF_EXPIRATION).apply();
	}

	/**
	 * Reports a rewarded action of the signed-in user to the loyalty service (POST loyalty/action on
	 * the sign-on server), off the main thread.
	 */
	public static void reportAction(Context context, final UserAction action)
	{
		if (!YC_LOYALTY_ENABLED || action == null || !BelravelAccountManager.isUserAuthenticated()) { return; }

		final String loyaltyTicket = getLoyaltyTicket(context);
		new Thread()
		{
			@Override
			public void run()
			{
				FormBody.Builder body = new FormBody.Builder().add("ActionType", action.type.name());
				if (action.title != null) { body.add("Title", action.title); }
				if (action.detail != null) { body.add("Detail", action.detail); }

				Request.Builder request = new Request.Builder()
						.url(BelravelAccountManager.YC_AUTH_BASE_URL + "loyalty/action")
						.post(body.build());
				String ticket = BelravelAccountManager.getCachedAccessTicket();
				if (!TextUtils.isEmpty(ticket)) { request.header("X-BelraVel-Ticket", ticket); }
				if (!TextUtils.isEmpty(loyaltyTicket)) { request.header("X-BelraVel-LoyaltyTicket", loyaltyTicket); }

				try (Response response = OkConnectionFactory.getOkHttpClient().newCall(request.build()).execute())
				{
					DLog.v("Loyalty", "Reported " + action.type + ": " + response.code());
				}
				catch (IOException e)
				{
					DLog.v("Loyalty", "Failed to report " + action.type + ": " + e);
				}
			}
		}.start();
	}

	/**
	 * The intent of the loyalty hub page (the web sign-on page of the LOYALTY feature). With
	 * {@code start} it is started at once.
	 */
	public static Intent initUserHub(Context context, boolean embedded, boolean start, String title)
	{
		Intent intent = new Intent(context, AuthWebActivity.class);
		intent.putExtra(AuthWebActivity.EXTRA_FEATURE_ID, SSOConfigData.KEY_LOYALTY_FEATURE_CONFIG);
		intent.putExtra(AuthWebActivity.EXTRA_EMBEDDED_MODE, embedded);
		if (title != null) { intent.putExtra(AuthWebActivity.EXTRA_TITLE, title); }
		if (start) { context.startActivity(intent); }
		return intent;
	}

	private static SharedPreferences prefs(Context context)
	{
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}
}
