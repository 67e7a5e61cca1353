/*
 * Hosts the login form fragment for one workflow and carries out the sign-in that the form asks
 * for. onCreate picks the workflow, its login step config and the account type before
 * super.onCreate, so the views and title can use them. requestLogin chooses between a YC sign-in
 * with registration data and a third-party sign-in or link with credentials; the listener posts
 * each outcome through mainHandler to finishWith or onLoginFailed. finishWith always returns
 * RESULT_OK, and only the result code extra tells the caller what happened.
 */
package com.belravel.nba.mobile.accounts;

import android.content.Intent;
import android.os.Bundle;

import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.Popup;
import com.belravel.nba.mobile.accounts.api.AccountRequestType;
import com.belravel.nba.mobile.accounts.api.AuthenticationType;
import com.belravel.nba.mobile.accounts.api.base.SSOErrorResponse;
import com.belravel.nba.mobile.accounts.data.AccountCredentials;
import com.belravel.nba.mobile.accounts.data.RegistrationData;
import com.belravel.nba.mobile.accounts.data.SSOConfigData;
import com.belravel.nba.mobile.analytics.events.AnalyticsEventSSOLogin;
import com.belravel.nba.mobile.web.WebActivity;
import com.belravel.nhl.sabres.R;
import com.belravel.common.android.util.RxBus;

/**
 * The e-mail (or account id) and password sign-in form of one workflow, shown by
 * {@link YCLoginFragment}. A BelraVel workflow signs in to the YC account. A third-party workflow
 * (Ticketmaster, Veritix, ...) signs in with that account or, when "Login Activity is link account"
 * is set, links it to the signed-in YC account. The result goes back to the caller as RESULT_OK
 * with an {@link SSOResultCode} (and the credentials when a YC account must first be created).
 */
public class YCLoginActivity extends YinzMenuActivity
{
	public static final String EXTRA_WORKFLOW = "LoginActivity workflow config";
	public static final String EXTRA_IS_LINK_ACCOUNT = "Login Activity is link account";

	private SSOConfigData.Workflow workflow;
	private SSOConfigData.WorkflowStepConfig stepConfig;
	private boolean isLinkAccount;
	private AuthenticationType authType;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		workflow = (SSOConfigData.Workflow) getIntent().getSerializableExtra(EXTRA_WORKFLOW);
		// Without a workflow extra, the workflow of type BELRAVEL_LOGIN is used.
		if (workflow == null) { workflow = BelravelAccountManager.getWorkflow(SSOConfigData.WorkflowType.BELRAVEL_LOGIN); }
		isLinkAccount = getIntent().getBooleanExtra(EXTRA_IS_LINK_ACCOUNT, false);
		stepConfig = workflow.getStepConfig(SSOConfigData.KEY_STEP_LOGIN);
		// The account type is fixed here and decides the path of every later requestLogin.
		authType = authTypeFor(workflow.type);

