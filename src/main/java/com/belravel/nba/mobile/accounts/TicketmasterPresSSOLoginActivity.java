/*
 * Turns a token handed over in the intent into a YC sign-in, without a layout of its own. onCreate
 * checks the extras in order: a host sign-in is refused, a missing token fails, and otherwise the
 * account manager signs in, finds the account already linked, or links the token to the signed-in
 * account. Results come back through runOnUiThread into onSignedIn or onFailure, which tell the
 * listener chosen by the embedded flag, or else open the feature URL or show a popup, and then
 * finish. The two listener fields are static and shared by every instance.
 */
package com.belravel.nba.mobile.accounts;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.Popup;
import com.belravel.common.android.util.YCUrl;
import com.belravel.nba.mobile.accounts.api.AccountRequestType;
import com.belravel.nba.mobile.accounts.api.AuthenticationType;
import com.belravel.nba.mobile.accounts.api.base.SSOErrorResponse;
import com.belravel.nba.mobile.accounts.data.AccountCredentials;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;
import com.dranotix.presencesdk.PresenceSDK;

/**
 * Uses a Ticketmaster (Presence SDK) sign-in for the YC account: the Archtics token signs the user
 * in (or is linked to the signed-in account) as TICKETMASTER_ARCHTICS. A sign-in to a team host
 * account cannot be used and is refused with the configured message. The screen that asked is told
 * through {@link #mListener} (or {@link #mEmbeddedListener} in embedded mode); without one, the
 * feature URL opens after a successful sign-in.
 */
public class TicketmasterPresSSOLoginActivity extends AppCompatActivity
{
	public static final String EXTRA_TOKEN = "TM PRESENCE SSO TOKEN";
	public static final String EXTRA_EMBEDDED = "TM PRESENCE SSO feature embedded";
	public static final String EXTRA_HOST_LOGIN = "TM PRESENCE SSO host login";
	public static final String EXTRA_ERROR_TITLE = "TM PRESENCE SSO ERROR TITLE";
	public static final String EXTRA_ERROR_MESSAGE = "TM PRESENCE SSO ERROR MSG";
	public static final String EXTRA_SHOW_LOGOUT_BUTTON = "TM PRESENCE SSO SHOW LOGOUT BUTTON";
	public static final String EXTRA_FEATURE_URL = "TM PRESENCE SSO Feature url";

	/**
	 * Static, so they outlive any one instance; this class reads them but never sets or clears
	 * them.
	 */
	public static TMSSOListener mListener;
	public static TMSSOListener mEmbeddedListener;

	private boolean embedded;
	private YCUrl featureUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		String token = intent.getStringExtra(EXTRA_TOKEN);
		embedded = intent.getBooleanExtra(EXTRA_EMBEDDED, false);
		boolean hostLogin = intent.getBooleanExtra(EXTRA_HOST_LOGIN, false);
		featureUrl = (YCUrl) intent.getSerializableExtra(EXTRA_FEATURE_URL);

		// The host check comes before the token is looked at, so a host sign-in is refused even
		// when a token was passed.
		if (hostLogin)
		{
			DLog.v("SSO|TM", "Signed in to a host account, which cannot be used for the YC account");
			onHostLogin(intent.getStringExtra(EXTRA_ERROR_TITLE), intent.getStringExtra(EXTRA_ERROR_MESSAGE),
					intent.getBooleanExtra(EXTRA_SHOW_LOGOUT_BUTTON, false));
			return;
		}

		if (TextUtils.isEmpty(token))
		{
			// With no token the screen fails at once, without any request to the account manager.
			onFailure(new SSOErrorResponse(null, -1, "Ticketmaster", "No Ticketmaster account was signed in."));
			return;
		}

