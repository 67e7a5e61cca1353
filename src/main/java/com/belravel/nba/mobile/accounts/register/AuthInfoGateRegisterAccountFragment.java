/*
 * Builds a sign-up form in code from a workflow step's config, checks what the user typed and
 * reports it to the host activity. newInstance packs the step's RegistrationData and config into
 * the fragment arguments, and onCreate unpacks them. onCreateView creates one prefilled EditText
 * per field and one CheckBox per opt-in and keeps them in two insertion-ordered maps. submit walks
 * those maps in the same order, validates, copies the values into a new RegistrationData, merges
 * it into the held data and reports it as the EMAIL step.
 */
package com.belravel.nba.mobile.accounts.register;

import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.belravel.common.android.util.Popup;
import com.belravel.nba.mobile.accounts.AuthInfoGateLandingActivity;
import com.belravel.nba.mobile.accounts.BelravelAccountManager;
import com.belravel.nba.mobile.accounts.data.RegistrationData;
import com.belravel.nba.mobile.accounts.data.SSOConfigData;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The sign-up form of a "register" workflow step: one text field per configured form field (e-mail
 * and password when none are configured) and one box per opt-in. A filled-in form is handed to the
 * host ({@link RegistrationWorkflowListener}) as the EMAIL step.
 */
public class AuthInfoGateRegisterAccountFragment extends Fragment
{
	private static final String ARG_DATA = "register fragment registration data";
	private static final String ARG_CONFIG = "register fragment step config";

	private RegistrationData data;
	private SSOConfigData.WorkflowStepConfig config;

	/**
	 * Insertion-ordered, so submit checks fields in the order they appear on screen and reports
	 * the topmost failing field.
	 */
	private final LinkedHashMap<SSOConfigData.FormField, EditText> inputs = new LinkedHashMap<>();
	/**
	 * Same ordering for opt-ins: required boxes are checked top to bottom after every field check
	 * passes.
	 */
	private final LinkedHashMap<SSOConfigData.OptIn, CheckBox> optIns = new LinkedHashMap<>();
	/**
	 * Stays null when the host context doesn't implement RegistrationWorkflowListener; submit then
	 * still merges the data but reports nothing.
	 */
	private RegistrationWorkflowListener listener;

