/*
 * Shows a login screen whose background, hint texts, HTML blocks and terms link all come from a
 * serialized workflow step config, and forwards user actions to the hosting
 * AuthInfoGateLandingActivity. newInstance packs the config into the arguments. onCreate reads it
 * back from saved state or arguments into a static field shared by all instances, and onCreateView
 * builds the views from that field, so onCreate must run first. The host is captured in onAttach
 * and released in onDetach, and the sign-in, forgot-password, register and terms clicks each call
 * a method on it.
 */
package com.belravel.nba.mobile.accounts;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.squareup.picasso.Picasso;
import com.belravel.common.android.util.DLog;
import com.belravel.nba.mobile.accounts.data.SSOConfigData;
import com.belravel.nhl.sabres.R;

import java.util.regex.Pattern;

public class AuthInfoGateLoginFragment extends Fragment {
	
	private EditText emailEdit;
	private EditText passwordEdit;
	/**
	 * Hosting activity, set in onAttach and cleared in onDetach; every click handler in
	 * onCreateView calls into it.
	 */
	private AuthInfoGateLandingActivity listener;
	public static final String ARGUMENT_CONFIG = "LoginFragment workflow config";
	public static boolean DEBUG;

	/**
	 * Static, so a fragment created later replaces the value that every existing instance reads in
	 * onCreateView and onSaveInstanceState.
	 */
	private static SSOConfigData.WorkflowStepConfig config;
	
	/**
	 * The config travels as a Serializable argument, so it is still present when the system
	 * recreates the fragment from its arguments.
	 */
	public static AuthInfoGateLoginFragment newInstance(SSOConfigData.WorkflowStepConfig config) {

		AuthInfoGateLoginFragment loginFragment = new AuthInfoGateLoginFragment();
		
		Bundle bundle = new Bundle();
		bundle.putSerializable(ARGUMENT_CONFIG, config);
		
		loginFragment.setArguments(bundle);
		
		return loginFragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstance) {
		// load config as argument or from savedInstance as necessary
		if (savedInstance != null) {
			config = (SSOConfigData.WorkflowStepConfig) savedInstance.getSerializable(ARGUMENT_CONFIG);
		} else {
			// On a first creation the arguments must hold the config, as newInstance arranges;
			// otherwise config stays null and onCreateView fails on its first access.
			config = (SSOConfigData.WorkflowStepConfig) getArguments().getSerializable(ARGUMENT_CONFIG);
		}

		super.onCreate(savedInstance);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Writes the current static config so onCreate can restore it, preferring it over the
		// arguments, when the fragment is recreated.
		outState.putSerializable(ARGUMENT_CONFIG, config);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
		Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.auth_info_gate_login_fragment, container, false);



		// set up the labels from the config

		// background image

		if (config.extraData.get("background_image_url") != null) {
			ImageView backgroundImage = (ImageView) v.findViewById(R.id.background_image);
			Picasso.get().load(config.extraData.get("background_image_url").toString()).into(backgroundImage);
		}

		// header html

		WebView headerWebView = (WebView) v.findViewById(R.id.header_webview);
		if (config.extraData.get("header_html") != null && !TextUtils.isEmpty(config.extraData.get("header_html").toString())) {
			headerWebView.setVisibility(View.VISIBLE);
			headerWebView.loadData(config.extraData.get("header_html").toString(), "text/html", "utf-8");
		} else {
			headerWebView.setVisibility(View.GONE);
		}

		// input fields 1 and 2

		emailEdit = (EditText) v.findViewById(R.id.input_email);
		// containsKey picks the branch, so a key present with a null value leaves the hint unset
		// and skips the list fallback.
		if (config.fields.containsKey("account")) {
			SSOConfigData.FormField emailField = config.fields.get("account");

			if (emailField != null && !TextUtils.isEmpty(emailField.hint)) {
				emailEdit.setHint(emailField.hint);
			}
		} else {
			// fall back to the first field in the list

			if (config.fieldList.size() > 0) {
				SSOConfigData.FormField emailField = config.fieldList.get(0);
				if (!TextUtils.isEmpty(emailField.hint)) {
					emailEdit.setHint(emailField.hint);
				}
			}
		}
		passwordEdit = (EditText) v.findViewById(R.id.input_passwd);

		if (config.fields.containsKey("password")) {
			SSOConfigData.FormField passwordField = config.fields.get("password");

			if (passwordField != null && !TextUtils.isEmpty(passwordField.hint)) {
				passwordEdit.setHint(passwordField.hint);
			}
		} else {
			// fall back to the second field in the list

			if (config.fieldList.size() > 1) {
				SSOConfigData.FormField passwordField = config.fieldList.get(1);
				if (!TextUtils.isEmpty(passwordField.hint)) {
					passwordEdit.setHint(passwordField.hint);
				}
			}
		}

