/*
 * Hosts the Presence SDK's ticket and login screens inside this activity and turns its login state
 * into app-wide RxBus events. onCreate reads launch options from intent extras and from the shared
 * YCTMPresenceLoginAPIInitializer.instance params, then configurePresence sets the SDK's login
 * button, branding and config. When the config succeeds, the SDK UI is started in the fragment
 * container, this activity is registered as login listener, and the analytics receiver is
 * registered. Login callbacks keep one token per backend and postLoginEvent publishes an SSO
 * login, possibly closing the screen; logout callbacks clear tokens and reconfigure once no
 * backend is logged in.
 */
package com.belravel.integrations.ticketmaster;

import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dranotix.presencesdk.PresenceSDK;
import com.dranotix.presencesdk.login.PresenceInternalLoginListener;
import com.dranotix.presencesdk.login.PresenceLoginListener;
import com.dranotix.presencesdk.login.PresenceSdkConfigListener;
import com.dranotix.presencesdk.login.TMLoginApi;
import com.dranotix.presencesdk.login.TmxLoginNotifier;
import com.dranotix.presencesdk.login.TokenManager;
import com.dranotix.presencesdk.login.UserInfoManager;
import com.belravel.common.android.bus.events.TMSSOLoginEvent;
import com.belravel.common.android.bus.events.TMSSOLogoutEvent;
import com.belravel.common.android.bus.events.TicketMasterLogInEvent;
import com.belravel.common.android.bus.events.TicketMasterLogOutEvent;
import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.RxBus;
import com.belravel.common.android.util.YCUrl;
import com.belravel.integrations.ticketmaster.analytics.TMPresenceAnalyticsBroadcastReceiver;

public class TicketMasterPresLauncherActivity extends YinzMenuActivity implements PresenceLoginListener, PresenceSdkConfigListener, PresenceInternalLoginListener {
    private static final String TAG = TicketMasterPresLauncherActivity.class.getSimpleName();
    /**
     * Access token of any backend other than Archtics; it is filled on login only when logIntoSSO
     * is set, or when linking an existing login, and is cleared to null on that backend's logout.
     */
    private String hostToken;
    private ImageView signOut;
    /**
     * Archtics access token, kept under the same rules as hostToken; postLoginEvent prefers it
     * over hostToken.
     */
    private String archticsToken;
    /**
     * Public key strings; onCreate reads LOGIN_EXISTING_USER, BRANDINGCOLOR, EXTRA_FEATURE_URL,
     * EXTRA_TM_SSO_EMBEDDED_MODE, EXTRA_TM_QUICK_LOGIN and EXTRA_TM_AUTO_LOGIN from its launch
     * intent.
     */
    public static final String TM_MEMBER_ID = "TM SSO member id";
    public static final String TM_MEMBER_FNAME = "TM SSO member first name";
    public static final String TM_MEMBER_LNAME = "TM SSO member last name";
    public static final String TM_MEMBER_EMAIL = "TM SSO member email";
    public static final String PREFERENCE_TOKEN = "TM SSO arctics token";
    public static final String LOGIN_EXISTING_USER = "TM SSO for existing users";
    public static final String BRANDINGCOLOR = "TM PRESENCE BRANDING COLOR";
    /**
     * -1 marks "no branding", so an extra that carries -1 has the same effect as no extra and
     * setBrandingColors is not called.
     */
    private int branding_color = -1;
    public static final String EXTRA_FEATURE_URL = "TM PRESENCE Feature url";
    private YCUrl ycUrl;
    public static final String EXTRA_TM_SSO_EMBEDDED_MODE = "TM SSO feature embedded";
    public static final String TM_SSO_PREFERENCES_FILE_NAME = "TM SSO pref file name";
    public static final String EXTRA_TM_QUICK_LOGIN = "TM Quick login param flag";
    public static final String EXTRA_TM_AUTO_LOGIN = "TM Auto login param flag";

