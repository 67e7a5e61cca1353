/*
 * Runs a screen that gates a feature behind BelRaVel email login or registration, choosing between
 * them by the feature id in the launch intent. onCreate reads the intent extras and loads the
 * promo config and both the login and registration workflow configs. It also sets the login or
 * registration flag before the base activity is created, and populateViews then adds the login
 * fragment or enters the registration state machine. Login goes through requestLogin and
 * requestListener, while registration moves through setState and onStepCompleted from EMAIL to
 * CHECK_AVAILABLE to SUBMIT. Both paths reach InfoGateActivity with the same feature extras,
 * either from mSSOCallback's profile branches or from the registration success popup.
 */
package com.belravel.nba.mobile.accounts;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.KeyValuePair;
import com.belravel.common.android.util.Popup;
import com.belravel.common.android.util.RxBus;
import com.belravel.common.android.util.YCUrl;
import com.belravel.nba.mobile.accounts.api.AccountRequestType;
import com.belravel.nba.mobile.accounts.api.AuthenticationType;
import com.belravel.nba.mobile.accounts.api.base.SSOErrorResponse;
import com.belravel.nba.mobile.accounts.data.AccountCredentials;
import com.belravel.nba.mobile.accounts.data.ProfileData;
import com.belravel.nba.mobile.accounts.data.RegistrationData;
import com.belravel.nba.mobile.accounts.data.SSOConfigData;
import com.belravel.nba.mobile.accounts.register.AuthInfoGateRegisterAccountFragment;
import com.belravel.nba.mobile.accounts.register.RegistrationState;
import com.belravel.nba.mobile.accounts.register.RegistrationWorkflowListener;
import com.belravel.nba.mobile.analytics.events.AnalyticsEventSSOLogin;
import com.belravel.nba.mobile.analytics.events.AnalyticsEventSSORegister;
import com.belravel.nba.mobile.rewards.TermsDialogConfigData;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;
import com.belravel.nba.mobile.web.WebActivity;
import com.belravel.nhl.sabres.R;

import java.util.ArrayList;
import java.util.HashMap;

public class AuthInfoGateLandingActivity extends YinzMenuActivity implements RegistrationWorkflowListener {

    /**
     * Request codes checked in onActivityResult; both are handled alike, RESULT_OK starting the
     * profile fetch and any other result only hiding the spinner.
     */
    public static final int REQUEST_CODE_REGISTER = 10;
    public static final int REQUEST_CODE_PW_LOGIN = 12;

    /**
     * Extra key holding an SSOResultCode constant's name; onActivityResult reads it from returned
     * data, and endLoginSequence and endRegistrationSequence write it into the result intent.
     */
    public final static String YC_SSO_RESULT_CODE = "YC SSO auth result code";
    /**
     * Keys for the extras forwarded to InfoGateActivity. onCreate reads the incoming intent with
     * the same string literals rather than these constants, so changing a value here needs the
     * matching literal changed there too.
     */
    public static final String EXTRA_FEATURE_YC_URL = "auth info gate feature ycurl";
    public static final String EXTRA_FEATURE_ID = "auth info gate feature id";
    public static final String EXTRA_INFO_GATE_ID = "info gate id";
    public static final String EXTRA_REGISTRATION_DATA = "registration data";
    public static final String EXTRA_ALWAYS_LAUNCH_FORM = "auth info gate always launch form";

    /**
     * Profile fields sent by setEmailOptIn; null until registerEmailOptIn runs, and replaced by a
     * new one-element list on each call.
     */
    private ArrayList<KeyValuePair> profileFields;

    /**
     * Outcomes carried between screens as the constant's name string and parsed back with valueOf,
     * so renaming a constant stops it matching a name already written into an intent.
     */
    public enum SSOResultCode {
        THIRD_PARTY_LOGIN_SUCCESS,
        THIRD_PARTY_LOGIN_FAILED_LOOKUP,
        THIRD_PARTY_LOGIN_INVALID_CREDENTIALS,
        THIRD_PARTY_LOGIN_NEED_YC_REGISTRATION,
        THIRD_PARTY_YC_REGISTRATION_SUCCESS,
        LINK_ACCOUNT_SUCCESS,
        LINK_ACCOUNT_FAILURE
    }