		v.findViewById(R.id.forgot_passwd).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.startForgotPassword();
			}
		});

		// Removes any editor-action listener from both fields, so the keyboard action key calls no
		// handler of this fragment.
		emailEdit.setOnEditorActionListener(null);
		passwordEdit.setOnEditorActionListener(null);

		TextView loginButton = v.findViewById(R.id.login_button);
		// Hard-coded labels replace whatever text the layout defines for both buttons.
		loginButton.setText("SIGN IN");
		loginButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				requestLogin();
			}
		});

		TextView registerButton = v.findViewById(R.id.register_button);
		registerButton.setText("CREATE MY PROFILE");
		registerButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Registration uses a workflow looked up from BelravelAccountManager, not the
				// config given to this fragment.
				final SSOConfigData.Workflow belravelRegistrationWorkflow =
						BelravelAccountManager.getWorkflow(SSOConfigData.WorkflowType.BELRAVEL_REGISTER);

				listener.startBelravelRegistration(belravelRegistrationWorkflow);
			}
		});

		// a simple clickthrough URL, both label and url should be set in the config

		TextView clickThrough = v.findViewById(R.id.t_and_c);
		// Only null is checked, so an empty label still shows the link, unlike the HTML blocks,
		// which also require non-empty text.
		if (config.extraData.get("terms_and_conditions_label") != null &&
				config.extraData.get("terms_and_conditions_url") != null) {
			clickThrough.setVisibility(View.VISIBLE);

			final String onClickThroughLabel = config.extraData.get("terms_and_conditions_label").toString();
			clickThrough.setText(onClickThroughLabel);

			final String onClickThroughUrl = config.extraData.get("terms_and_conditions_url").toString();
			clickThrough.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onClickThroughListener(onClickThroughUrl, onClickThroughLabel);
				}
			});
		} else {
			clickThrough.setVisibility(View.GONE);
		}

		// terms and conditions html

		WebView termsAndConditionsWebView = (WebView) v.findViewById(R.id.t_and_c_webview);
		if (config.extraData.get("terms_and_conditions_html") != null &&
				!TextUtils.isEmpty(config.extraData.get("terms_and_conditions_html").toString())) {

			termsAndConditionsWebView.setVisibility(View.VISIBLE);
			termsAndConditionsWebView.loadData(config.extraData.get("terms_and_conditions_html").toString(), "text/html", "utf-8");
		} else {
			termsAndConditionsWebView.setVisibility(View.GONE);
		}

		// footer

		WebView footerWebView = (WebView) v.findViewById(R.id.footer_webview);
		if (config.extraData.get("footer_html") != null && !TextUtils.isEmpty(config.extraData.get("footer_html").toString())) {
			footerWebView.setVisibility(View.VISIBLE);
			footerWebView.loadData(config.extraData.get("footer_html").toString(), "text/html", "utf-8");

		} else {
			footerWebView.setVisibility(View.GONE);
		}


		return v;
	}

	public void clearForm(boolean email, boolean password) {
		if(email)
			emailEdit.setText("");
		if(password)
			passwordEdit.setText("");
	}
	
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Fails at attach time when the host is not the landing activity, since every action is
		// forwarded to it.
		if (!(context instanceof AuthInfoGateLandingActivity)) {
			throw new ClassCastException(context.toString()
					+ " must implement MyListFragment.OnItemSelectedListener");
		}
		listener = (AuthInfoGateLandingActivity)context;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		DLog.v("SSO", "Setting description in onActivityCreated");

		// Runs after onCreateView, so emailEdit is already bound when focus is requested.
		emailEdit.requestFocus();
	}

	/**
	 * Passes the text exactly as typed; it does not call validate.
	 */
	public void requestLogin() {
		String email = emailEdit.getText().toString();
		String password = passwordEdit.getText().toString();
		listener.requestLogin(email,password);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		listener = null;
	}

	/**
	 * The password must contain a digit, a lowercase and an uppercase letter and be 8 to 20
	 * characters long; for example Abcdefg1 passes while abcdefg1 fails for lacking an uppercase
	 * letter. The password is checked first, so a weak password returns false without looking at
	 * the email.
	 */
	public boolean validate(){
		String password = passwordEdit.getText().toString();
		if(!password.matches("((?=.*\\d)(?=.*[a-z])(?=.*[A-Z]).{8,20})"))
			return false;
		String userName = emailEdit.getText().toString();
		// The email text must match Android's built-in address pattern in full, because matches()
		// rejects partial matches.
		Pattern emailPattern = Patterns.EMAIL_ADDRESS;
		if(!emailPattern.matcher(userName).matches())
			return false;
		
		return true;
	}
	
}
