/*
 * Shows one row per account type in the loaded SSO config, and lets the user link or unlink each
 * one with the third-party login flows. populate builds the rows; onClick either confirms an
 * unlink or calls startLinkAccountWorkflow. That method opens a login activity for a result, the
 * Facebook LoginManager, or the Ticketmaster presence launcher. Results come back in three ways:
 * onActivityResult for the workflow and SDK results, the Twitter callback, and the static TM
 * listener set in onCreate. The fields linkButton, authType, isFacebookWorkflow and
 * isNativeLinkWorkflow hold the pending operation from the click until onLinkEventSuccess
 * refreshes the row and clears the flags.
 */
package com.belravel.nba.mobile.accounts;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.login.LoginManager;
import com.facebook.login.widget.LoginButton;
import com.dranotix.presencesdk.PresenceSDK;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterLoginButton;
import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.Popup;
import com.belravel.integrations.ticketmaster.TicketMasterPresLauncherActivity;
import com.belravel.integrations.ticketmaster.YCTMPresenceLoginAPIInitializer;
import com.belravel.nba.mobile.accounts.api.AccountRequestType;
import com.belravel.nba.mobile.accounts.api.AuthenticationType;
import com.belravel.nba.mobile.accounts.api.base.SSOErrorResponse;
import com.belravel.nba.mobile.accounts.data.AccountCredentials;
import com.belravel.nba.mobile.accounts.data.SSOConfigData;
import com.belravel.nba.mobile.social.facebook.FacebookManager;
import com.belravel.nhl.sabres.R;

import java.util.Arrays;

/**
 * Displays the account choices to the user with title/description and a button to initiate and unlink request
 */
public class LinkAccountActivity extends YinzMenuActivity {

    public static final String EXTRA_ACCOUNTS_CONFIG = "LinkAccountActivity accounts config";
    /**
     * onActivityResult uses this code to tell a result from startLogin apart from any other
     * result; every other request code is passed to the Facebook and Twitter SDK handlers.
     */
    public static final int REQUEST_CODE_ACCOUNT_LINK = 99;
    // padding appended to the Twitter button label
    public static final String TWITTER_LABEL_OFFSET = "          ";

    /**
     * May be null; populate then builds no rows, so startLinkAccountWorkflow, which dereferences
     * config.workflows, can only be reached once a non-null config has produced a clickable row.
     */
    private SSOConfigData config;

    // we keep a reference to this so we can toggle the 'unlink' sign in this field
    private TwitterLoginButton buttonTwitter;
    private LoginButton buttonFacebook;

    private View buttonTwitterUnlink, buttonFacebookUnlink;

    private View facebookButtonGroup;
    private View twitterButtonGroup;

    /**
     * The view whose linked state is redrawn when the pending link or unlink finishes; it is set
     * before each request is sent, and for Twitter it is the whole row group rather than a button.
     */
    private View linkButton;

    /**
     * Set only when a Facebook token exists after a non-workflow activity result; onActivityResult
     * reads it and onLinkEventSuccess resets it.
     */
    private boolean isFacebookWorkflow;
    /**
     * True for every clicked account type except FACEBOOK and TWITTER; it makes onActivityResult
     * read the SSO result code returned by the login activity.
     */
    private boolean isNativeLinkWorkflow;
    /**
     * The type of the row last clicked; the TM listener and the workflow result branch pass it to
     * onLinkEventSuccess, since neither result carries its own type.
     */
    private AuthenticationType authType;

    // ProfileTracker to get notified of FB auth changes
    private ProfileTracker profileTracker;

    /**
     * Created in onCreate; onActivityResult passes every result whose request code is not
     * REQUEST_CODE_ACCOUNT_LINK to it.
     */
    private CallbackManager callbackManager;

    private LinearLayout accountsFrame;
    private android.view.LayoutInflater inflate;

