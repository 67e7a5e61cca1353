/*
 * Runs a sign-up through onStepCompleted. The form fragment reports EMAIL, this activity merges
 * the values and checks whether the e-mail is available, a successful check feeds CHECK_AVAILABLE
 * back in, and that triggers the sign-up request chosen by workflow type. Network callbacks post
 * to mainHandler before touching the UI. The spinner shown before the check is hidden only after a
 * successful sign-up or in showError.
 */
package com.belravel.nba.mobile.accounts.register;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.Popup;
import com.belravel.common.android.util.RxBus;
import com.belravel.nba.mobile.accounts.BelravelAccountManager;
import com.belravel.nba.mobile.accounts.SSOResultCode;
import com.belravel.nba.mobile.accounts.api.AccountRequestType;
import com.belravel.nba.mobile.accounts.api.AuthenticationType;
import com.belravel.nba.mobile.accounts.api.base.SSOErrorResponse;
import com.belravel.nba.mobile.accounts.data.AccountCredentials;
import com.belravel.nba.mobile.accounts.data.RegistrationData;
import com.belravel.nba.mobile.accounts.data.SSOConfigData;
import com.belravel.nba.mobile.analytics.events.AnalyticsEventSSORegister;
import com.belravel.nhl.sabres.R;

/**
 * Creates a YC account: the sign-up form of the workflow's "register" step, a check that the e-mail
 * is free, then the sign-up request of the workflow's kind (BelraVel, Ticketmaster, Sportsground,
 * Janrain, Gigya). The new account is signed in. When third-party credentials came along, the caller
 * gets THIRD_PARTY_YC_REGISTRATION_SUCCESS with them so that it can link that account; in embedded
 * mode (sign-in inside onboarding) the result is SSOWrapperFragment.EMBEDDED_LOGIN_SUCCESS.
 */
public class YCRegisterAccountActivity extends YinzMenuActivity implements RegistrationWorkflowListener
{
	public static final String EXTRA_WORKFLOW = "belravel registration workflow";
	public static final String EXTRA_THIRD_PARTY_CREDENTIALS = "belravel registration workflow third party credentials";
	public static final String EXTRA_EMBEDDED = "sso feature embedded";
	public static final String EXTRA_CUSTOM_UI = "sso register custom ui";

	private SSOConfigData.Workflow workflow;
	private SSOConfigData.WorkflowStepConfig stepConfig;
	private AccountCredentials thirdPartyCredentials;
	private boolean embedded;
	/**
	 * Collects what the form reports; the availability check reads its e-mail, and the sign-up
	 * request receives the whole object.
	 */
	private final RegistrationData registerData = new RegistrationData();

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// The intent extras are read before super.onCreate, so workflow and stepConfig are set
		// before the parent's set-up runs.
		workflow = (SSOConfigData.Workflow) getIntent().getSerializableExtra(EXTRA_WORKFLOW);
		// Without a workflow extra, the app's BELRAVEL_REGISTER workflow is used. stepConfig may
		// still be null, and both the form and the title handle that.
		if (workflow == null) { workflow = BelravelAccountManager.getWorkflow(SSOConfigData.WorkflowType.BELRAVEL_REGISTER); }
		stepConfig = workflow.getStepConfig(SSOConfigData.KEY_STEP_REGISTER);
		thirdPartyCredentials = (AccountCredentials) getIntent().getSerializableExtra(EXTRA_THIRD_PARTY_CREDENTIALS);
		embedded = getIntent().getBooleanExtra(EXTRA_EMBEDDED, false);