    /**
     * Values of params.loginButton that configurePresence matches to an SDK login account option.
     */
    private static final String FORGOT_PASSWORD = "forgotPassword";
    private static final String CREATE_ACCOUNT = "createAccount";
    /**
     * When false, postLoginEvent closes the activity after an SSO login and is also the only case
     * in which a host token gets posted.
     */
    private boolean showTicketsScreen = false;
    private boolean logIntoSSO = false;
    private LocalBroadcastManager localBroadcastManager = null;
    private TMPresenceAnalyticsBroadcastReceiver localBroadcastReceiver = null;
    private boolean isEmbeddedMode = false;
    private boolean loginExistingUser = false;
    /**
     * Both flags default to true when the intent lacks them and are passed straight to setConfig.
     */
    private boolean isQuickLogin = true;
    private boolean isAutoLogin = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must hold the sign-out button and the ticketmaster_fragment_container that
        // the SDK is started in.
        setContentView(com.dranotix.pres.sdk.v1.R.layout.activity_ticketmaster_launcher);

        signOut = (ImageView) findViewById(com.dranotix.pres.sdk.v1.R.id.signOutButtonPresence);
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        localBroadcastReceiver = new TMPresenceAnalyticsBroadcastReceiver();

        // Each extra is read only if present, so a missing extra keeps the field's default.
        if (getIntent().hasExtra(LOGIN_EXISTING_USER)){
            loginExistingUser = getIntent().getBooleanExtra(LOGIN_EXISTING_USER, false);
            DLog.v(TAG, "Login existing user : "+loginExistingUser);
        }

        if (getIntent().hasExtra(BRANDINGCOLOR)){
            branding_color = getIntent().getIntExtra(BRANDINGCOLOR,-1);
            DLog.v(TAG, "Found Branding Color C : "+branding_color);

        }

        if (getIntent().hasExtra(EXTRA_FEATURE_URL)){
            ycUrl = (YCUrl)getIntent().getSerializableExtra(EXTRA_FEATURE_URL);
            if (ycUrl!=null){
                DLog.v(TAG, "Found feature ycurl : "+ycUrl.toStringUrl());
            }
        }

        if (getIntent().hasExtra(EXTRA_TM_SSO_EMBEDDED_MODE)){
            isEmbeddedMode = getIntent().getBooleanExtra(EXTRA_TM_SSO_EMBEDDED_MODE,false);
        }

        if (getIntent().hasExtra(EXTRA_TM_QUICK_LOGIN)){
            isQuickLogin = getIntent().getBooleanExtra(EXTRA_TM_QUICK_LOGIN,true);
        }

        if (getIntent().hasExtra(EXTRA_TM_AUTO_LOGIN)){
            isAutoLogin = getIntent().getBooleanExtra(EXTRA_TM_AUTO_LOGIN,true);
        }

        Log.d(TAG, "Is logged in? " + PresenceSDK.getPresenceSDK(getApplicationContext()).isLoggedIn());

        // Without an initializer instance both flags stay false and configurePresence does
        // nothing, so the SDK is never configured or started.
        if (YCTMPresenceLoginAPIInitializer.instance != null) {
            showTicketsScreen = YCTMPresenceLoginAPIInitializer.instance.params.showTicketsScreen();
            logIntoSSO = YCTMPresenceLoginAPIInitializer.instance.params.logIntoSSO();
        }

        Log.d(TAG, "Show tickets screen: " + showTicketsScreen + " SHould log into our SSO: " + logIntoSSO);