    /**
     * Set by the TM failure callback just before handleTMArchticsLinkError reads it; onDestroy
     * resets it.
     */
    private boolean isTMHostLogin;
    /**
     * This field and the next two are filled from the presence workflow's extra data in
     * startTMArcticsLogin, and only when those keys are present. Values from an earlier launch
     * therefore remain when a later config omits a key.
     */
    private String loggedInToHostErrorTitle;
    private String loggedInToHostErrorMessage;
    private boolean loggedInToHostShowLogoutButton = false;

    BelravelAccountManager.AccountRequestListener requestListener = new BelravelAccountManager.AccountRequestListener() {
        @Override
        public void onSuccess(AccountRequestType type, Object response) {
        }

        @Override
        public void onFailure(AccountRequestType type, int httpCode, SSOErrorResponse error) {
            postHideSpinner();
        }
    };

    public void onCreate(Bundle savedInstanceState) {
        DLog.v("Calling onCreate() in RegisterAccountActivity");

        // Loaded before super.onCreate so that it is set before populate runs; a null config
        // leaves the screen with no rows.
        config = BelravelAccountManager.getSSOConfig();

        DLog.v("SSO", "found config: " + (config != null));

        super.onCreate(savedInstanceState);

        // The Facebook callback manager must exist before any result can arrive, because
        // onActivityResult uses it without a null check.
        callbackManager = CallbackManager.Factory.create();

        // populate dereferences accountsFrame and inflate, and only populateViews assigns them, so
        // populateViews must have run by this point.
        populate();

        /**
         * Set the current instance of this Activity as the listener
         * for TM SSO events.
         */
        TicketmasterPresSSOLoginActivity.mListener = new TMSSOListener() {
            @Override
            public void onTMSSOSuccess() {
                DLog.v("SSO", "Successful TM auth, linking account");
                // The success event carries no account type, so the authType stored when the row
                // was clicked decides which row is refreshed.
                onLinkEventSuccess(authType);
            }

            @Override
            public void onTMSSOFailure(boolean isHostLogin, SSOErrorResponse error) {
                // Stored before the call below, because handleTMArchticsLinkError reads
                // isTMHostLogin to choose the host-login popup.
                isTMHostLogin = isHostLogin;
                handleTMArchticsLinkError(error);
            }
        };
    }

    @Override
    protected void onDestroy() {
        if (profileTracker != null) {
            // Stops the last tracker that populate created, so it no longer receives Facebook
            // profile changes.
            profileTracker.stopTracking();
        }

        isTMHostLogin = false;
        // The listener is a static field holding an inner object that refers to this activity;
        // clearing it stops later TM events from reaching a destroyed instance.
        TicketmasterPresSSOLoginActivity.mListener = null;

        super.onDestroy();
    }