		super.onCreate(savedInstanceState);
	}

	@Override
	protected void populateViews()
	{
		setContentView(R.layout.account_frame_activity);
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.content_frame, AuthInfoGateRegisterAccountFragment.newInstance(registerData, stepConfig), "email")
				.commit();
	}

	@Override
	protected void populateTitlebar()
	{
		super.populateTitlebar();
		if (stepConfig != null && !TextUtils.isEmpty(stepConfig.title)) { setTitle(stepConfig.title); }
	}

	@Override
	public void onStepCompleted(RegistrationState state, RegistrationData data)
	{
		switch (state)
		{
			case EMAIL:
				// Merges first, so the availability check reads the e-mail that was just entered.
				registerData.putAll(data);
				checkAvailability();
				break;
			case CHECK_AVAILABLE:
				register();
				break;
			// SUBMIT and any other state are ignored.
			default:
				break;
		}
	}

	private void checkAvailability()
	{
		// The spinner stays up through both the availability check and the sign-up.
		showSpinner();
		BelravelAccountManager.checkIdentityAvailability(AuthenticationType.BELRAVEL, new BelravelAccountManager.AccountRequestListener()
		{
			@Override
			public void onSuccess(AccountRequestType requestType, Object responseData)
			{
				// Posted to mainHandler, so the next step and its UI work run on that handler's
				// thread.
				mainHandler.post(new Runnable()
				{
					@Override
					public void run()
					{
						// Re-enters onStepCompleted with CHECK_AVAILABLE, which leads to register.
						onStepCompleted(RegistrationState.CHECK_AVAILABLE, registerData);
					}
				});
			}

			@Override
			public void onFailure(AccountRequestType requestType, int httpResponseCode, SSOErrorResponse responseNode)
			{
				// Every failure shows the same generic error; the HTTP code and response node are
				// not used.
				showError();
			}
		}, registerData.getEmail());
	}

	private void register()
	{
		// A workflow with no type is treated as BELRAVEL_REGISTER, which falls to the default
		// branch below.
		SSOConfigData.WorkflowType type = workflow.type == null ? SSOConfigData.WorkflowType.BELRAVEL_REGISTER : workflow.type;
		// Posted before the request is sent, so it counts attempts rather than successes. It
		// always names BELRAVEL, whatever the workflow type.
		RxBus.getInstance().post(new AnalyticsEventSSORegister(AuthenticationType.BELRAVEL));

		BelravelAccountManager.AccountRequestListener listener = new BelravelAccountManager.AccountRequestListener()
		{
			@Override
			public void onSuccess(AccountRequestType requestType, Object responseData)
			{
				mainHandler.post(new Runnable()
				{
					@Override
					public void run()
					{
						hideSpinner();
						onRegistered();
					}
				});
			}

			@Override
			public void onFailure(AccountRequestType requestType, int httpResponseCode, SSOErrorResponse responseNode)
			{
				showError();
			}
		};

		DLog.v("SSO", "Registering account for workflow " + type);
		// A provider's login and register workflow types go to the same sign-up call; every other
		// type, BELRAVEL_REGISTER included, uses registerUser.
		switch (type)
		{
			case TICKETMASTER:
			case TICKETMASTER_REGISTER:
				BelravelAccountManager.registerTicketmasterUser(listener, registerData);
				break;
			case SPORTSGROUND_LOGIN:
			case SPORTSGROUND_REGISTER:
				BelravelAccountManager.registerSportsgroundUser(listener, registerData);
				break;
			case JANRAIN_LOGIN:
			case JANRAIN_REGISTER:
				BelravelAccountManager.registerJanrainUser(listener, registerData);
				break;
			case GIGYA:
				BelravelAccountManager.registerGigyaUser(AuthenticationType.BELRAVEL, listener, registerData);
				break;
			default:
				BelravelAccountManager.registerUser(AuthenticationType.BELRAVEL, listener, registerData);
				break;
		}
	}

	/**
	 * Sets the activity result before showing the popup, so the result is already in place when OK
	 * calls finish.
	 */
	private void onRegistered()
	{
		final Intent result = new Intent();
		final int resultCode;
		if (embedded)
		{
			// Embedded mode returns EMBEDDED_LOGIN_SUCCESS with an empty intent, even when
			// third-party credentials were passed in.
			resultCode = SSOWrapperFragment.EMBEDDED_LOGIN_SUCCESS;
		}
		else
		{
			resultCode = RESULT_OK;
			// Without third-party credentials, the caller gets a plain RESULT_OK with no extras.
			if (thirdPartyCredentials != null)
			{
				result.putExtra(SSOResultCode.EXTRA_RESULT_CODE, SSOResultCode.THIRD_PARTY_YC_REGISTRATION_SUCCESS.name());
				result.putExtra(SSOResultCode.EXTRA_CREDENTIALS, thirdPartyCredentials);
			}
		}
		setResult(resultCode, result);

		// A missing title becomes an empty string, and a missing or empty message becomes the
		// default success text.
		String title = stepConfig != null && stepConfig.configExtraData != null ? stepConfig.configExtraData.successTitle : null;
		String message = stepConfig != null && stepConfig.configExtraData != null ? stepConfig.configExtraData.successMessage : null;
		if (TextUtils.isEmpty(message)) { message = "You have successfully created an account!"; }
		Popup.actionPopup(this, mainHandler, title == null ? "" : title, message, new Runnable()
		{
			@Override
			public void run()
			{
				finish();
			}
		}, "OK");
	}

	private void showError()
	{
		// Posted to mainHandler so both failure callbacks can call it. It hides the spinner and
		// leaves the activity open for another attempt.
		mainHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				hideSpinner();
				// The title and message come from SSOErrorResponse's static fields, not from the
				// response node passed to onFailure.
				Popup.actionPopup(YCRegisterAccountActivity.this, mainHandler, SSOErrorResponse.errorTitle, SSOErrorResponse.errorMessage, new Runnable()
				{
					@Override
					public void run()
					{
					}
				}, "OK");
			}
		});
	}

	@Override
	public String getAnalyticsMajorString()
	{
		return "SSO_REGISTER";
	}
}