	public static AuthInfoGateRegisterAccountFragment newInstance(RegistrationData data, SSOConfigData.WorkflowStepConfig config)
	{
		AuthInfoGateRegisterAccountFragment fragment = new AuthInfoGateRegisterAccountFragment();
		Bundle args = new Bundle();
		// Both values travel as Serializable arguments, so they are still available to onCreate
		// when the system recreates the fragment.
		args.putSerializable(ARG_DATA, data);
		args.putSerializable(ARG_CONFIG, config);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onAttach(Context context)
	{
		super.onAttach(context);
		if (context instanceof RegistrationWorkflowListener) { listener = (RegistrationWorkflowListener) context; }
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The arguments are always set by newInstance. A null data argument is replaced by an
		// empty RegistrationData, so the prefill and merge steps have an object to use.
		data = (RegistrationData) getArguments().getSerializable(ARG_DATA);
		config = (SSOConfigData.WorkflowStepConfig) getArguments().getSerializable(ARG_CONFIG);
		if (data == null) { data = new RegistrationData(); }
	}

	/** The RegistrationData key of a configured form field. */
	public static String dataKey(String fieldKey)
	{
		// A null key yields null, so such a field is neither prefilled nor stored.
		if (fieldKey == null) { return null; }
		// Maps a config field key to the key its value is stored under in RegistrationData, so the
		// e-mail field's value goes under BelravelAccountManager.KEY_EMAIL.
		switch (fieldKey)
		{
			case SSOConfigData.FormField.FIELD_KEY_EMAIL: return BelravelAccountManager.KEY_EMAIL;
			case SSOConfigData.FormField.FIELD_KEY_CONFIRM_EMAIL: return BelravelAccountManager.KEY_CONFIRM_EMAIL;
			case SSOConfigData.FormField.FIELD_KEY_PASSWORD: return BelravelAccountManager.KEY_PASSWORD;
			// Confirm-password maps to null: its value is compared in submit but is never stored
			// in the data or prefilled from it.
			case SSOConfigData.FormField.FIELD_KEY_CONFIRM_PASSWORD: return null;
			case SSOConfigData.FormField.FIELD_KEY_FIRST_NAME: return BelravelAccountManager.KEY_FIRST_NAME;
			case SSOConfigData.FormField.FIELD_KEY_LAST_NAME: return BelravelAccountManager.KEY_LAST_NAME;
			case SSOConfigData.FormField.FIELD_KEY_ADDRESS1: return BelravelAccountManager.KEY_ADDRESS1;
			case SSOConfigData.FormField.FIELD_KEY_ADDRESS2: return BelravelAccountManager.KEY_ADDRESS2;
			case SSOConfigData.FormField.FIELD_KEY_DOB: return BelravelAccountManager.KEY_DOB;
			case SSOConfigData.FormField.FIELD_KEY_STATE: return BelravelAccountManager.KEY_STATE;
			case SSOConfigData.FormField.FIELD_KEY_CITY: return BelravelAccountManager.KEY_CITY;
			case SSOConfigData.FormField.FIELD_KEY_COUNTRY: return BelravelAccountManager.KEY_COUNTRY_NAME;
			case SSOConfigData.FormField.FIELD_KEY_GENDER: return BelravelAccountManager.KEY_GENDER;
			case SSOConfigData.FormField.FIELD_KEY_ZIP: return BelravelAccountManager.KEY_ZIP;
			case SSOConfigData.FormField.FIELD_KEY_PHONE: return BelravelAccountManager.KEY_PHONE;
			// Keys not listed pass through unchanged, so a custom field's value is stored under
			// its own config key.
			default: return fieldKey;
		}
	}

	/**
	 * Chooses keyboard and masking from the field key: both password fields are masked, both
	 * e-mail fields get the e-mail keyboard, phone gets the phone pad, and everything else is
	 * plain text.
	 */
	private static int inputType(String fieldKey)
	{
		if (SSOConfigData.FormField.FIELD_KEY_PASSWORD.equals(fieldKey) || SSOConfigData.FormField.FIELD_KEY_CONFIRM_PASSWORD.equals(fieldKey))
		{
			return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
		}
		if (SSOConfigData.FormField.FIELD_KEY_EMAIL.equals(fieldKey) || SSOConfigData.FormField.FIELD_KEY_CONFIRM_EMAIL.equals(fieldKey))
		{
			return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
		}
		if (SSOConfigData.FormField.FIELD_KEY_PHONE.equals(fieldKey)) { return InputType.TYPE_CLASS_PHONE; }
		return InputType.TYPE_CLASS_TEXT;
	}

	/**
	 * Copies the configured fields into a new list so the fallback never touches the config. A
	 * null config, null list or empty list yields the two defaults, e-mail then password.
	 */
	private ArrayList<SSOConfigData.FormField> fields()
	{
		ArrayList<SSOConfigData.FormField> list = new ArrayList<>();
		if (config != null && config.fieldList != null) { list.addAll(config.fieldList); }
		if (list.isEmpty())
		{
			list.add(defaultField(SSOConfigData.FormField.FIELD_KEY_EMAIL, "E-mail address"));
			list.add(defaultField(SSOConfigData.FormField.FIELD_KEY_PASSWORD, "Password"));
		}
		return list;
	}

	private static SSOConfigData.FormField defaultField(String key, String hint)
	{
		SSOConfigData.FormField field = new SSOConfigData.FormField(new com.belravel.common.android.xml.Node());
		field.key = key;
		field.hint = hint;
		field.label = hint;
		// Both defaults are required and their label equals their hint. An empty default e-mail
		// field is therefore rejected with "Please fill in E-mail address."
		field.isRequired = true;
		return field;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		Context context = inflater.getContext();
		// Converts 16dp to pixels; on a screen of density 3.0, pad is 48.
		int pad = (int) (16 * context.getResources().getDisplayMetrics().density);

		ScrollView scroll = new ScrollView(context);
		LinearLayout form = new LinearLayout(context);
		form.setOrientation(LinearLayout.VERTICAL);
		form.setPadding(pad, pad, pad, pad);
		// The whole form sits in one ScrollView because the number of fields and opt-ins comes
		// from config.
		scroll.addView(form);

		if (config != null && !TextUtils.isEmpty(config.title))
		{
			TextView title = new TextView(context);
			title.setText(config.title);
			title.setTextSize(20);
			form.addView(title);
		}
		if (config != null && !TextUtils.isEmpty(config.description))
		{
			TextView description = new TextView(context);
			description.setText(config.description);
			form.addView(description);
		}

		for (SSOConfigData.FormField field : fields())
		{
			EditText edit = new EditText(context);
			// The hint prefers the field's hint and falls back to its label, while submit's
			// messages prefer the label and fall back to the hint.
			edit.setHint(!TextUtils.isEmpty(field.hint) ? field.hint : field.label);
			edit.setInputType(inputType(field.key));
			String key = dataKey(field.key);
			// A field is prefilled only when its mapped key already holds a value in data.
			// Confirm-password, which maps to null, always starts empty.
			if (key != null && data.get(key) != null) { edit.setText(data.get(key)); }
			form.addView(edit);
			inputs.put(field, edit);
		}

		if (config != null)
		{
			for (SSOConfigData.OptIn optIn : config.optInList)
			{
				CheckBox box = new CheckBox(context);
				box.setText(optIn.text);
				// A box starts checked only when data holds exactly the string "true" under the
				// opt-in's key, which is the form submit writes.
				box.setChecked("true".equals(data.get(optIn.key)));
				form.addView(box);
				optIns.put(optIn, box);
			}
		}

		// The terms link is added only when the host is an AuthInfoGateLandingActivity, because
		// its click handler casts getActivity() to that type.
		if (getActivity() instanceof AuthInfoGateLandingActivity)
		{
			TextView terms = new TextView(context);
			terms.setText("Terms of Service");
			terms.setPadding(0, pad, 0, pad);
			terms.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					((AuthInfoGateLandingActivity) getActivity()).onTnCClickListener();
				}
			});
			form.addView(terms);
		}

		Button create = new Button(context);
		create.setText("CREATE ACCOUNT");
		create.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				submit();
			}
		});
		form.addView(create);

		return scroll;
	}

	/**
	 * Validates in a fixed order and stops at the first failure with a popup. The order is:
	 * required fields in screen order, e-mail format, e-mail match, password match, password
	 * regex, then required opt-ins. Nothing is merged or reported unless every check passes.
	 */
	private void submit()
	{
		// entered starts from the held data's authentication type and is filled only with this
		// form's values, which is what the listener receives.
		RegistrationData entered = new RegistrationData(data.getAuthenticationType());
		String password = null, confirmPassword = null, email = null, confirmEmail = null;

		for (Map.Entry<SSOConfigData.FormField, EditText> e : inputs.entrySet())
		{
			SSOConfigData.FormField field = e.getKey();
			// Values are trimmed, so a field holding only spaces counts as empty, and stored
			// values carry no surrounding spaces.
			String value = e.getValue().getText().toString().trim();
			String label = !TextUtils.isEmpty(field.label) ? field.label : field.hint;

			if (field.isRequired && value.isEmpty())
			{
				// With no validationMessage and a label of "City", the message reads "Please fill
				// in City.".
				error(!TextUtils.isEmpty(field.validationMessage) ? field.validationMessage : "Please fill in " + label + ".");
				return;
			}
			// Remembers the four special fields for the cross-checks after the loop. A field
			// absent from the form leaves its variable null, and the check that needs it is
			// skipped.
			if (SSOConfigData.FormField.FIELD_KEY_PASSWORD.equals(field.key)) { password = value; }
			if (SSOConfigData.FormField.FIELD_KEY_CONFIRM_PASSWORD.equals(field.key)) { confirmPassword = value; }
			if (SSOConfigData.FormField.FIELD_KEY_EMAIL.equals(field.key)) { email = value; }
			if (SSOConfigData.FormField.FIELD_KEY_CONFIRM_EMAIL.equals(field.key)) { confirmEmail = value; }

			String key = dataKey(field.key);
			// Optional empty fields are stored as an empty string; confirm-password, whose key
			// maps to null, is never stored.
			if (key != null) { entered.put(key, value); }
		}

		// Runs whenever an e-mail field exists. An optional e-mail left empty is "", and "" fails
		// Patterns.EMAIL_ADDRESS, so the form can't be sent with it blank.
		if (email != null && !Patterns.EMAIL_ADDRESS.matcher(email).matches())
		{
			error("Please enter a valid e-mail address.");
			return;
		}
		// If the form has a confirm-email field but no e-mail field, email is null, the comparison
		// is false, and the mismatch message is shown.
		if (confirmEmail != null && !confirmEmail.equals(email))
		{
			error("The e-mail addresses do not match.");
			return;
		}
		// Same rule for passwords: a confirm-password field with no password field always reports
		// a mismatch.
		if (confirmPassword != null && !confirmPassword.equals(password))
		{
			error("The passwords do not match.");
			return;
		}
		// Applies only when the step config carries a non-empty passwordRegex. String.matches
		// needs the whole password to match, so a regex of ".{8,}" rejects "abc123" and accepts
		// "abc12345".
		if (password != null && config != null && config.configExtraData != null
				&& !TextUtils.isEmpty(config.configExtraData.passwordRegex) && !password.matches(config.configExtraData.passwordRegex))
		{
			error(!TextUtils.isEmpty(config.configExtraData.passwordValidationMessage) ? config.configExtraData.passwordValidationMessage : "Please choose a stronger password.");
			return;
		}

		for (Map.Entry<SSOConfigData.OptIn, CheckBox> e : optIns.entrySet())
		{
			// Required opt-ins are checked only after every field check has passed, and the first
			// unchecked one is named in the message.
			if (e.getKey().isRequired && !e.getValue().isChecked())
			{
				error("Please accept: " + e.getKey().text);
				return;
			}
			// The checked state is stored as "true" or "false" under the opt-in's key; opt-ins
			// with an empty key are validated but not stored.
			if (!TextUtils.isEmpty(e.getKey().key)) { entered.put(e.getKey().key, String.valueOf(e.getValue().isChecked())); }
		}

		// The merge happens only after every check passes, so a rejected submit leaves data
		// unchanged; a later onCreateView prefills from the merged values.
		data.putAll(entered);
		// Reports EMAIL with only this form's values; the host merges them into its own data.
		if (listener != null) { listener.onStepCompleted(RegistrationState.EMAIL, entered); }
	}

	private void error(String message)
	{
		// The popup has an empty title, and its OK action does nothing beyond closing it, so the
		// user stays on the form to correct it.
		Popup.actionPopup(getActivity(), "", message, new Runnable()
		{
			@Override
			public void run()
			{
			}
		}, "OK");
	}
}