    private void populate() {
        if (config == null) {
            return;
        }

        // Clearing first means a second call rebuilds the list instead of adding a duplicate row
        // for each account.
        accountsFrame.removeAllViews();

        // Rows are added in config order. The Twitter fields keep only the last Twitter entry, and
        // profileTracker keeps only the last Facebook entry.
        for (SSOConfigData.AuthAccount account : config.accounts) {

            View listItem;

            final View button;

            /**
             * The management of Facebook is different than the others due to our FB SDK.
             */
            if (account.type == AuthenticationType.FACEBOOK) {
                listItem = inflate.inflate(R.layout.sso_linked_account_entry, null);

                button = listItem.findViewById(R.id.account_button);
                button.setOnClickListener(this);
                // onClick reads this tag to learn which account's row was tapped and to run its
                // unlink dialog or link workflow.
                button.setTag(account);

                setAccountLinked(account.type, button);

                ((TextView)listItem.findViewById(R.id.button_text)).setText(account.buttonLabel);
                ((TextView)listItem.findViewById(R.id.account_description)).setText(account.description);

                // A Facebook ProfileTracker starts tracking when it is constructed, so profile
                // changes are reported from here on until onDestroy stops it.
                profileTracker = new ProfileTracker() {
                    @Override
                    protected void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile) {

                        // unlinking an account
                        if (AccessToken.getCurrentAccessToken() == null) {
                            DLog.v("Facebook|SSO", "Unlinking FB account");
                            linkButton = button;
                            unlinkAccount(AuthenticationType.FACEBOOK);
                        }
                        // linking new account
                        else if (!BelravelAccountManager.isAccountLinked(AuthenticationType.FACEBOOK)) {
                            DLog.v("Facebook|SSO", "Linking FB account");
                            linkButton = button;
                        }
                    }
                };

            } else if (account.type == AuthenticationType.TWITTER) {
                listItem = inflate.inflate(R.layout.sso_linked_twitter_entry, null);
                twitterButtonGroup = listItem;

                // Must be assigned before setAccountLinked below, because the Twitter branch there
                // ignores its view argument and labels buttonTwitter directly.
                buttonTwitter = listItem.findViewById(R.id.twitter_login_button);
                buttonTwitter.setCallback(twitterCallback);
                buttonTwitter.setTextSize(15);

                buttonTwitterUnlink = listItem.findViewById(R.id.trans_button);
                buttonTwitterUnlink.setOnClickListener(this);
                // The tag is set here, but onClick matches this view by identity before its tag
                // branch, so a tap always takes the Twitter unlink path.
                buttonTwitterUnlink.setTag(account);

                setAccountLinked(account.type, listItem);
            } else {
                listItem = inflate.inflate(R.layout.sso_linked_account_entry, null);

                button = listItem.findViewById(R.id.account_button);
                button.setOnClickListener(this);
                button.setTag(account);

                setAccountLinked(account.type, button);

                ((TextView)listItem.findViewById(R.id.button_text)).setText(account.buttonLabel);
                ((TextView)listItem.findViewById(R.id.account_description)).setText(account.description);
            }

            accountsFrame.addView(listItem);
        }
    }

    private void setAccountLinked(AuthenticationType type, View v) {
        DLog.v("SSO", "Setting account linked for: " + type + " : " + BelravelAccountManager.isAccountLinked(type));

        // The same lookup feeds both branches. The Twitter branch only ever sets the label and
        // never resets it, while the other branch toggles an icon both ways.
        boolean linked = BelravelAccountManager.isAccountLinked(type);

        // only show the unlink text if there's a session AND it's marked as linked
        if (type == AuthenticationType.TWITTER) {
            TwitterSession session = TwitterCore.getInstance().getSessionManager().getActiveSession();
            if (session != null && linked) {
                // The label gets the padding added only when an active Twitter session exists and
                // the account is marked linked; in any other case the label is left as it was.
                buttonTwitter.setText("TWITTER" + TWITTER_LABEL_OFFSET);
            }
        } else {
            // Without a view or a linked_icon child nothing changes. Otherwise linked true gives
            // VISIBLE and false gives GONE, so an unlinked row collapses the icon's space.
            if (v != null) {
                View checkView = v.findViewById(R.id.linked_icon);

                if (checkView != null) {
                    checkView.setVisibility(linked ? View.VISIBLE : View.GONE);
                }
            }
        }
    }

    @Override
    protected void populateTitlebar() {
        super.populateTitlebar();

        setTitle("ACCOUNTS");
    }

    @Override
    protected void populateViews() {
        // Assigns the frame and inflater that populate depends on, so it must run before populate.
        setContentView(R.layout.sso_link_account_activity);

        accountsFrame = findViewById(R.id.accounts_frame);
        inflate = getLayoutInflater();
    }

    @Override
    public void onClick(final View v) {

        // clicking a button to unlink an account
        if (v.equals(buttonFacebookUnlink)) {
            final SSOConfigData.AuthAccount account = BelravelAccountManager.getAuthAccountConfig(AuthenticationType.FACEBOOK);
            Popup.actionPopup(this, account.unlinkDialogTitle, account.unlinkDialogMessage, new Runnable() {
                @Override
                public void run() {
                    postShowSpinner();
                    linkButton = v;
                    unlinkAccount(account.type);
                }
            }, "OK", new Runnable() {
                @Override
                public void run() {
                    // do nothing
                }
            }, "Cancel");
        } else if (v.equals(buttonTwitterUnlink)) {
            final SSOConfigData.AuthAccount account = BelravelAccountManager.getAuthAccountConfig(AuthenticationType.TWITTER);
            Popup.actionPopup(this, account.unlinkDialogTitle, account.unlinkDialogMessage, new Runnable() {
                @Override
                public void run() {
                    postShowSpinner();
                    // The Twitter result is shown on the whole row group rather than on the tapped
                    // view, matching what onLinkEventSuccess updates for Twitter.
                    linkButton = twitterButtonGroup;
                    unlinkAccount(account.type);
                }
            }, "OK", new Runnable() {
                @Override
                public void run() {
                    // do nothing
                }
            }, "Cancel");
        } else if (v.getTag() instanceof SSOConfigData.AuthAccount) { // clicking to link an account with custom workflow (TW is driven by SDK)
            final SSOConfigData.AuthAccount account = (SSOConfigData.AuthAccount) v.getTag();

            // Recorded before the dialog or workflow starts so that the later success path knows
            // which row to redraw.
            linkButton = v;

            authType = account.type;
            // For example, a VERITIX tap gives true, and onActivityResult then inspects the
            // returned SSO result code; a FACEBOOK tap gives false.
            isNativeLinkWorkflow = (authType != AuthenticationType.FACEBOOK) && (authType != AuthenticationType.TWITTER);

            // The row works as a toggle: a linked account asks to confirm an unlink, and an
            // unlinked one starts linking.
            if (BelravelAccountManager.isAccountLinked(account.type)) {
                Popup.actionPopup(this, account.unlinkDialogTitle, account.unlinkDialogMessage, new Runnable() {
                    @Override
                    public void run() {
                        postShowSpinner();
                        unlinkAccount(account.type);

                        if (account.type == AuthenticationType.FACEBOOK) {
                            // Facebook also logs the SDK out locally, so its current access token
                            // no longer reflects the account being unlinked.
                            LoginManager.getInstance().logOut();
                        }
                    }
                }, "OK", new Runnable() {
                    @Override
                    public void run() {
                        // do nothing
                    }
                }, "Cancel");
            }
            // starting the account workflow
            else {
                startLinkAccountWorkflow(account);
            }
        }

        // Every click, including the ones handled above, is also passed to the base menu activity.
        super.onClick(v);
    }


    private void linkFacebookAccount() {
        // Precondition: a current Facebook access token exists. The only caller in this class
        // checks that before calling.
        AccountCredentials creds = new AccountCredentials(AuthenticationType.FACEBOOK, AccessToken.getCurrentAccessToken().getToken());
        linkAccount(creds);
    }

    private void linkTwitterAccount() {
        // retrieve the active Twitter session
        TwitterSession activeSession = TwitterCore.getInstance().getSessionManager().getActiveSession();

        // With no session or no token the method returns without sending a request or showing any
        // message.
        if (activeSession == null) {
            return;
        }

        TwitterAuthToken authToken = activeSession.getAuthToken();

        if (authToken == null) {
            return;
        }

        AccountCredentials creds = new AccountCredentials(authToken);

        linkAccount(creds);
    }

    /**
     * Links an account using the given credentials.
     */
    private void linkAccount(final AccountCredentials creds) {
        // Both callbacks close over creds, so a success redraws the row for the account type in
        // those credentials rather than for the field authType.
        BelravelAccountManager.linkAccount(new BelravelAccountManager.AccountRequestListener() {
            @Override
            public void onSuccess(AccountRequestType type, Object response) {
                DLog.v("Facebook|Ticketmaster|SSO", "Successfully linked account, retrieving user data.");
                onLinkEventSuccess(creds.accountType);
            }

            @Override
            public void onFailure(AccountRequestType type, int httpCode, SSOErrorResponse error) {
                DLog.v("Facebook|Twitter|Ticketmaster|SSO", "Failure linking account.  Response code: " + httpCode + " title: "
                        + SSOErrorResponse.errorTitle + " message: " + SSOErrorResponse.errorMessage);
                DLog.v("Facebook|Twitter|Ticketmaster|SSO", "Moving on to load user data.");

                // The spinner is hidden before the error popup, using the title and message held
                // in SSOErrorResponse's static fields rather than the error argument.
                postHideSpinner();

                Popup.actionPopup(LinkAccountActivity.this, mainHandler, SSOErrorResponse.errorTitle, SSOErrorResponse.errorMessage, new Runnable() {
                    @Override
                    public void run() {
                        //do nothing
                    }
                }, "OK");
            }
        }, creds);
    }

    private void unlinkAccount(final AuthenticationType authType) {
        // The parameter authType hides the field of the same name, so each callback uses the type
        // passed in for this request.
        BelravelAccountManager.unlinkAccount(new BelravelAccountManager.AccountRequestListener() {
            @Override
            public void onSuccess(AccountRequestType type, Object response) {
                DLog.v("SSO", "Successfully unlinked account for type: " + String.valueOf(authType));

                // Clear the FB sdk on FB unlinking
                if (authType == AuthenticationType.FACEBOOK) {
                    FacebookManager.logoutLocal(LinkAccountActivity.this);
                } else if (authType == AuthenticationType.TICKETMASTER_ARCHTICS) {
                    PresenceSDK.getPresenceSDK(LinkAccountActivity.this).logOut();
                }

                // Successful unlinks reuse the link success path, which redraws the row from the
                // account manager's current linked state.
                onLinkEventSuccess(authType);
            }

            @Override
            public void onFailure(AccountRequestType type, int httpCode, SSOErrorResponse error) {
                DLog.v("SSO", "Failure unlinking account. Response code: " + httpCode + " title: "
                        + SSOErrorResponse.errorTitle + " message: " + SSOErrorResponse.errorMessage);
                DLog.v("SSO", "Moving on to laod user data.");

                postHideSpinner();

                Popup.actionPopup(LinkAccountActivity.this, mainHandler, SSOErrorResponse.errorTitle, SSOErrorResponse.errorMessage, new Runnable() {
                    @Override
                    public void run() {
                        //do nothing
                    }
                }, "OK");
            }
        }, authType);
    }

    /**
     * Twitter SDK callback for success/fail login
     */
    private Callback<TwitterSession> twitterCallback = new Callback<TwitterSession>() {

        @Override
        public void success(Result<TwitterSession> result) {
            DLog.v("SSO|Twitter|Fabric", "Successful Twitter Callback");

            TwitterSession activeSession = result.data;

            if (activeSession == null) {
                DLog.v("SSO|Twitter|Fabric", "Twitter session found to be NULL");
            } else {
                DLog.v("SSO|Twitter|Fabric", "Twitter session found: \n" + activeSession.getUserName()
                        + " User Id: " + activeSession.getUserId() + "\nToken: " + activeSession.getAuthToken());
            }

            // the Twitter group is the view updated once linking finishes
            linkButton = twitterButtonGroup;

            // link twitter account
            linkTwitterAccount();
        }

        @Override
        public void failure(TwitterException exception) {
            // A failed Twitter login is only logged, and the user sees no message.
            DLog.v("SSO|Twitter|Fabric", "FAILED Twitter Callback.  Exception: " + exception.getMessage());
        }
    };

    private void startLinkAccountWorkflow(SSOConfigData.AuthAccount account) {

        // Each supported type maps to a WorkflowType whose string form is the key into
        // config.workflows; the lookup may return null, and that null is still passed on.
        SSOConfigData.Workflow workflow = null;
        SSOConfigData.WorkflowType workflowType = SSOConfigData.WorkflowType.UNKNOWN;

        switch (account.type) {
            case BELRAVEL: // Belravel
                workflowType = SSOConfigData.WorkflowType.BELRAVEL_LOGIN;
                workflow = config.workflows.get(SSOConfigData.WorkflowType.toString(workflowType));
                DLog.v("SSO","Found workflow: " + (workflow == null) + " for type: " + AuthenticationType.toString(account.type));
                startLogin(workflow);
                break;
            case VERITIX:
                workflowType = SSOConfigData.WorkflowType.VERITIX;
                workflow = config.workflows.get(SSOConfigData.WorkflowType.toString(workflowType));
                DLog.v("SSO","Found workflow: " + (workflow == null) + " for type: " + AuthenticationType.toString(account.type));
                startLogin(workflow);
                break;
            case FACEBOOK: // Facebook
                workflowType = SSOConfigData.WorkflowType.FACEBOOK;

                // The account's configured read permissions are used when the list is non-empty;
                // otherwise only "email" is requested. The result comes back through
                // onActivityResult under a non-workflow request code.
                if (account.permissions.size() > 0) {
                    LoginManager.getInstance().logInWithReadPermissions(this, account.permissions);
                } else {
                    LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("email"));
                }
                break;
            case FIVE_HUNDRED_FRIENDS: // 500f
                workflowType = SSOConfigData.WorkflowType.FF_LOGIN;
                workflow = config.workflows.get(SSOConfigData.WorkflowType.toString(workflowType));
                DLog.v("SSO","Found workflow: " + (workflow == null) + " for type: " + AuthenticationType.toString(account.type));
                startLogin(workflow);
                break;
            case TICKETMASTER:  // Ticketmaster
                workflowType = SSOConfigData.WorkflowType.TICKETMASTER;
                workflow = config.workflows.get(SSOConfigData.WorkflowType.toString(workflowType));
                DLog.v("SSO","Found workflow: " + (workflow == null) + " for type: " + AuthenticationType.toString(account.type));
                startLogin(workflow);
                break;
            case TICKETMASTER_ARCHTICS:  // Ticketmaster Archtics
                workflowType = SSOConfigData.WorkflowType.TICKETMASTER_PRESENCE;
                workflow = config.workflows.get(SSOConfigData.WorkflowType.toString(workflowType));
                DLog.v("SSO","Found workflow: " + (workflow == null) + " for type: " + AuthenticationType.toString(account.type));
                startTMArcticsLogin(workflow);
                break;
            // Twitter rows start login through their TwitterLoginButton and the twitterCallback,
            // so they never reach this switch.
            default:
                // other types (e.g. Twitter) are handled elsewhere
                break;
        }
    }

    private void startLogin(SSOConfigData.Workflow workflow) {
        // Uses startActivityForResult so the outcome returns to onActivityResult under
        // REQUEST_CODE_ACCOUNT_LINK; the extras pass the workflow config and mark this as an
        // account-link login.
        Intent intent = new Intent(this, YCLoginActivity.class);
        intent.putExtra("LoginActivity workflow config", workflow);
        intent.putExtra("Login Activity is link account", true);

        startActivityForResult(intent, REQUEST_CODE_ACCOUNT_LINK);
    }

    private void startTMArcticsLogin(SSOConfigData.Workflow workflow) {
        Intent intent = new Intent(this, TicketMasterPresLauncherActivity.class);

        // Nothing is launched unless the workflow's type reads TICKETMASTER_PRESENCE and its
        // "login" step has extra data; in any other case the tap has no visible effect.
        if (workflow != null && workflow.type != null && workflow.type.toString().equals("TICKETMASTER_PRESENCE")) {
            SSOConfigData.WorkflowStepConfig stepConfig = workflow.getStepConfig("login");

            if (stepConfig != null && stepConfig.extraData != null) {
                boolean isForExistingUser = false;

                // False only when the user is authenticated and Archtics is already linked. For
                // example, a signed-out user gives true, and a signed-in user without an Archtics
                // link also gives true.
                if (!BelravelAccountManager.isUserAuthenticated()
                        || (BelravelAccountManager.isUserAuthenticated() && !BelravelAccountManager.isAccountLinked(AuthenticationType.TICKETMASTER_ARCHTICS))) {
                    isForExistingUser = true;
                }

                // This will initialize our API for the responding activity's success/failure to parse and then we will call into
                // the launching activity's Listener, which links the account.
                YCTMPresenceLoginAPIInitializer.initialize(
                        new YCTMPresenceLoginAPIInitializer.Builder()
                                .showTicketsScreen(stepConfig.extraData.get("showTicketsScreen").toString())
                                .useNewAccountManager(stepConfig.extraData.get("newAccountManager").toString())
                                .logIntoSSO(stepConfig.extraData.get("logInToSSO").toString())
                                .teamName((String)stepConfig.extraData.get("teamDisplayName"))
                                .loginButton((String)stepConfig.extraData.get("loginButton"))
                                .hostKey((String)stepConfig.extraData.get("hostKey"))
                );

                if (stepConfig.extraData.containsKey("loggedInToHostErrorTitle")) {
                    loggedInToHostErrorTitle = (String)stepConfig.extraData.get("loggedInToHostErrorTitle");
                }

                if (stepConfig.extraData.containsKey("loggedInToHostErrorMessage")) {
                    loggedInToHostErrorMessage = (String)stepConfig.extraData.get("loggedInToHostErrorMessage");
                }

                if (stepConfig.extraData.containsKey("loggedInToHostShowLogoutButton")) {
                    loggedInToHostShowLogoutButton = (boolean)stepConfig.extraData.get("loggedInToHostShowLogoutButton");
                }

                intent.putExtra("TM SSO for existing users", isForExistingUser);
                // Color.parseColor throws IllegalArgumentException for an unparseable or absent
                // brandingColor, which would stop the launch.
                intent.putExtra("TM PRESENCE BRANDING COLOR", Color.parseColor((String)stepConfig.extraData.get("brandingColor")));

                // Started without a result request, so the outcome arrives through the static TM
                // listener set in onCreate, not through onActivityResult.
                startActivity(intent);
            }
        }
    }

    private void handleTMArchticsLinkError(SSOErrorResponse error) {
        postHideSpinner();

        // The host-specific popup needs all three conditions: a host login and a non-empty
        // configured title and message. Failing that, a non-null error shows the generic error
        // text, and a null error only hides the spinner.
        if (isTMHostLogin && !TextUtils.isEmpty(loggedInToHostErrorTitle) && !TextUtils.isEmpty(loggedInToHostErrorMessage)) {
            if (loggedInToHostShowLogoutButton) {
                Popup.actionPopup(LinkAccountActivity.this, mainHandler, loggedInToHostErrorTitle, loggedInToHostErrorMessage, new Runnable() {
                    @Override
                    public void run() {
                        // Do nothing
                    }
                }, "OK", new Runnable() {
                    @Override
                    public void run() {
                        // The second action lets the user end the presence SDK session from this
                        // popup.
                        PresenceSDK.getPresenceSDK(LinkAccountActivity.this).logOut();
                    }
                }, "LOG OUT");
            } else {
                Popup.actionPopup(LinkAccountActivity.this, mainHandler, loggedInToHostErrorTitle, loggedInToHostErrorMessage, new Runnable() {
                    @Override
                    public void run() {
                        // Do nothing
                    }
                }, "OK");
            }
        } else if (error != null) {
            Popup.actionPopup(LinkAccountActivity.this, mainHandler, SSOErrorResponse.errorTitle, SSOErrorResponse.errorMessage, new Runnable() {
                @Override
                public void run() {
                    // Do nothing
                }
            }, "OK");
        }
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        DLog.v("SSO", "onActivityResult request code: " + requestCode + " result code: " + resultCode + " isFacebook workflow: " + isFacebookWorkflow + " isNativeLinkWorkflow: " + isNativeLinkWorkflow);

        String ycCode = null;

        if (data != null) {
            // The login activity returns its outcome as the name of an SSOResultCode constant
            // under this key.
            ycCode = data.getStringExtra("YC SSO result code");
            DLog.v("SSO", "Found SSO result code: " + ycCode);
        }

        // Enum valueOf throws IllegalArgumentException if the returned string does not match any
        // constant name.
        SSOResultCode resultCode2 = (ycCode == null) ? null : SSOResultCode.valueOf(ycCode);

        // Every request code other than the link workflow's is treated as a Facebook or Twitter
        // SDK result and given to both SDK handlers.
        if (requestCode != REQUEST_CODE_ACCOUNT_LINK) {
            DLog.v("SSO|Facebook", "onActivityResult() for Facebook or Twitter");
            // FB callback
            callbackManager.onActivityResult(requestCode, resultCode, data);

            // A link request is sent whenever a Facebook token exists after a non-workflow result,
            // not only after a Facebook login.
            if (AccessToken.getCurrentAccessToken() != null) {
                DLog.v("SSO|Facebook", "onActivityResult() for FACEBOOK");
                isFacebookWorkflow = true;
                linkFacebookAccount();
            } else {
                DLog.v("SSO|Facebook", "Facebook session null");
            }

            // TW callback
            if (buttonTwitter != null) {
                buttonTwitter.onActivityResult(requestCode, resultCode, data);
            }
        } else {
            // Only an OK result whose workflow was native and which returned LINK_ACCOUNT_SUCCESS
            // counts as a success. A missing or different code, or a result other than OK, shows
            // the generic problem popup.
            if (resultCode == Activity.RESULT_OK) {
                // finishing the link account workflow came back with a result code
                if (isFacebookWorkflow) {
                    DLog.v("SSO", "Successful FB auth and found existing account, so launching sso feature");
                } else if (isNativeLinkWorkflow) { //For non-social link workflows
                    if (resultCode2 != null) {
                        switch (resultCode2) {
                            case LINK_ACCOUNT_SUCCESS:
                                DLog.v("SSO", "Successful TM auth, linking account");
                                onLinkEventSuccess(authType);
                                break;
                            default:
                                Popup.actionPopup(this, mainHandler, "Problem Linking Account", "There was a problen linking this account.  Please try again later.", new Runnable() {
                                    @Override
                                    public void run() {
                                        // do nothing
                                    }
                                }, "OK");
                                break;
                        }
                    } else {
                        DLog.v("SSO", "Bar");
                        Popup.actionPopup(this, mainHandler, "Problem Linking Account", "There was a problen linking this account.  Please try again later.", new Runnable() {
                            @Override
                            public void run() {
                                // do nothing
                            }
                        }, "OK");
                    }
                } else {
                    DLog.v("SSO", "Foo");
                }
            } else {
                Popup.actionPopup(this, mainHandler, "Problem Linking Account", "There was a problen linking this account.  Please try again later.", new Runnable() {
                    @Override
                    public void run() {
                        // do nothing
                    }
                }, "OK");
            }
        }
    }

    private void onLinkEventSuccess(final AuthenticationType authType) {
        // Runs after link success, unlink success and TM success, so it hides the spinner for
        // every successful path.
        postHideSpinner();

        // bring the Twitter unlink button to the front and redraw the group
        if (authType == AuthenticationType.TWITTER) {
            // runOnUiThread runs at once when called on the UI thread and posts otherwise, so the
            // view changes below are safe from SDK and network callbacks.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // For Twitter the unlink overlay is shown and raised above the login button,
                    // and the group is redrawn because the child order changed.
                    buttonTwitterUnlink.setVisibility(View.VISIBLE);
                    ((ViewGroup) twitterButtonGroup).bringChildToFront(buttonTwitterUnlink);
                    twitterButtonGroup.requestLayout();
                    twitterButtonGroup.invalidate();
                }
            });

        } else {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // linkButton is read when this runnable runs, and setAccountLinked then asks
                    // the account manager for the current linked state of authType.
                    setAccountLinked(authType, linkButton);
                }
            });
        }

        // Cleared so that the next activity result is not read as part of this finished workflow.
        isFacebookWorkflow = false;
        isNativeLinkWorkflow = false;
    }

    @Override
    public String getAnalyticsMajorString() {
        return "SSO_ACCOUNTS";
    }
}