		// The same credentials and listener serve both the sign-in and the link request below.
		AccountCredentials credentials = new AccountCredentials(AuthenticationType.TICKETMASTER_ARCHTICS, token);
		BelravelAccountManager.AccountRequestListener listener = new BelravelAccountManager.AccountRequestListener()
		{
			@Override
			public void onSuccess(AccountRequestType requestType, Object responseData)
			{
				// runOnUiThread makes onSignedIn and onFailure, which start activities, show
				// popups and finish, run on the UI thread whatever thread the callback came on.
				runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						onSignedIn();
					}
				});
			}

			@Override
			public void onFailure(AccountRequestType requestType, int httpResponseCode, final SSOErrorResponse responseNode)
			{
				runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						TicketmasterPresSSOLoginActivity.this.onFailure(responseNode);
					}
				});
			}
		};

		// Not signed in: sign in with the token. Signed in and already linked: success at once
		// with no request. Signed in but not linked: link the token to that account.
		if (!BelravelAccountManager.isUserAuthenticated())
		{
			BelravelAccountManager.authenticateUser(AuthenticationType.TICKETMASTER_ARCHTICS, listener, credentials);
		}
		else if (BelravelAccountManager.isAccountLinked(AuthenticationType.TICKETMASTER_ARCHTICS))
		{
			onSignedIn();
		}
		else
		{
			BelravelAccountManager.linkAccount(listener, credentials);
		}
	}

	private TMSSOListener listener()
	{
		// The embedded flag alone picks the listener; when the picked one is null the other is not
		// tried.
		return embedded ? mEmbeddedListener : mListener;
	}

	private void onSignedIn()
	{
		TMSSOListener listener = listener();
		if (listener != null)
		{
			listener.onTMSSOSuccess();
		}
		else if (featureUrl != null)
		{
			// Only without a listener does this screen open the feature itself; a URL that
			// resolves to no intent opens nothing.
			Intent intent = YCUrlResolver.get().resolveUrl(featureUrl, this);
			if (intent != null) { startActivity(intent); }
		}
		finish();
	}

	private void onFailure(SSOErrorResponse error)
	{
		TMSSOListener listener = listener();
		if (listener != null)
		{
			// false as the first argument separates ordinary failures from the host case in
			// onHostLogin.
			listener.onTMSSOFailure(false, error);
			finish();
			return;
		}
		// Without a listener the popup shows SSOErrorResponse's static errorTitle and
		// errorMessage, not fields of the error passed in, and the screen finishes when OK is
		// tapped.
		Popup.actionPopup(this, SSOErrorResponse.errorTitle, SSOErrorResponse.errorMessage, new Runnable()
		{
			@Override
			public void run()
			{
				finish();
			}
		}, "OK");
	}

	private void onHostLogin(String title, String message, boolean showLogout)
	{
		TMSSOListener listener = listener();
		if (listener != null)
		{
			listener.onTMSSOFailure(true, null);
			finish();
			return;
		}

		// Missing or empty texts from the intent fall back to these defaults.
		if (TextUtils.isEmpty(title)) { title = "Ticketmaster"; }
		if (TextUtils.isEmpty(message)) { message = "This Ticketmaster account cannot be used to sign in."; }
		Runnable close = new Runnable()
		{
			@Override
			public void run()
			{
				finish();
			}
		};
		if (showLogout)
		{
			// LOG OUT signs out of the Presence SDK before closing; OK only closes.
			Popup.actionPopup(this, new Handler(Looper.getMainLooper()), title, message, close, "OK", new Runnable()
			{
				@Override
				public void run()
				{
					PresenceSDK.getPresenceSDK(TicketmasterPresSSOLoginActivity.this).logOut();
					finish();
				}
			}, "LOG OUT");
		}
		else
		{
			Popup.actionPopup(this, title, message, close, "OK");
		}
	}

	/** Removes the Ticketmaster Archtics linkage from the YC account (the Presence SDK signed out). */
	public static void unlinkTMtoSSO()
	{
		// Runs without any screen; the outcome is only logged.
		BelravelAccountManager.unlinkAccount(new BelravelAccountManager.AccountRequestListener()
		{
			@Override
			public void onFailure(AccountRequestType requestType, int httpResponseCode, SSOErrorResponse responseNode)
			{
				DLog.v("SSO|TM", "Failed to unlink Ticketmaster: " + httpResponseCode);
			}

			@Override
			public void onSuccess(AccountRequestType requestType, Object responseData)
			{
				DLog.v("SSO|TM", "Unlinked Ticketmaster");
			}
		}, AuthenticationType.TICKETMASTER_ARCHTICS);
	}
}