    /**
     * Promo settings for this feature id; must be non-null, as onCreate reads its fields right
     * after loading it.
     */
    private SSOConfigData.PromoConfig promoConfig;
    /**
     * Feature target forwarded to InfoGateActivity; the profile callbacks open InfoGateActivity
     * only when both this and infoGateID are non-null.
     */
    private YCUrl featureYCUrl;
    private String alwaysLaunchFormString;
    /**
     * Feature id from the launch intent; selects promoConfig and decides isLoginFlow and
     * isRegistrationFlow. Must be non-null, since onCreate calls equals on it.
     */
    private String featureType;
    private String infoGateID;
    private SSOConfigData.Workflow workflowConfig;
    /**
     * Set in onCreate when the feature id is AUTH_LOGIN; selects the title, the login fragment and
     * the terms page.
     */
    private boolean isLoginFlow = false;
    private SSOConfigData.WorkflowStepConfig loginStepConfig;
    /**
     * The BELRAVEL_LOGIN workflow; its type decides whether requestListener ends the screen, and
     * its credential_error step drives handleAuthError.
     */
    private SSOConfigData.Workflow loginConfig;
    /**
     * Reused across login attempts; requestLogin overwrites its email and password each time.
     */
    private RegistrationData loginData;
    private TermsDialogConfigData loginTermsData;

    private boolean isRegistrationFlow = false;

    /**
     * Registration step; starts at EMAIL and is moved only by onStepCompleted and setState.
     */
    RegistrationState currState = RegistrationState.EMAIL;
    /**
     * Latest registration fragment; setState(EMAIL) and startBelravelRegistration each put a new
     * instance here.
     */
    private AuthInfoGateRegisterAccountFragment customFragment;
    /**
     * Accumulates the registration form: onStepCompleted merges fragment data into it,
     * registerUser sends it, and it is forwarded to InfoGateActivity.
     */
    private RegistrationData registerData;
    private TermsDialogConfigData registrationTermsData;
    SSOConfigData.Workflow registrationConfig;
    private SSOConfigData.WorkflowStepConfig registrationStepConfig;

    private BelravelAccountManager.AccountRequestListener checkinListener;

