/*
 * Shows a login form in one of two layouts chosen by workflow type, fills its hints, title and
 * description from a step config, and hands the trimmed email and password to the hosting
 * YCLoginActivity. The config and workflow type arrive as newInstance arguments. onCreate restores
 * them from saved state or from those arguments, and onSaveInstanceState writes them back so they
 * survive recreation. onCreateView builds and wires the views, and onActivityCreated then sets the
 * config-driven text. The host is stored as listener on attach and cleared on detach, so button
 * clicks reach it only while the fragment is attached.
 */
package com.belravel.nba.mobile.accounts;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.belravel.common.android.util.DLog;
import com.belravel.nba.mobile.accounts.data.SSOConfigData;
import com.belravel.nhl.sabres.R;

/**
 * YCLoginFragment.java
 * <p>
 * Displays the BelraVel login view.
 */

public class YCLoginFragment extends Fragment {

    public static boolean DEBUG = false;

    /**
     * Most reads dereference config directly, such as imageUrl, extraData and hideForgotButton, so
     * a non-null config is expected everywhere except the hint blocks that check it.
     */
    private SSOConfigData.WorkflowStepConfig config;
    private SSOConfigData.WorkflowType workflowType;
    /**
     * Both keys serve twice: for the newInstance arguments bundle and for the saved-instance
     * bundle.
     */
    public static final String ARGUMENT_CONFIG = "LoginFragment workflow config";
    public static final String ARGUMENT_WORKFLOWTYPE = "LoginFragment workflow type";

    private TextView title, description, passwordText, passwordShow;
    private EditText emailEdit, passwordEdit;
    private View buttonLogin, buttonForgot;
    private ImageView topImage, backgroundImage;
    private YCLoginActivity listener;
    private Context mContext;