		super.onCreate(savedInstanceState);
	}

	/** The account type a workflow signs in with. */
	static AuthenticationType authTypeFor(SSOConfigData.WorkflowType type)
	{
		// A null type and any type not listed map to BELRAVEL and take the registration-data path;
		// related types share one account type, e.g. VERITIX2 gives VERITIX.
		if (type == null) { return AuthenticationType.BELRAVEL; }
		switch (type)
		{
			case TICKETMASTER:
			case TICKETMASTER_REGISTER:
			case TICKETMASTER_LOGO_LOGIN:
				return AuthenticationType.TICKETMASTER;
			case TICKETMASTER_PRESENCE:
				return AuthenticationType.TICKETMASTER_ARCHTICS;
			case ONESPORT:
				return AuthenticationType.ONESPORT;
			case CLEENG:
				return AuthenticationType.CLEENG;
			case FF_LOGIN:
			case FF_REGISTER:
				return AuthenticationType.FIVE_HUNDRED_FRIENDS;
			case VERITIX:
			case VERITIX2:
				return AuthenticationType.VERITIX;
			case INVISION:
				return AuthenticationType.INVISION;
			case FACEBOOK:
				return AuthenticationType.FACEBOOK;
			case TWITTER:
				return AuthenticationType.TWITTER;
			case AXS:
				return AuthenticationType.AXS;
			default:
				return AuthenticationType.BELRAVEL;
		}
	}

	@Override
	protected void populateViews()
	{
		setContentView(R.layout.account_frame_activity);
		// This uses getFragmentManager, so the fragment lookup in onLoginFailed must go through
		// the same manager to find the form.
		getFragmentManager().beginTransaction()
				.replace(R.id.content_frame, YCLoginFragment.newInstance(stepConfig, workflow.type))
				.commit();
	}

	@Override
	protected void populateTitlebar()
	{
		super.populateTitlebar();
		// The step's pageTitle is preferred, then its title; with neither set, the base title
		// stays.
		if (stepConfig != null && stepConfig.pageTitle != null && !stepConfig.pageTitle.isEmpty()) { setTitle(stepConfig.pageTitle); }
		else if (stepConfig != null && stepConfig.title != null && !stepConfig.title.isEmpty()) { setTitle(stepConfig.title); }
	}

	/** Called by the form with what the user typed. */
	public void requestLogin(String email, String password)
	{
		showSpinner();

		// The YC path passes null credentials to the listener, which is how the callbacks tell it
		// from a third-party request.
		if (authType == AuthenticationType.BELRAVEL)
		{
			RegistrationData data = new RegistrationData();
			data.setEmail(email);
			data.setPassword(password);
			RxBus.getInstance().post(new AnalyticsEventSSOLogin(AuthenticationType.BELRAVEL));
			BelravelAccountManager.authenticateUser(AuthenticationType.BELRAVEL, listener(null), data);
			return;
		}

		AccountCredentials credentials = new AccountCredentials(authType, email, password);
		// A link needs both the flag and a signed-in user; with the flag set but nobody signed in,
		// this falls back to a plain third-party sign-in. The login analytics event is posted only
		// for sign-ins, never for links.
		if (isLinkAccount && BelravelAccountManager.isUserAuthenticated())
		{
			BelravelAccountManager.linkAccount(listener(credentials), credentials);
		}
		else
		{
			RxBus.getInstance().post(new AnalyticsEventSSOLogin(authType));
			BelravelAccountManager.authenticateUser(authType, listener(credentials), credentials);
		}
	}

	private BelravelAccountManager.AccountRequestListener listener(final AccountCredentials credentials)
	{
		return new BelravelAccountManager.AccountRequestListener()
		{
			@Override
			public void onSuccess(final AccountRequestType requestType, Object responseData)
			{
				mainHandler.post(new Runnable()
				{
					@Override
					public void run()
					{
						hideSpinner();
						// A YC sign-in returns RESULT_OK with neither a result code nor
						// credentials.
						if (credentials == null)
						{
							finishWith(null, null);
						}
						else
						{
							// A successful link gives LINK_ACCOUNT_SUCCESS and a third-party
							// sign-in gives THIRD_PARTY_LOGIN_SUCCESS, both with the credentials
							// attached.
							finishWith(requestType == AccountRequestType.LINK_ACCOUNT ? SSOResultCode.LINK_ACCOUNT_SUCCESS : SSOResultCode.THIRD_PARTY_LOGIN_SUCCESS, credentials);
						}
					}
				});
			}

			@Override
			public void onFailure(final AccountRequestType requestType, final int httpResponseCode, final SSOErrorResponse error)
			{
				mainHandler.post(new Runnable()
				{
					@Override
					public void run()
					{
						hideSpinner();
						onLoginFailed(requestType, httpResponseCode, error, credentials);
					}
				});
			}
		};
	}

	private void onLoginFailed(AccountRequestType requestType, int code, SSOErrorResponse error, AccountCredentials credentials)
	{
		DLog.v("SSO", "Login failed: " + requestType + " " + code + " " + (error == null ? null : error.errorCode));

		// Checked first: a failed link goes back to the caller as LINK_ACCOUNT_FAILURE without a
		// popup, whatever its error code.
		if (credentials != null && requestType == AccountRequestType.LINK_ACCOUNT)
		{
			finishWith(SSOResultCode.LINK_ACCOUNT_FAILURE, credentials);
			return;
		}
		// A good third-party account without a YC account goes on to sign-up.
		if (credentials != null && error != null && error.errorCode == SSOErrorResponse.APIErrorCode.NO_YC_ACCOUNT)
		{
			// The credentials go back with this code, so the caller still has the third-party
			// sign-in it needs for the registration.
			finishWith(SSOResultCode.THIRD_PARTY_LOGIN_NEED_YC_REGISTRATION, credentials);
			return;
		}

		// Every other failure, including every YC sign-in failure, keeps the user on this screen
		// with the static error texts; OK calls clearForm(false, true) on the fragment now in
		// content_frame.
		Popup.actionPopup(this, mainHandler, SSOErrorResponse.errorTitle, SSOErrorResponse.errorMessage, new Runnable()
		{
			@Override
			public void run()
			{
				YCLoginFragment fragment = (YCLoginFragment) getFragmentManager().findFragmentById(R.id.content_frame);
				if (fragment != null) { fragment.clearForm(false, true); }
			}
		}, "OK");
	}

	private void finishWith(SSOResultCode code, AccountCredentials credentials)
	{
		Intent data = new Intent();
		if (code != null) { data.putExtra(SSOResultCode.EXTRA_RESULT_CODE, code.name()); }
		// putExtra takes the credentials only as a Serializable or Parcelable, so
		// AccountCredentials must stay one of those.
		if (credentials != null) { data.putExtra(SSOResultCode.EXTRA_CREDENTIALS, credentials); }
		setResult(RESULT_OK, data);
		finish();
	}

	/** A configured "forgot_password_url" opens in a web page; otherwise the reset screens. */
	public void startForgotPassword()
	{
		// Only the presence of the "forgot_password_url" key counts; its value is passed through
		// String.valueOf, so a null value becomes the text "null".
		if (stepConfig != null && stepConfig.extraData.containsKey("forgot_password_url"))
		{
			Intent intent = new Intent(this, WebActivity.class);
			intent.putExtra("Web activity extra url", String.valueOf(stepConfig.extraData.get("forgot_password_url")));
			startActivity(intent);
		}
		else
		{
			startActivity(new Intent(this, YCForgotPasswordActivity.class));
		}
	}

	@Override
	public String getAnalyticsMajorString()
	{
		return "SSO_LOGIN";
	}
}