    /**
     * Shared by the profile fetch in updateProfileAndEnterFeature and the segment update in
     * setEmailOptIn. AUTHENTICATE success chains into a profile fetch, GET_COMBINED_PROFILE
     * success opens InfoGateActivity, and other types only hide the spinner.
     */
    private BelravelAccountManager.AccountRequestListener mSSOCallback = new BelravelAccountManager.AccountRequestListener() {
        @Override
        public void onSuccess(AccountRequestType requestType, Object responseObject) {
            switch (requestType) {
                case AUTHENTICATE:
                    updateProfileAndEnterFeature();
                    break;

                case UPDATE_PROFILE_SEGMENT:
                    DLog.v("JSON", "It worked!");
                    postHideSpinner();
                    break;

                case GET_COMBINED_PROFILE:
                    DLog.v("SSO", "User profile successfully updated.  moving on to seat info");
                    postHideSpinner();

                    final ProfileData profile = (ProfileData) responseObject;
                    // Every branch here that opens InfoGateActivity, and endRegistrationSequence,
                    // builds the same five extras; keep them in step when one is added.
                    if(featureYCUrl != null && infoGateID != null) {
                        Intent intent = new Intent(AuthInfoGateLandingActivity.this, InfoGateActivity.class);
                        intent.putExtra(EXTRA_FEATURE_YC_URL, featureYCUrl);
                        intent.putExtra(EXTRA_INFO_GATE_ID, infoGateID);
                        intent.putExtra(EXTRA_REGISTRATION_DATA,registerData);
                        intent.putExtra(EXTRA_FEATURE_ID,featureType);
                        intent.putExtra(EXTRA_ALWAYS_LAUNCH_FORM,alwaysLaunchFormString);
                        startActivity(intent);
                    }
                    break;
                default:
                    postHideSpinner();
                    break;
            }
        }

        @Override
        public void onFailure(AccountRequestType requestType, int statusCode, SSOErrorResponse error) {
            // error must be non-null, as its errorCode is read before any branch; the spinner is
            // hidden once more at the end whichever branch ran.
            SSOErrorResponse.APIErrorCode apiCode = error.errorCode;

            DLog.v("SSO","FOund no YC account logging in with 3P.  api error: " + apiCode);

            // For 403, AUTHENTICATE and other types sort by API code: NO_YC_ACCOUNT is silent,
            // INVALID_CREDS and LOOKUP_FAILED show the shared error popup, and any other code
            // shows nothing. A failed profile fetch is treated like success and still opens
            // InfoGateActivity.
            if(statusCode == 403)  {

                switch (requestType) {
                    case AUTHENTICATE:
                        apiCode = error.errorCode;

                        DLog.v("SSO","FOund no YC account logging in with 3P.  api error: " + apiCode);

                        if (apiCode == SSOErrorResponse.APIErrorCode.NO_YC_ACCOUNT) {
                            // no popup for a missing YC account
                        }
                        else if(apiCode == SSOErrorResponse.APIErrorCode.INVALID_CREDS || apiCode == SSOErrorResponse.APIErrorCode.LOOKUP_FAILED)
                        {
                            Popup.actionPopup(AuthInfoGateLandingActivity.this, mainHandler, SSOErrorResponse.errorTitle, SSOErrorResponse.errorMessage, new Runnable() {
                                @Override
                                public void run() {
                                }
                            }, "OK");
                        }

                        break;
                    case GET_COMBINED_PROFILE:
                        DLog.v("SSO", "User profile failed to setData.  moving on to set info");
                        postHideSpinner();

                        if(featureYCUrl != null && infoGateID != null) {
                            Intent intent = new Intent(AuthInfoGateLandingActivity.this, InfoGateActivity.class);
                            intent.putExtra(EXTRA_FEATURE_YC_URL, featureYCUrl);
                            intent.putExtra(EXTRA_FEATURE_ID,featureType);
                            intent.putExtra(EXTRA_INFO_GATE_ID, infoGateID);
                            intent.putExtra(EXTRA_REGISTRATION_DATA,registerData);
                            intent.putExtra(EXTRA_ALWAYS_LAUNCH_FORM,alwaysLaunchFormString);
                            startActivity(intent);
                        }
                        break;
                    default:
                        if(apiCode == SSOErrorResponse.APIErrorCode.NO_YC_ACCOUNT)  {
                            // no popup for a missing YC account
                        }
                        else if(apiCode == SSOErrorResponse.APIErrorCode.INVALID_CREDS || apiCode == SSOErrorResponse.APIErrorCode.LOOKUP_FAILED)
                        {
                            Popup.actionPopup(AuthInfoGateLandingActivity.this, mainHandler, SSOErrorResponse.errorTitle, SSOErrorResponse.errorMessage, new Runnable() {
                                @Override
                                public void run() {
                                }
                            }, "OK");
                        }
                        break;
                }
            }
            else {
                // For any other status, a failed profile fetch still opens the feature, a failed
                // segment update shows a save error, and every other type shows the shared error
                // popup.
                switch (requestType) {
                    case GET_COMBINED_PROFILE:
                        DLog.v("SSO", "User profile failed to setData.  moving on to set info");
                        postHideSpinner();

                        if(featureYCUrl != null && infoGateID != null) {
                            Intent intent = new Intent(AuthInfoGateLandingActivity.this, InfoGateActivity.class);
                            intent.putExtra(EXTRA_FEATURE_YC_URL, featureYCUrl);
                            intent.putExtra(EXTRA_FEATURE_ID,featureType);
                            intent.putExtra(EXTRA_INFO_GATE_ID, infoGateID);
                            intent.putExtra(EXTRA_REGISTRATION_DATA,registerData);
                            intent.putExtra(EXTRA_ALWAYS_LAUNCH_FORM,alwaysLaunchFormString);
                            startActivity(intent);
                        }
                        break;
                    case UPDATE_PROFILE_SEGMENT:
                        Popup.actionPopup(AuthInfoGateLandingActivity.this, "", "Error in saving data.", new Runnable() {
                            @Override
                            public void run() {

                            }
                        }, "OK");
                        break;
                    default:
                        postHideSpinner();
                        Popup.actionPopup(AuthInfoGateLandingActivity.this, mainHandler, SSOErrorResponse.errorTitle, SSOErrorResponse.errorMessage, new Runnable() {
                            @Override
                            public void run() {
                            }
                        }, "OK");
                        break;
                }
            }
            postHideSpinner();
        }
    };