    /**
     * Both values go in through putSerializable, and onCreate reads them back with casts to the
     * same types.
     */
    public static YCLoginFragment newInstance(SSOConfigData.WorkflowStepConfig config, SSOConfigData.WorkflowType workflowType) {
        YCLoginFragment fragment = new YCLoginFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARGUMENT_CONFIG, config);
        args.putSerializable(ARGUMENT_WORKFLOWTYPE, workflowType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext=context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Saved state wins over the original arguments, so after recreation the fragment uses
        // whatever was saved last.
        if (savedInstanceState != null) {
            config = (SSOConfigData.WorkflowStepConfig) savedInstanceState.getSerializable(ARGUMENT_CONFIG);
            workflowType = (SSOConfigData.WorkflowType) savedInstanceState.getSerializable(ARGUMENT_WORKFLOWTYPE);
        } else {
            config = (SSOConfigData.WorkflowStepConfig) getArguments().getSerializable(ARGUMENT_CONFIG);
            workflowType = (SSOConfigData.WorkflowType) getArguments().getSerializable(ARGUMENT_WORKFLOWTYPE);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(ARGUMENT_CONFIG, config);
        outState.putSerializable(ARGUMENT_WORKFLOWTYPE, workflowType);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v;
        // Any other workflow type, including null, gets the default layout.
        if(workflowType != null && workflowType == SSOConfigData.WorkflowType.TICKETMASTER_LOGO_LOGIN){
            /*
            Ticketmaster logo login layout
             */
            v = inflater.inflate(R.layout.tm_logo_login_fragment, container, false);
            LinearLayout mainLayout = v.findViewById(R.id.main_linear_layout);
            backgroundImage = v.findViewById(R.id.background_image);
            // The background image is loaded only when imageUrl is non-empty, which leaves the
            // layout's own drawable in place otherwise.
            if (!TextUtils.isEmpty(config.imageUrl)) {
                Picasso.get().load(config.imageUrl).into(backgroundImage);
            }
            topImage = v.findViewById(R.id.top_image_url);
            // extraData values are used through toString, so a non-string value is turned into
            // text before the empty check.
            if (config.extraData.get("logo_url") != null && !TextUtils.isEmpty(config.extraData.get("logo_url").toString())) {
                Picasso.get().load(config.extraData.get("logo_url").toString()).into(topImage);
            }
            title = v.findViewById(R.id.signup_title);
            description = v.findViewById(R.id.signup_description);
            emailEdit = v.findViewById(R.id.signup_email);
            passwordEdit = v.findViewById(R.id.signup_password);
            passwordShow = v.findViewById(R.id.signup_show_password);
            passwordShow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The label text acts as the toggle state. Only an exact "SHOW" or "HIDE"
                    // label changes anything, and a null transformation method displays the
                    // password as plain text.
                    if(passwordShow.getText().toString().matches("SHOW")){
                        passwordEdit.setTransformationMethod(null);
                        passwordShow.setText("HIDE");
                    }else if(passwordShow.getText().toString().matches("HIDE")){
                        passwordEdit.setTransformationMethod(new PasswordTransformationMethod());
                        passwordShow.setText("SHOW");
                    }
                }
            });
            // title and passwordText exist only in this layout and stay null in the default one,
            // which is why onActivityCreated null-checks them.
            passwordText = v.findViewById(R.id.signup_detail_copy);
            buttonLogin = v.findViewById(R.id.signup_create_account_button);

        }else{
            // In this layout the buttons are composite views whose visible label is the inner
            // button_text view.
            v = inflater.inflate(R.layout.yc_login_fragment, container, false);
            description = v.findViewById(R.id.description);
            emailEdit = v.findViewById(R.id.input_email);
            passwordEdit = v.findViewById(R.id.input_passwd);

            buttonLogin = v.findViewById(R.id.login_button);
            ((TextView)buttonLogin.findViewById(R.id.button_text)).setText("LOG IN");

            buttonForgot = v.findViewById(R.id.forgot_button);
            ((TextView)buttonForgot.findViewById(R.id.button_text)).setText("FORGOT PASSWORD?");
            // The forgot button is removed from the layout, not just hidden, when the config asks
            // for it.
            buttonForgot.setVisibility((config.hideForgotButton) ? View.GONE : View.VISIBLE);
            buttonForgot.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View view){
                    // listener is set on attach and nulled on detach, so this click assumes the
                    // fragment is still attached.
                    listener.startForgotPassword();
                }
            });
        }

        // Any edit to either field calls setLoginButtonEnabled(true).
        emailEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
            @Override
            public void afterTextChanged(Editable s) {
                setLoginButtonEnabled(true);
            }
        });

        // A keyed "account" entry takes precedence over fieldList. For example, if fields has no
        // "account" key and fieldList holds two entries, the email hint comes from index 0 and the
        // password hint from index 1.
        if(config != null){
            if(config.fields.containsKey("account")){
                SSOConfigData.FormField formField = config.fields.get("account");
                if(formField != null && !TextUtils.isEmpty(formField.hint)){
                    emailEdit.setHint(formField.hint);
                }
            }else if(config.fieldList.size() > 0){
                SSOConfigData.FormField formField = config.fieldList.get(0);
                if(!TextUtils.isEmpty(formField.hint)){
                    emailEdit.setHint(formField.hint);
                }
            }
        }

        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
            @Override
            public void afterTextChanged(Editable s) {
                setLoginButtonEnabled(true);
            }
        });

        if(config != null){
            if(config.fields.containsKey("password")){
                SSOConfigData.FormField formField = config.fields.get("password");
                if(formField != null && !TextUtils.isEmpty(formField.hint)){
                    passwordEdit.setHint(formField.hint);
                }
            }else if(config.fieldList.size() > 1){
                SSOConfigData.FormField formField = config.fieldList.get(1);
                if(!TextUtils.isEmpty(formField.hint)){
                    passwordEdit.setHint(formField.hint);
                }
            }
        }
        // Editor actions such as the keyboard's done key trigger no login. Only the button calls
        // requestLogin.
        emailEdit.setOnEditorActionListener(null);
        passwordEdit.setOnEditorActionListener(null);

        buttonLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestLogin();
            }
        });
        // Both layouts start with the login button enabled.
        setLoginButtonEnabled(true);
        return v;
    }

    /**
     * Each field is cleared independently, so a caller can keep the email while wiping a rejected
     * password.
     */
    public void clearForm(boolean clearEmail, boolean clearPassword) {
        if (clearEmail) {
            emailEdit.setText("");
        }
        if (clearPassword) {
            passwordEdit.setText("");
        }
    }

    /**
     * In the default layout the inner label is toggled too, so its enabled appearance matches the
     * button. The logo layout's button is toggled directly.
     */
    private void setLoginButtonEnabled(boolean enabled){
        if(workflowType != null && workflowType == SSOConfigData.WorkflowType.TICKETMASTER_LOGO_LOGIN){
            buttonLogin.setEnabled(enabled);
        }else{
            buttonLogin.setEnabled(enabled);
            ((TextView)buttonLogin.findViewById(R.id.button_text)).setEnabled(enabled);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a YCLoginActivity. Any other activity makes attachment fail with
        // ClassCastException.
        if (activity instanceof YCLoginActivity) {
            listener = (YCLoginActivity)activity;
        } else {
            throw new ClassCastException(activity.toString() + " must implement MyListFragment.OnItemSelectedListener");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        DLog.v("SSO", "Setting description in onActivityCreated");

        // The title is overwritten only when extraData has a non-empty "title"; otherwise the
        // layout's own text stays.
        if(title != null && config.extraData.get("title") != null && !TextUtils.isEmpty(config.extraData.get("title").toString())){
            title.setText(config.extraData.get("title").toString());
        }
        // The description is set unconditionally because both layouts contain a description view.
        description.setText(config.description);
        if (passwordText != null && config.extraData.get("password_text") != null && !TextUtils.isEmpty(config.extraData.get("password_text").toString())){
            String passwordInfoTxt = config.extraData.get("password_text").toString();
            passwordText.setText(passwordInfoTxt);
        }
        emailEdit.requestFocus();
    }

    /**
     * Both values are trimmed, so leading and trailing spaces in the password are dropped before
     * it reaches listener.requestLogin.
     */
    public void requestLogin() {

        String email = emailEdit.getText().toString().trim();

        String password= passwordEdit.getText().toString().trim();

        listener.requestLogin(email, password);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    public interface OnNextClickedListener {
        public void onNextClicked(int position);
    }

    /**
     * Returns false as soon as either check fails. The password, untrimmed, must be 8 to 20
     * characters with at least one digit, one lowercase and one uppercase letter: "Passw0rd"
     * passes, while "password1" fails for lacking an uppercase letter. The untrimmed email must
     * match Patterns.EMAIL_ADDRESS, so a trailing space fails.
     */
    public boolean validate() {
        String password=passwordEdit.getText().toString();
        boolean valid;
        valid=true;

        String passwordPattern = "((?=.*\\d)(?=.*[a-z])(?=.*[A-Z]).{8,20})";
        if(!password.matches(passwordPattern) || !Patterns.EMAIL_ADDRESS.matcher(emailEdit.getText().toString()).matches()){
            valid = false;
            return valid;
        }
        return valid;
    }
}
