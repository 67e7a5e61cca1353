/*
 * Drives one form, made of a description, an input and a button, through the three reset steps.
 * submit puts the typed value under the current step's key in a single ForgotPasswordData and
 * sends the request for that step. The listener moves on by the request type it gets back, and
 * after the last step shows a success popup whose OK closes the screen. The same data object,
 * holding every value put so far, goes with each request.
 */
package com.belravel.nba.mobile.accounts;

import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.common.android.util.Popup;
import com.belravel.nba.mobile.accounts.api.AccountRequestType;
import com.belravel.nba.mobile.accounts.api.base.SSOErrorResponse;
import com.belravel.nba.mobile.accounts.data.ForgotPasswordData;
import com.belravel.nhl.sabres.R;

/**
 * Resets a forgotten YC password in three steps: the e-mail (the server mails a reset code), the
 * code, then the new password.
 */
public class YCForgotPasswordActivity extends YinzMenuActivity
{
	private enum Step { EMAIL, CODE, PASSWORD }

	/**
	 * One instance for the whole flow, so the e-mail and code put in earlier steps are still there
	 * for the later requests.
	 */
	private final ForgotPasswordData data = new ForgotPasswordData();
	private Step step = Step.EMAIL;

	private TextView description;
	private EditText input;
	private Button nextButton;

	@Override
	protected void populateViews()
	{
		setContentView(R.layout.account_frame_activity);

		LinearLayout form = new LinearLayout(this);
		form.setOrientation(LinearLayout.VERTICAL);
		// 16 dp in pixels: at a density of 2.0 this gives 32 px of padding on each side.
		int pad = (int) (16 * getResources().getDisplayMetrics().density);
		form.setPadding(pad, pad, pad, pad);

		description = new TextView(this);
		input = new EditText(this);
		nextButton = new Button(this);
		form.addView(description);
		form.addView(input);
		form.addView(nextButton);
		((ViewGroup) findViewById(R.id.content_frame)).addView(form);

		nextButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				submit();
			}
		});
		showStep(Step.EMAIL);
	}

	@Override
	protected void populateTitlebar()
	{
		super.populateTitlebar();
		setTitle("Forgot Password");
	}

	private void showStep(Step next)
	{
		step = next;
		// Clearing the input keeps the value of one step, such as the code, out of the next step's
		// field.
		input.setText("");
		switch (step)
		{
			case EMAIL:
				description.setText("Enter the e-mail address of your account. We will send you a code to reset your password.");
				input.setHint("E-mail address");
				input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
				nextButton.setText("SEND CODE");
				break;
			case CODE:
				// The code step reads back the e-mail put during the first step.
				description.setText("Enter the code we sent to " + data.get(ForgotPasswordData.KEY_EMAIL) + ".");
				input.setHint("Code");
				input.setInputType(InputType.TYPE_CLASS_TEXT);
				nextButton.setText("NEXT");
				break;
			case PASSWORD:
				description.setText("Choose a new password.");
				input.setHint("New password");
				input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				nextButton.setText("RESET PASSWORD");
				break;
		}
	}

	private void submit()
	{
		String value = input.getText().toString().trim();
		// Empty or all-blank input does nothing: no spinner and no request.
		if (TextUtils.isEmpty(value)) { return; }

		// The spinner is hidden only in the listener callbacks, once the request answers.
		showSpinner();
		switch (step)
		{
			case EMAIL:
				data.put(ForgotPasswordData.KEY_EMAIL, value);
				BelravelAccountManager.beginPasswordReset(listener(), data);
				break;
			case CODE:
				data.put(ForgotPasswordData.KEY_CODE, value);
				BelravelAccountManager.validatePasswordReset(listener(), data);
				break;
			case PASSWORD:
				data.put(ForgotPasswordData.KEY_PASSWORD, value);
				BelravelAccountManager.finishPasswordReset(listener(), data);
				break;
		}
	}

	/**
	 * A new listener is made for every request; all of them share the step logic below.
	 */
	private BelravelAccountManager.AccountRequestListener listener()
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
						// PW_RESET_BEGIN leads to the code step and PW_RESET_VALIDATE to the
						// password step; any other request type counts as the last step and shows
						// the success popup.
						switch (requestType)
						{
							case PW_RESET_BEGIN:
								showStep(Step.CODE);
								break;
							case PW_RESET_VALIDATE:
								showStep(Step.PASSWORD);
								break;
							default:
								Popup.actionPopup(YCForgotPasswordActivity.this, mainHandler, "Password Reset", "Your password has been changed. You can now log in with your new password.", new Runnable()
								{
									@Override
									public void run()
									{
										finish();
									}
								}, "OK");
								break;
						}
					}
				});
			}

			@Override
			public void onFailure(AccountRequestType requestType, int httpResponseCode, SSOErrorResponse responseNode)
			{
				mainHandler.post(new Runnable()
				{
					@Override
					public void run()
					{
						hideSpinner();
						// On failure the step stays as it is and the typed value stays in the
						// input, so the user can press the button again; the popup shows the
						// static errorTitle and errorMessage.
						Popup.actionPopup(YCForgotPasswordActivity.this, mainHandler, SSOErrorResponse.errorTitle, SSOErrorResponse.errorMessage, new Runnable()
						{
							@Override
							public void run()
							{
							}
						}, "OK");
					}
				});
			}
		};
	}

	@Override
	public String getAnalyticsMajorString()
	{
		return "SSO_FORGOT_PASSWORD";
	}
}