    /**
     * This listener handles direct BelraVel login and registration requests made from this screen.
     */
    BelravelAccountManager.AccountRequestListener requestListener = new BelravelAccountManager.AccountRequestListener() {
        @Override
        public void onSuccess(AccountRequestType requestType, Object responseObject) {
            // AUTHENTICATE has no break, so after starting the profile fetch it also runs the
            // REGISTER case, which calls endLoginSequence with RESULT_OK when the login workflow
            // type is BELRAVEL_LOGIN.
            switch(requestType) {
                case AUTHENTICATE:
                    updateProfileAndEnterFeature();
                case REGISTER:
                    // Both cases switch on the login workflow's type, not the registration one;
                    // any type but BELRAVEL_LOGIN leaves the screen open.
                    switch(loginConfig.type) {

                        case BELRAVEL_LOGIN:
                            DLog.v("SSO", "Successful YC auth, now getting user profile");
                            endLoginSequence(RESULT_OK, null, null);
                            break;
                        default:
                            break;
                    }
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onFailure(AccountRequestType requestType, int statusCode, SSOErrorResponse error) {

            postHideSpinner();

            // Authentication failures go to handleAuthError, which may offer registration. Any
            // other failed request shows the shared error popup, and its OK clears the login form
            // fields.
            switch(requestType) {
                case AUTHENTICATE:

                    switch(loginConfig.type) {
                        default:
                            break;
                    }
                    handleAuthError(error);
                    break;
                default:
                    DLog.v("SSO", "Default block in onFailure being called");
                    Popup.actionPopup(AuthInfoGateLandingActivity.this, mainHandler, SSOErrorResponse.errorTitle, SSOErrorResponse.errorMessage, new Runnable() {
                        @Override
                        public void run() {
                            clearForm();
                        }
                    }, "OK", null, null);
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        DLog.v("Calling onCreate() in YCLoginActivity");

        Intent thisIntent = getIntent();

        // A serialized YCUrl under the info gate key is preferred; otherwise the string under "sso
        // feature ycurl" is wrapped in a new YCUrl, so featureYCUrl is non-null after this.
        if(thisIntent.getSerializableExtra("auth info gate feature ycurl")!=null) {
            featureYCUrl = (YCUrl) thisIntent.getSerializableExtra("auth info gate feature ycurl");
        } else {
            featureYCUrl = new YCUrl(thisIntent.getStringExtra("sso feature ycurl"));
        }
        featureType = thisIntent.getStringExtra("auth info gate feature id");
        infoGateID = thisIntent.getStringExtra("info gate id");
        alwaysLaunchFormString = thisIntent.getStringExtra("auth info gate always launch form");

        // promoConfig must exist for featureType; its imageUrl, description and buttons are
        // dereferenced by the logs below.
        promoConfig = BelravelAccountManager.getLandingPromoConfig(featureType);

        DLog.v("SSO", "Found promoConfig image url: " + promoConfig.imageUrl);
        DLog.v("SSO", "Found promoConfig description: " + promoConfig.description);
        DLog.v("SSO", "Found promoConfig buttons: " + promoConfig.buttons.size());

        // The promo's authenticationType string is mapped to a workflow type through
        // WorkflowType.fromString.
        workflowConfig = BelravelAccountManager.getWorkflow(SSOConfigData.WorkflowType.fromString(promoConfig.authenticationType));

        // Both the BELRAVEL_LOGIN and BELRAVEL_REGISTER workflows are loaded on every launch,
        // whichever flow was requested. The login workflow must provide a "login" step, and the
        // registration workflow a "register" step.
        loginConfig = BelravelAccountManager.getWorkflow(SSOConfigData.WorkflowType.fromString("BELRAVEL_LOGIN"));
        loginStepConfig = loginConfig.getStepConfig("login");
        DLog.v("SSO", "Found loginStepConfig: " + (loginStepConfig!=null) + " descr: " + loginStepConfig.description);

        loginTermsData = loginConfig.termsData;
        loginData = new RegistrationData();

        registrationConfig = BelravelAccountManager.getWorkflow(SSOConfigData.WorkflowType.fromString("BELRAVEL_REGISTER"));
        registrationStepConfig = registrationConfig.getStepConfig("register");
        DLog.v("SSO", "Calling onCreate: workflow type: " + registrationConfig.type);
        DLog.v("SSO", "Found registrationStepCOnfig: " + (registrationStepConfig!=null));
        DLog.v("SSO","found config: " + (registrationConfig!=null) + " type: " + registrationConfig.type);

        registrationTermsData = registrationConfig.termsData;
        registerData = new RegistrationData();

        // featureType is compared with the enum constants' toString; an id matching neither leaves
        // both flags false, so populateViews adds no fragment and no step title is set.
        if(featureType.equals(SSOConfigData.SSOFeatureType.AUTH_LOGIN.toString())) {
            isLoginFlow = true;
        }

        if(featureType.equals(SSOConfigData.SSOFeatureType.AUTH_REGISTER.toString())) {
            isRegistrationFlow = true;
        }

        // Configs and flags are set before super.onCreate, so any base-class call to the
        // overridden populate methods during it already sees them.
        super.onCreate(savedInstanceState);

        // populate sets the title and then calls hideSpinner, so this spinner only covers filling
        // the title bar.
        showSpinner();

        populate();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void populateTitlebar() {

        super.populateTitlebar();

        // The title comes from the login or register step config; with neither flag set the base
        // title stays.
        if(isLoginFlow)
            setTitle(loginStepConfig.title);

        if(isRegistrationFlow)
            setTitle(registrationStepConfig.title);
    }

    @Override
    protected void populateViews() {

        setContentView(R.layout.auth_info_gate_landing_activity);

        // Added under tag "Login", which clearForm looks up, and placed on the back stack.
        if(isLoginFlow) {
            getSupportFragmentManager().beginTransaction()
                    .addToBackStack(null)
                    .add(R.id.content_frame, AuthInfoGateLoginFragment.newInstance(loginStepConfig), "Login").commit();
        }

        // Enters registration at currState, EMAIL for a new instance, which adds the email
        // fragment.
        if(isRegistrationFlow) {
            setState(currState);
        }

    }

    private void populate() {
        populateTitlebar();
        hideSpinner();
    }

    /**
     * Resolves the button's ycurl into an intent and starts it.
     */
    private void launchYCurl(SSOConfigData.AuthButton b) {
        startActivity(YCUrlResolver.get().resolveUrl(b.ycurl, this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        DLog.v("SSO|Facebook", "onActivityResult request code: " + requestCode + " result code: " + resultCode);

        // Result data is optional; without it resultCodeString stays null and only requestCode and
        // resultCode decide what happens.
        String resultCodeString = null;
        if(data != null) {
            resultCodeString = data.getStringExtra(YC_SSO_RESULT_CODE);
            DLog.v("SSO", "Found SSO result code: " + resultCodeString);
        }

        if(resultCodeString != null) {
            // The extra must hold an SSOResultCode name, since valueOf throws
            // IllegalArgumentException for any other string.
            SSOResultCode.valueOf(resultCodeString);
        }

        // Register and password-login results are handled alike; other request codes are left to
        // the base class call above.
        switch(requestCode) {
            case REQUEST_CODE_REGISTER:
            case REQUEST_CODE_PW_LOGIN:
                if(resultCode == RESULT_OK) {
                    DLog.v("SSO","Found SSO resultCode OK");
                    updateProfileAndEnterFeature();
                }
                else {
                    DLog.v("SSO", "onActivityResult returned with code RESULT_CANCEL");
                    postHideSpinner();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Starts the profile fetch; mSSOCallback's GET_COMBINED_PROFILE branches, on success or
     * failure, open InfoGateActivity when featureYCUrl and infoGateID are set.
     */
    private void updateProfileAndEnterFeature() {
        DLog.v("SSO", "Beginning user data retrieval");
        BelravelAccountManager.getBasicUserProfile(mSSOCallback);
    }

    /**
     * Shows the spinner, stores the credentials in loginData, posts a login analytics event on
     * RxBus and authenticates as BELRAVEL. requestListener receives the outcome.
     */
    public void requestLogin(String email, String password) {
        showSpinner();
        loginData.setEmail(email);
        loginData.setPassword(password);
        AuthenticationType type = AuthenticationType.BELRAVEL;
        RxBus.getInstance().post(new AnalyticsEventSSOLogin(type));
        BelravelAccountManager.authenticateUser(type, requestListener, loginData);
    }

    /**
     * The login workflow must have a "credential_error" step with a buttons map, as both are
     * dereferenced. With a "register" button the popup gets a second action, labelled from the
     * button, that opens its ycUrl; in both cases OK clears the form fields.
     */
    public void handleAuthError(SSOErrorResponse error) {
        HashMap<String, SSOConfigData.WorkflowButton> buttons = loginConfig.getStepConfig("credential_error").buttons;

        if(buttons.containsKey("register")) {
            final SSOConfigData.WorkflowButton registerButton = buttons.get("register");

            Popup.actionPopup(AuthInfoGateLandingActivity.this, mainHandler, SSOErrorResponse.errorTitle, SSOErrorResponse.errorMessage, new Runnable() {
                @Override
                public void run() {
                    clearForm();
                }
            }, "OK", new Runnable() {
                @Override
                public void run() {
                    // resolveUrl starts the resolved screen itself.
                    YCUrlResolver.get().resolveUrl(registerButton.ycUrl, AuthInfoGateLandingActivity.this);
                }
            }, registerButton.label);

        }
        else {
            Popup.actionPopup(AuthInfoGateLandingActivity.this, mainHandler, SSOErrorResponse.errorTitle, SSOErrorResponse.errorMessage, new Runnable() {
                @Override
                public void run() {
                    clearForm();
                }
            }, "OK");
        }

    }

    /**
     * Runs through mainHandler. A non-null ssoResultCode is written, with the credentials, into
     * this activity's own launch intent, which becomes the result; with null only the code is set.
     * The one call here passes null, so the result is RESULT_OK with no data.
     */
    private void endLoginSequence(final int resultCode, final SSOResultCode ssoResultCode, final AccountCredentials creds) {
        postHideSpinner();

        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if(ssoResultCode != null) {
                    DLog.v("SSO", "Adding yc code to intent in endLoginSequence(): " + ssoResultCode.name());
                    Intent intent = getIntent();
                    intent.putExtra(YC_SSO_RESULT_CODE, ssoResultCode.name());
                    intent.putExtra("YC SSO third party service auth credentials", creds);

                    setResult(resultCode, intent);
                }
                else {
                    setResult(resultCode);
                }

                DLog.v("SSO", "FINISHING");

                finish();
            }
        });
    }

    /**
     * A "forgot_password_url" entry in the login step's extraData opens that page in WebActivity;
     * without one, or without a login step, the built-in forgot-password screen opens. The entry
     * is cast to String, so a value of another type throws ClassCastException.
     */
    public void startForgotPassword() {

        if(loginStepConfig!=null && loginStepConfig.extraData.containsKey("forgot_password_url")) {
            Intent intent = new Intent(this, WebActivity.class);
            intent.putExtra("Web activity extra url", (String) loginStepConfig.extraData.get("forgot_password_url"));
            startActivity(intent);
        }
        else {
            startActivity(new Intent(this, YCForgotPasswordActivity.class));
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public String getAnalyticsMajorString() {
        return "CUSTOM_SSO_LANDING";
    }


    /* Handle States */

    private void setState(RegistrationState nextState) {
        // EMAIL adds a new register fragment on top of the back stack each time it is entered,
        // including the return after a failed check or submit. CHECK_AVAILABLE runs the email
        // check. SUBMIT registers without touching currState, which onStepCompleted has already
        // set.
        switch(nextState) {
            case EMAIL:
                customFragment = AuthInfoGateRegisterAccountFragment.newInstance(registerData, registrationConfig.getStepConfig("register") );
                getSupportFragmentManager().beginTransaction()
                        .addToBackStack(null)
                        .add(R.id.content_frame, customFragment, "email").commit();
                currState = RegistrationState.EMAIL;
                break;
            case CHECK_AVAILABLE:
                currState = RegistrationState.CHECK_AVAILABLE;
                requestCheckAvailability(registerData);
                break;
            case SUBMIT:
                requestRegisterUser(AuthenticationType.BELRAVEL);
                break;
            default:
                break;
        }
    }

    /**
     * Only the email from data is checked. On success CHECK_AVAILABLE completion is posted through
     * mainHandler, which moves currState to SUBMIT; on failure the shared error popup returns to
     * the EMAIL step once dismissed.
     */
    private void requestCheckAvailability(RegistrationData data) {
        postShowSpinner();

        BelravelAccountManager.AccountRequestListener requestCheckListener = new BelravelAccountManager.AccountRequestListener() {
            @Override
            public void onSuccess(AccountRequestType requestType, Object responseObject) {
                postHideSpinner();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onStepCompleted(RegistrationState.CHECK_AVAILABLE, null);
                    }
                });
            }

            @Override
            public void onFailure(AccountRequestType requestType, int statusCode, SSOErrorResponse error) {
                postHideSpinner();
                Popup.actionPopup(AuthInfoGateLandingActivity.this, SSOErrorResponse.errorTitle, SSOErrorResponse.errorMessage, new Runnable() {
                    @Override
                    public void run() {
                        setState(RegistrationState.EMAIL);
                    }
                }, "OK");
            }
        };

        BelravelAccountManager.checkIdentityAvailability(AuthenticationType.BELRAVEL, requestCheckListener, data.getEmail());
    }

    /**
     * Posts a registration analytics event, then registers registerData. On success with a
     * BELRAVEL_REGISTER workflow it starts the email opt-in update and the closing sequence;
     * failure hides the spinner and returns to EMAIL after the popup.
     */
    private void requestRegisterUser(AuthenticationType authType) {

        DLog.v("SSO", "Calling requestRegisterUser()");

        postShowSpinner();

        RxBus.getInstance().post(new AnalyticsEventSSORegister(authType));

        BelravelAccountManager.AccountRequestListener listener = new BelravelAccountManager.AccountRequestListener() {
            @Override
            public void onSuccess(AccountRequestType requestType, Object responseObject) {
                DLog.v("YCAuth", "Successfully enrolled in SSO.  calling back from register activity into SSO landing");
                switch (registrationConfig.type) {
                    case BELRAVEL_REGISTER:

                        // The segment update and the closing sequence are not ordered; the
                        // update's result reaches mSSOCallback independently of the success popup.
                        setEmailOptIn();
                        endRegistrationSequence(RESULT_OK, null);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onFailure(AccountRequestType failedType, int statusCode, SSOErrorResponse error) {
                DLog.v("YCAuth|SSO", "Failed SSO.  Code: " + statusCode + " title: " + SSOErrorResponse.errorTitle + " msg: " + SSOErrorResponse.errorMessage);
                postHideSpinner();
                Popup.actionPopup(AuthInfoGateLandingActivity.this, SSOErrorResponse.errorTitle, SSOErrorResponse.errorMessage, new Runnable() {
                    @Override
                    public void run() {
                        setState(RegistrationState.EMAIL);
                    }
                }, "OK");
            }
        };

        BelravelAccountManager.registerUser(authType, listener, registerData);
    }

    /**
     * As in endLoginSequence, a non-null code adds itself and credentials built from registerData,
     * typed AUTH_INFO_GATE, to the launch intent. For BELRAVEL_REGISTER a success popup follows,
     * and its OK sets RESULT_OK again, opens InfoGateActivity with the feature extras and
     * finishes. The one call here passes null.
     */
    private void endRegistrationSequence(final int resultCode, final SSOResultCode ssoResultCode) {
        postHideSpinner();

        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if(ssoResultCode != null) {
                    DLog.v("SSO", "Adding yc code to intent in endLoginSequence(): " + ssoResultCode.name());
                    Intent intent = getIntent();
                    intent.putExtra(YC_SSO_RESULT_CODE, ssoResultCode.name());
                    intent.putExtra("YC SSO third party service auth credentials", new AccountCredentials(AuthenticationType.AUTH_INFO_GATE, registerData.getEmail(), registerData.getPassword()));

                    setResult(resultCode, intent);
                }
                else {
                    setResult(resultCode);
                }


                switch(registrationConfig.type) {
                    case BELRAVEL_REGISTER:
                        Popup.actionPopup(AuthInfoGateLandingActivity.this, "", "You have successfully created an account!", new Runnable() {
                            @Override
                            public void run() {
                                setResult(RESULT_OK);
                                Intent intent = new Intent(AuthInfoGateLandingActivity.this, InfoGateActivity.class);
                                intent.putExtra(EXTRA_FEATURE_YC_URL, featureYCUrl);
                                intent.putExtra(EXTRA_FEATURE_ID, featureType);
                                intent.putExtra(EXTRA_INFO_GATE_ID, infoGateID);
                                intent.putExtra(EXTRA_REGISTRATION_DATA, registerData);
                                intent.putExtra(EXTRA_ALWAYS_LAUNCH_FORM, alwaysLaunchFormString);
                                startActivity(intent);

                                finish();
                            }
                        }, "OK");
                        break;

                    default:
                        break;
                }
            }
        });
    }

    @Override
    public void onStepCompleted(RegistrationState state, final RegistrationData data) {

        switch(state) {
            case EMAIL:
                registerData.putAll(data);
                currState = RegistrationState.CHECK_AVAILABLE;
                break;
            case CHECK_AVAILABLE:
                currState = RegistrationState.SUBMIT;
                break;
            default:
                break;
        }

        setState(currState);
    }

    /**
     * Opens url in WebActivity, adding Intent.EXTRA_TITLE only when title is non-empty.
     */
    public void onClickThroughListener(String url, String title) {
        Intent intent = new Intent(this, WebActivity.class);

        if (!TextUtils.isEmpty(title)) {
            intent.putExtra(Intent.EXTRA_TITLE, title);
        }

        intent.putExtra("Web activity extra url", url);
        startActivity(intent);
    }

    /**
     * Each flag is checked on its own, and a flow opens its terms page only when its terms data
     * has a non-empty url. A configured title goes under Intent.EXTRA_TITLE, while the default
     * "Terms of Service" goes under the activity's own title key.
     */
    public void onTnCClickListener() {

        if(isLoginFlow) {
            if (loginTermsData != null && !TextUtils.isEmpty(loginTermsData.termsUrl)) {
                Intent intent = new Intent(this, WebActivity.class);
                if (!TextUtils.isEmpty(loginTermsData.title)) {
                    intent.putExtra(Intent.EXTRA_TITLE, loginTermsData.title);
                } else {
                    intent.putExtra("Web activity extra title", "Terms of Service");
                }
                intent.putExtra("Web activity extra url", loginTermsData.termsUrl);
                startActivity(intent);
            }
        }

        if(isRegistrationFlow) {
            if (registrationTermsData != null && !TextUtils.isEmpty(registrationTermsData.termsUrl)) {
                Intent intent = new Intent(this, WebActivity.class);
                if (!TextUtils.isEmpty(registrationTermsData.title)) {
                    intent.putExtra(Intent.EXTRA_TITLE, registrationTermsData.title);
                } else {
                    intent.putExtra("Web activity extra title", "Terms of Service");
                }
                intent.putExtra("Web activity extra url", registrationTermsData.termsUrl);
                startActivity(intent);
            }
        }

    }

    /**
     * Sets the register title and replaces whatever the content frame holds with a new register
     * fragment built from registrationConfig's register step, on the back stack.
     */
    public void startBelravelRegistration(SSOConfigData.Workflow config) {
        setTitle(registrationStepConfig.title);

        customFragment = AuthInfoGateRegisterAccountFragment.newInstance(registerData,registrationConfig.getStepConfig("register") );
        getSupportFragmentManager().beginTransaction()
                .addToBackStack(null)
                .replace(R.id.content_frame, customFragment, "email").commit();
    }
    /**
     * Clears the login fields but keeps error messages.
     */
    private void clearForm() {
        clearForm(false, true);
    }

    private void clearForm(boolean clearErrors, boolean clearFields) {
        // Only a fragment tagged "Login" is cleared; when none is present this does nothing.
        AuthInfoGateLoginFragment loginFrag = (AuthInfoGateLoginFragment) getSupportFragmentManager().findFragmentByTag("Login");

        if(loginFrag != null) {
            loginFrag.clearForm(clearErrors, clearFields);
        }
    }

    /**
     * Sets the login title and replaces the content with a new login fragment tagged "Login", so
     * clearForm can find it.
     */
    public void startBelravelLogin(SSOConfigData.Workflow config) {

        setTitle(loginStepConfig.title);

        getSupportFragmentManager().beginTransaction()
                .addToBackStack(null)
                .replace(R.id.content_frame, AuthInfoGateLoginFragment.newInstance(loginStepConfig), "Login").commit();
    }

    /**
     * Each call discards earlier pairs, so only the last key and value reach setEmailOptIn.
     */
    public void registerEmailOptIn(String key, String  value) {
        profileFields = new ArrayList<>();
        KeyValuePair<String> kvp = new KeyValuePair<>(key, value);
        profileFields.add(kvp);
    }

    /**
     * Sends profileFields as the "USER" segment to mSSOCallback, whose UPDATE_PROFILE_SEGMENT
     * branches hide the spinner or show a save error. profileFields is sent as is and is null if
     * registerEmailOptIn never ran.
     */
    private void setEmailOptIn() {
        DLog.v("SSO", "Beginning user data retrieval");
        BelravelAccountManager.updateProfileSegment("USER", profileFields, mSSOCallback);
    }

}