        // Sign-out hides the button at once; the result of logOut arrives later through
        // onLogoutSuccessful and onLogoutAllSuccessful.
        signOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PresenceSDK.getPresenceSDK(getApplicationContext()).isLoggedIn()) {
                    signOut.setVisibility(View.GONE);
                    PresenceSDK.getPresenceSDK(getApplicationContext()).logOut();
                }
            }
        });

        // Runs last because it reads signOut, branding_color, loginExistingUser and the flags set
        // above.
        configurePresence();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause(){
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        Log.d(TAG, "On destroy ");
        // This removes every listener on the notifier, not only this activity, and clearing the
        // shared instance means a later launch needs it to be set again.
        TmxLoginNotifier.getInstance().unregisterAllLoginListeners();
        YCTMPresenceLoginAPIInitializer.instance = null;
        super.onDestroy();

        DLog.v(TAG, "Destroyed Analytics receiver");
        // Both are created in onCreate, so this check only matters if onCreate did not reach those
        // lines.
        if ((localBroadcastReceiver != null) && (localBroadcastManager!=null)){
            localBroadcastManager.unregisterReceiver(localBroadcastReceiver);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onLoginSuccessful(TMLoginApi.BackendName backend, String s) {
        Log.d(TAG, "Inside onLoginSuccessful");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                signOut.setVisibility(View.VISIBLE);
            }
        });
        if (logIntoSSO){
            DLog.v(TAG, "new logins");
            if (backend == TMLoginApi.BackendName.ARCHTICS){
                archticsToken = s;
            }else{
                hostToken = s;
            }
        }
        postLoginEvent();



    }

    @Override
    public void onLoginFailed(TMLoginApi.BackendName backendName, String s) {
        Log.d(TAG, "Inside onLoginFailed");
    }

    @Override
    public void onLoginCancelled(TMLoginApi.BackendName backendName) {
        Log.d(TAG, "Inside onLoginCancelled");

    }


    @Override
    public void onLoginMethodUsed(TMLoginApi.BackendName backendName, TMLoginApi.LoginMethod loginMethod) {
        Log.d(TAG, "Inside onLoginMethodUsed");

    }

    @Override
    public void onLoginForgotPasswordClicked(TMLoginApi.BackendName backendName) {
        Log.d(TAG, "Inside onLoginForgotPasswordClicked");

    }

    @Override
    public void onCacheCleared() {
        Log.d(TAG, "Inside onCacheCleared");

    }


    @Override
    public void onMemberUpdated(TMLoginApi.BackendName backendName, UserInfoManager.MemberInfo memberInfo) {
        Log.d(TAG, "Inside onMemberUpdated");
        String memberId = "";

        String memberFirstName = "";
        String memberEmail = "";

        if (memberInfo != null){
            memberId = memberInfo.getMemberId();
            memberFirstName = memberInfo.getFirstName();
            memberEmail = memberInfo.getEmail();
        }

        int backendType = -1;
        if (backendName != null){
            backendType = backendName.ordinal();
        }

        RxBus.getInstance().post(new TicketMasterLogInEvent(backendType,memberId,memberFirstName,memberEmail));


    }

    @Override
    public void onLogoutAllSuccessful() {
        Log.d(TAG, "Inside onLogoutAllSuccessful");
        Log.d(TAG, "User is logged in: " + PresenceSDK.getPresenceSDK(getApplicationContext()).isLoggedIn());
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                signOut.setVisibility(View.GONE);
            }
        });

        RxBus.getInstance().post(new TicketMasterLogOutEvent());

    }

    @Override
    public void onLogoutSuccessful(TMLoginApi.BackendName backendName) {
        Log.d(TAG, "Inside onLogoutSuccessful");
        if (backendName == TMLoginApi.BackendName.ARCHTICS){
            archticsToken = null;
        }else{
            hostToken = null;
        }

        if (logIntoSSO && (backendName == TMLoginApi.BackendName.ARCHTICS) ) {
            RxBus.getInstance().post(new TMSSOLogoutEvent());
        }

        Log.d(TAG, "User is logged in: " + PresenceSDK.getPresenceSDK(getApplicationContext()).isLoggedIn());
        // With no backend logged in, configurePresence runs again, which re-registers the config
        // listener and calls setConfig, so onPresenceSdkConfigSuccessful restarts the SDK UI
        // showing the login state.
        if (!PresenceSDK.getPresenceSDK(getApplicationContext()).isLoggedIn()) {
            configurePresence();
        }
    }

    @Override
    public void onLogoutFailed(TMLoginApi.BackendName backendName, String s) {
        Log.d(TAG, "Inside onLogoutFailed");

    }


    @Override
    public void onPresenceSdkConfigSuccessful() {
        Log.d(TAG, "Inside onPresenceSdkConfigSuccessful");

        // unregister for config listener
        PresenceSDK.getPresenceSDK(getApplicationContext()).unregisterConfigListener(this);
        TmxLoginNotifier.getInstance().unregisterAllLoginListeners();
        // Attaches the SDK screen to the container, with this activity as its login listener.
        PresenceSDK.getPresenceSDK(getApplicationContext()).start(this, com.dranotix.pres.sdk.v1.R.id.ticketmaster_fragment_container, this);
        TmxLoginNotifier.getInstance().registerLoginListener(this);
        configureAnalyticsReceiver();
    }

    @Override
    public void onPresenceSdkConfigFailed(String s) {
        Log.d(TAG, "Inside onPresenceSdkConfigFailed");

        PresenceSDK.getPresenceSDK(getApplicationContext()).unregisterConfigListener(this);
    }

    @Override
    public void onLoginAllCompleted() {
        Log.d(TAG, "Inside onLoginAllCompleted");
    }

    //Configure the local broadcast receiver for TM analytics
    private void configureAnalyticsReceiver(){
        DLog.v(TAG, "Configure Analytics receiver");
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.dranotix.presencesdk.eventanalytic.action.MYTICKETSCREENSHOWED");
        intentFilter.addAction("com.dranotix.presencesdk.eventanalytic.action.MANAGETICKETSCREENSHOWED");
        intentFilter.addAction("com.dranotix.presencesdk.eventanalytic.action.ADDPAYMENTINFOSCREENSHOWED");
        intentFilter.addAction("com.dranotix.presencesdk.eventanalytic.action.MYTICKETBARCODESCREENSHOWED");
        intentFilter.addAction("com.dranotix.presencesdk.eventanalytic.action.TICKETDETAILSSCREENSHOWED");
        intentFilter.addAction("com.dranotix.presencesdk.eventanalytic.action.TRANSFERINITIATED");
        intentFilter.addAction("com.dranotix.presencesdk.eventanalytic.action.TRANSFERACCEPTED");
        intentFilter.addAction("com.dranotix.presencesdk.eventanalytic.action.TRANSFERCANCELLED");
        intentFilter.addAction("com.dranotix.presencesdk.eventanalytic.action.RESALEINITIATED");
        intentFilter.addAction("com.dranotix.presencesdk.eventanalytic.action.RESALECANCELLED");
        intentFilter.addAction("com.dranotix.presencesdk.eventanalytic.action.RESALEEDITED");
        intentFilter.addAction("com.dranotix.presencesdk.eventanalytic.action.ACTION_ADD_TO_WALLET_INITIATE");

        if ((localBroadcastReceiver != null) && (localBroadcastManager != null)){
            DLog.v(TAG, "Register Analytics receiver");
            localBroadcastManager.registerReceiver(localBroadcastReceiver,intentFilter);
        }

    }

    //The analytics track user generated pages will have this string appended to them
    @Override
    public String getAnalyticsMinorString(){
        String tmTeam = "";
        if (YCTMPresenceLoginAPIInitializer.instance != null) {
            if (!TextUtils.isEmpty(YCTMPresenceLoginAPIInitializer.instance.params.teamName)){
                tmTeam = YCTMPresenceLoginAPIInitializer.instance.params.teamName;
            }
        }
        return tmTeam;
    }
    /**
     * Does nothing unless an initializer instance exists and its host key is non-empty.
     */
    private void configurePresence(){
        if (YCTMPresenceLoginAPIInitializer.instance != null) {
            Log.d(TAG, "HostKey is: " + YCTMPresenceLoginAPIInitializer.instance.params.getHostKey());
        }
        if (YCTMPresenceLoginAPIInitializer.instance != null) {
            if (!TextUtils.isEmpty(YCTMPresenceLoginAPIInitializer.instance.params.getHostKey())) {
                // Registered before setConfig so the config result callback is not missed.
                PresenceSDK.getPresenceSDK(getApplicationContext()).registerConfigListener(this);
                // "forgotPassword" selects FORGOT_PASSWORD, "createAccount" selects
                // CREATE_ACCOUNT, and any other or empty value falls back to FORGOT_PASSWORD; the
                // emptiness check also keeps null out of the switch.
                if (!TextUtils.isEmpty(YCTMPresenceLoginAPIInitializer.instance.params.loginButton)) {
                    String buttonType = YCTMPresenceLoginAPIInitializer.instance.params.loginButton;
                    switch (buttonType) {
                        case FORGOT_PASSWORD:
                            PresenceSDK.getPresenceSDK(getApplicationContext()).setLoginAccountOptionButton(PresenceSDK.LoginAccountOption.FORGOT_PASSWORD);
                            break;
                        case CREATE_ACCOUNT:
                            PresenceSDK.getPresenceSDK(getApplicationContext()).setLoginAccountOptionButton(PresenceSDK.LoginAccountOption.CREATE_ACCOUNT);
                            break;
                        default:
                            PresenceSDK.getPresenceSDK(getApplicationContext()).setLoginAccountOptionButton(PresenceSDK.LoginAccountOption.FORGOT_PASSWORD);
                    }
                } else {
                    PresenceSDK.getPresenceSDK(getApplicationContext()).setLoginAccountOptionButton(PresenceSDK.LoginAccountOption.FORGOT_PASSWORD);
                }

                if (branding_color != -1){
                    // One color is applied to all three branding slots.
                    PresenceSDK.getPresenceSDK(getApplicationContext()).setBrandingColors(branding_color,branding_color,branding_color);
                }

                if (PresenceSDK.getPresenceSDK(getApplicationContext()).isLoggedIn()){
                    signOut.setVisibility(View.VISIBLE);
                    // Links a login that already existed before this screen opened by reading both
                    // stored tokens and posting as if just logged in.
                    if (logIntoSSO && loginExistingUser){
                        DLog.v(TAG, "link existing logins to our SSO");
                        archticsToken = TokenManager.getInstance(getApplicationContext()).getAccessToken(TMLoginApi.BackendName.ARCHTICS);
                        hostToken = TokenManager.getInstance(getApplicationContext()).getAccessToken(TMLoginApi.BackendName.HOST);
                        // finish inside postLoginEvent only schedules closing, so setConfig below
                        // still runs.
                        postLoginEvent();
                    }
                }else{
                    signOut.setVisibility(View.GONE);
                }
                PresenceSDK.getPresenceSDK(getApplicationContext()).setConfig(
                        YCTMPresenceLoginAPIInitializer.instance.params.getHostKey(),
                        YCTMPresenceLoginAPIInitializer.instance.params.getTeamName(),
                        YCTMPresenceLoginAPIInitializer.instance.params.shouldUseNewAccountManager(), isQuickLogin, isAutoLogin);
            }
        }
    }

    // After logging in, post the SSO login event and close unless the tickets screen should stay open
    private void postLoginEvent(){
        if (logIntoSSO) {
            DLog.v(TAG, "login user into SSO");
            if (!TextUtils.isEmpty(archticsToken)) {
                RxBus.getInstance().post(new TMSSOLoginEvent(archticsToken, ycUrl, isEmbeddedMode, false));
            } else if ((!showTicketsScreen) && (!TextUtils.isEmpty(hostToken))) {
                RxBus.getInstance().post(new TMSSOLoginEvent(hostToken, ycUrl, isEmbeddedMode, true));
            }
            if (!showTicketsScreen){
                finish();
            }
        }

    }

    @Override
    public String getAnalyticsMajorString(){
        // Fixed major analytics name; getAnalyticsMinorString adds the team name.
        String tmPresenceStr = "TM_PRESENCE";
        return tmPresenceStr;
    }

    /**
     * Login window display and token refresh callbacks take no action, so a failed refresh leaves
     * the stored tokens and sign-out button as they are.
     */
    @Override
    public void onLoginWindowDidDisplay(TMLoginApi.BackendName backendName) {
    }

    @Override
    public void onRefreshTokenFailed(TMLoginApi.BackendName backendName) {
    }

    @Override
    public void onTokenRefreshed(TMLoginApi.BackendName backendName, String s) {
    }

}
