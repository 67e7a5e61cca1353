/*
 * Keeps the app's single sign-on session in static fields and mirrors it into one private
 * SharedPreferences file. initializeBelraVelAccount must run first. It stores the Context, reads
 * the base URLs, restores the ticket, profile, seat info and linked-account list, migrates the
 * stored SSO version, starts background loads of the remote configs, and registers RxBus login and
 * logout handlers. Most account calls run a REST method on a new Thread and pass its result to
 * callbackForSSOMethod. That method updates the cached session for each request type and status
 * code, then calls the listener. logoutSync clears memory and storage and signs out every linked
 * account type it finds.
 */
package com.belravel.nba.mobile.accounts;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;

import com.belrelia.sdk.core.AXSSDK;
import com.facebook.AccessToken;
import com.google.gson.Gson;
import com.dranotix.presencesdk.PresenceSDK;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterSession;
import com.belravel.common.android.analytics.AnalyticsManager;
import com.belravel.common.android.bus.events.AXSLoginEvent;
import com.belravel.common.android.bus.events.AXSLogoutEvent;
import com.belravel.common.android.bus.events.AdvertisingIdAvailableEvent;
import com.belravel.common.android.bus.events.TMSSOLoginEvent;
import com.belravel.common.android.bus.events.TMSSOLogoutEvent;
import com.belravel.common.android.bus.events.UserSSOConfigLoadedEvent;
import com.belravel.common.android.network.Connection;
import com.belravel.common.android.network.ConnectionFactory;
import com.belravel.common.android.network.OkConnectionFactory;
import com.belravel.common.android.util.CarrierData;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.KeyValuePair;
import com.belravel.common.android.util.ResourceCache;
import com.belravel.common.android.util.RxBus;
import com.belravel.common.android.util.YCUrl;
import com.belravel.common.android.xml.Node;
import com.belravel.common.android.xml.NodeFactory;
import com.belravel.common.integration.IntegrationEventManager;
import com.belravel.integrations.ticketmaster.TicketMasterPresLauncherActivity;
import com.belravel.integrations.ticketmaster.YCTMPresenceLoginAPIInitializer;
import com.belravel.nba.mobile.accounts.api.AccountRequestType;
import com.belravel.nba.mobile.accounts.api.AuthenticateUserMethod;
import com.belravel.nba.mobile.accounts.api.AuthenticationType;
import com.belravel.nba.mobile.accounts.api.BeginPasswordResetMethod;
import com.belravel.nba.mobile.accounts.api.CarrierCheckMethod;
import com.belravel.nba.mobile.accounts.api.CheckAvailableMethod;
import com.belravel.nba.mobile.accounts.api.CombinedProfileGETMethod;
import com.belravel.nba.mobile.accounts.api.CombinedProfilePOSTMethod;
import com.belravel.nba.mobile.accounts.api.DeviceProfileSegmentMethod;
import com.belravel.nba.mobile.accounts.api.FinishPasswordResetMethod;
import com.belravel.nba.mobile.accounts.api.GetDeviceTokenMethod;
import com.belravel.nba.mobile.accounts.api.GetLinkedAccountsMethod;
import com.belravel.nba.mobile.accounts.api.GetSeatInfoMethod;
import com.belravel.nba.mobile.accounts.api.LinkAccountMethod;
import com.belravel.nba.mobile.accounts.api.ProfileSegmentMethod;
import com.belravel.nba.mobile.accounts.api.RegisterGigyaUserMethod;
import com.belravel.nba.mobile.accounts.api.RegisterJanrainUserMethod;
import com.belravel.nba.mobile.accounts.api.RegisterSportsgroundUserMethod;
import com.belravel.nba.mobile.accounts.api.RegisterTicketmasterUserMethod;
import com.belravel.nba.mobile.accounts.api.RegisterUserMethod;
import com.belravel.nba.mobile.accounts.api.SegmentationTicketRequest;
import com.belravel.nba.mobile.accounts.api.SegmentationTokenMethod2;
import com.belravel.nba.mobile.accounts.api.UnlinkAccountMethod;
import com.belravel.nba.mobile.accounts.api.ValidatePasswordResetMethod;
import com.belravel.nba.mobile.accounts.api.VerifyAccountMethod;
import com.belravel.nba.mobile.accounts.api.base.SSOCredentials;
import com.belravel.nba.mobile.accounts.api.base.SSOErrorResponse;
import com.belravel.nba.mobile.accounts.api.base.SSOResource;
import com.belravel.nba.mobile.accounts.api.base.SSOResponse;
import com.belravel.nba.mobile.accounts.api.base.SSORestMethodResult;
import com.belravel.nba.mobile.accounts.data.AccountCredentials;
import com.belravel.nba.mobile.accounts.data.AuthTicketInfo;
import com.belravel.nba.mobile.accounts.data.AuthedUserAccounts;
import com.belravel.nba.mobile.accounts.data.AvailabilityCheck;
import com.belravel.nba.mobile.accounts.data.CarrierCheck;
import com.belravel.nba.mobile.accounts.data.DeviceToken;
import com.belravel.nba.mobile.accounts.data.ForgotPasswordData;
import com.belravel.nba.mobile.accounts.data.LinkedAccounts;
import com.belravel.nba.mobile.accounts.data.Personalization;
import com.belravel.nba.mobile.accounts.data.ProfileData;
import com.belravel.nba.mobile.accounts.data.RegistrationData;
import com.belravel.nba.mobile.accounts.data.SSOConfigData;
import com.belravel.nba.mobile.accounts.data.SSOGateConfigData;
import com.belravel.nba.mobile.accounts.data.SeatInfo;
import com.belravel.nba.mobile.accounts.data.SegmentationTicket;
import com.belravel.nba.mobile.accounts.data.SegmentationToken;
import com.belravel.nba.mobile.accounts.data.UserStateRecord;
import com.belravel.nba.mobile.accounts.data.UserStateRecords;
import com.belravel.nba.mobile.accounts.data.VerifyResult;
import com.belravel.nba.mobile.accounts.events.UserProfileLoadedEvent;
import com.belravel.nba.mobile.accounts.events.UserSSOEvent;
import com.belravel.nba.mobile.accounts.register.AflSSOLandingActivity;
import com.belravel.nba.mobile.analytics.events.AnalyticsEventSSOAuthComplete;
import com.belravel.nba.mobile.analytics.events.AnalyticsEventSSOLogout;
import com.belravel.nba.mobile.analytics.events.AnalyticsProfileUpdatedEvent;
import com.belravel.nba.mobile.c2dm.BetterC2DMManager;
import com.belravel.nba.mobile.c2dm.NotificationTag;
import com.belravel.nba.mobile.c2dm.StatusNotificationDialogActivity;
import com.belravel.nba.mobile.rewards.LoyaltyManager;
import com.belravel.nba.mobile.settings.social.CleengManager;
import com.belravel.nba.mobile.settings.social.OneSportManager;
import com.belravel.nba.mobile.social.facebook.FacebookManager;
import com.belravel.nba.mobile.ticketmaster.TicketmasterManager;
import com.belravel.nba.mobile.util.config.Config;
import com.belravel.nba.mobile.veritix.VeritixManager;
import com.belravel.nba.mobile.web.WebSiteCacheExtensionFunctionsKt;
import com.belravel.nhl.sabres.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * All state and methods are static, so the process holds exactly one session. Any method that
 * reads the context field needs initializeBelraVelAccount to have run first.
 */
public class BelravelAccountManager
{
	/**
	 * Only gates the verbose dump of stored T&C records in getStoredUserRecords.
	 */
	private static boolean DEBUG = false;
	
	/**
	 * Target version of the persisted SSO data. Initialization compares the stored
	 * PREFERENCE_SSO_VERSION against it. For example, a stored 1 against 2 moves the deprecated
	 * single authType into authList before the new version is written.
	 */
	public static int SSO_VERSION = 2;
	/**
	 * Master switch for the register, authenticate, verify and linked-account requests. While
	 * false, those methods return at once and never call their listener.
	 */
	public static boolean YC_ACCOUNT_ENABLED = false;
	/**
	 * Written by loadConfigSync: true when the SSO config request fails and false when it
	 * succeeds.
	 */
	public static boolean DONT_SHOW_LOGIN_IN_SETTINGS = false;
	/**
	 * Filled from the "sso_config_url" string resource during initialization and read by the
	 * config worker thread.
	 */
	public static String SSO_CONFIG_URL;
	public static String SEGMENTATION_BASE_URL = "";
	public static String YC_AUTH_BASE_URL = "";
	/**
	 * Changed only when the downloaded config has a Config/SSOv2Disabled child. It is passed into
	 * AuthenticateUserMethod, and it gates the profile reload after the config loads.
	 */
	public static boolean SSO_V2_WORKFLOWS_ENABLED = false;
	/**
	 * Keys used inside RegistrationData maps. The VERIFY branch of callbackForSSOMethod fills the
	 * first name, last name, DOB, email and password keys from a verified profile before
	 * re-registering.
	 */
	public final static String KEY_EMAIL = "EmailAddress";
	public final static String KEY_CONFIRM_EMAIL = "ConfirmEmailAddress";
	public final static String KEY_PASSWORD = "Password";
	public final static String KEY_FIRST_NAME = "FirstName";
	public final static String KEY_LAST_NAME = "LastName";
	public final static String KEY_ADDRESS1 = "Address1";
	public final static String KEY_ADDRESS2 = "Address2";
	public final static String KEY_STATE = "State";
	public final static String KEY_STATE2 = "State 2";
	public final static String KEY_CITY = "City";
	public final static String KEY_COUNTRY_NAME = "CountryName";
	public final static String KEY_COUNTRY_CODE = "CountryCode";
	public final static String KEY_ZIP = "ZIP";
	public final static String KEY_PHONE = "PhoneNumber";
	public final static String KEY_DOB = "DOB";
	public final static String KEY_GENDER = "Gender";
	public final static String KEY_EMAIL_OPTOUT = "EmailOptOut";
	public final static String KEY_TOKEN = "Token";
	/**
	 * Fallback in isFeatureAuthenticated when a feature lists no accounts, or when none of its
	 * optional accounts is linked. A failed required-account check never reaches this fallback.
	 */
	public static boolean ANY_FEATURE_AUTHED_IF_USER_AUTHED = false;
	
	/**
	 * Server-side user id, set from auth responses and profiles and persisted under
	 * PREFERENCE_YINZ_ID. getYinzId turns null into an empty string.
	 */
	private static String yinzId;
	
	/**
	 * Current session ticket, mirrored in PREFERENCE_ACCESS_TOKEN. setAuthInfo sets it and
	 * logoutSync nulls it. The LINK_ACCOUNT branch also passes it to the ticketing managers.
	 */
	private static String accessTicket;
	
	/**
	 * Holds the relative expiration string from AuthTicketInfo, and is paired with accessTicket in
	 * validity checks.
	 */
	private static String tokenExpiration;
	/**
	 * Persisted login flag. The profile-segment and combined-profile requests check this field
	 * directly, so Config.CANNED does not bypass those guards.
	 */
	private static boolean authenticated;
	
	/**
	 * Kept in memory only and filled from the combined profile's ticketing id. It is separate from
	 * the persisted value behind get/setTicketingAccessToken.
	 */
	private static String ticketingToken;
	
	/**
	 * Legacy display name that setUserProfile writes as first name, a space, then last name.
	 */
	private static String username;
	/**
	 * Set to a fresh ProfileData at load time when nothing is stored, and again on logout, so the
	 * name and email getters only need their own null check as a guard. updateStoredUserProfile
	 * merges into this object.
	 */
	private static ProfileData userProfile;
	private static SeatInfo latestSeatInfo;
	@Deprecated
	private static AuthenticationType authType;
	/**
	 * Linked account types and the source for isAccountLinked and isFeatureAuthenticated. It is
	 * null until initialization loads it, and it is persisted as JSON under PREFERENCE_AUTH_LIST.
	 */
	private static AuthedUserAccounts authList;
	/**
	 * Scratch copy that the TM logout handler reloads from storage before deciding between
	 * unlinking and a full logout.
	 */
	private static AuthedUserAccounts accounts;
	/**
	 * Cached segmentation token. It is set to null after login, link, unlink and profile updates,
	 * so the next getSegmentationTokenObservable call fetches one for the new state.
	 */
	private static SegmentationToken token;
	
	/**
	 * Anonymous device token and its expiry. setDeviceInfo persists them and getDeviceInfo
	 * validates them.
	 */
	public static String ycDeviceToken;
	public static String ycDeviceTokenExpiration;
	
	public static boolean EXPIRE_DEBUG = false;
	
	/**
	 * Per-user state records keyed by yinzId, holding T&C acceptance and persisted as one JSON
	 * map.
	 */
	private static UserStateRecords userStateRecords;
	
	// Advertising id event subscription.
	private static Subscription advertisingIdSubscription = null;
	
	/**
	 * Every PREFERENCE_ key lives in the one private file named by PREFERENCES_FILE_NAME.
	 * logoutSync removes the session keys but keeps the device token, ticketing token, user
	 * records and SSO version.
	 */
	private static final String PREFERENCE_YINZ_ID = "Belravel account manager pref yinz id";
	
	//ACCESS TOKEN KEYS
	private static final String PREFERENCE_DEVICE_TOKEN = "Belravel account manager pref device token";
	private static final String PREFERENCE_DEVICE_TOKEN_EXPIRATION = "Belravel account manager pref device token expiration";
	private static final String PREFERENCE_ACCESS_TOKEN = "Belravel account manager pref ticket";
	private static final String PREFERENCE_EXPIRATION = "Belravel account manager pref expires in";
	private static final String PREFERENCE_AUTHORIZED = "Belravel account manager pref Authorized";
	
	//TICKETING KEYS
	private static final String PREFERENCE_TICKETING_TOKEN = "Belravel account manager ticketing ticket";
	
	//PROFILE KEYS
	private static final String PREFERENCE_USERNAME = "Belravel account manager pref username";
	/**
	 * Profile key from the earlier format. Initialization deletes it when present, and only the v2
	 * key is read.
	 */
	private static final String PREFERENCE_USER_PROFILE_DEPRECATED = "Belravel account manager pref user profile";
	/**
	 * Holds the Gson JSON of ProfileData that getStoredUserProfile reads and setUserProfile
	 * writes.
	 */
	private static final String PREFERENCE_USER_PROFILE = "Belravel account manager pref user profile v2";
	private static final String PREFERENCE_SEAT_INFO = "Belravel account manager pref ticketing info";
	private static final String PREFERENCE_FB_IMPORT = "Belravel account manager pref has imported facebook profile";
	
	//SSO ACCOUNT KEYS
	private static final String PREFERENCE_AUTH_TYPE = "Belravel account manager pref authentication type";
	private static final String PREFERENCE_AUTH_LIST = "Belravel account manager pref authentication list";
	
	//USER STATE KEYS
	private static final String PREFERENCE_USER_RECORDS = "Belravel account manager user records";
	
	/**
	 * Version of the stored SSO data format. The migration step in initialization compares it to
	 * SSO_VERSION.
	 */
	private static final String PREFERENCE_SSO_VERSION = "Belravel account manager pref sso version";
	
	
	/**
	 * Copy of the stored version. It is raised to SSO_VERSION once the migration has run.
	 */
	private static int current_version = 0;
	
	private static final String PREFERENCES_FILE_NAME = "Belravel account manager pref file name";
	/**
	 * Set at the very start of initialization. Methods without a Context parameter, such as the
	 * ticketing-token accessors, the prompts and getStoredUserRecords, depend on it.
	 */
	private static Context context;

	//INITIALIZE BELRAVEL ACCOUNT MANAGER - Stage 1
	public static void initializeBelraVelAccount(Context context)
	{
		//Set base urls used for sso and segmentation
		BelravelAccountManager.context = context;
		// Each URL is looked up by resource name. These fields must be set before the background
		// loads started below, because those threads read YC_AUTH_BASE_URL and SSO_CONFIG_URL.
		YC_AUTH_BASE_URL = context.getString(ResourceCache.retrieveStringResourceId(context, "signon_server_url"));
		SSO_CONFIG_URL = context.getString(ResourceCache.retrieveStringResourceId(context, "sso_config_url"));
		SEGMENTATION_BASE_URL = context.getString(ResourceCache.retrieveStringResourceId(context, "segmentation_server_url"));
		
		
		//Now grab the persistent store and set up all membvar data from cache
		SharedPreferences prefs = context.getSharedPreferences(PREFERENCES_FILE_NAME, Context.MODE_PRIVATE);
		// Missing keys leave the ticket, id and expiry null, authenticated false and username
		// empty, which is a signed-out state.
		accessTicket = prefs.getString(PREFERENCE_ACCESS_TOKEN, null);
		yinzId = prefs.getString(PREFERENCE_YINZ_ID, null);
		tokenExpiration = prefs.getString(PREFERENCE_EXPIRATION, null);
		authenticated = prefs.getBoolean(PREFERENCE_AUTHORIZED, false);
		username = prefs.getString(PREFERENCE_USERNAME, "");
		// Drops the profile stored under the old key. commit() writes synchronously, so the
		// removal is done before the v2 profile is read next.
		if(prefs.contains(PREFERENCE_USER_PROFILE_DEPRECATED))
		{
			Editor e = prefs.edit();
			e.remove(PREFERENCE_USER_PROFILE_DEPRECATED);
			e.commit();
			DLog.v("Profile", "Found old profile and deleting");
		}
		// Both helpers return empty objects when nothing is stored, so userProfile and
		// latestSeatInfo are non-null after this.
		userProfile = getStoredUserProfile(BelravelAccountManager.context);
		latestSeatInfo = getStoredSeatInfo(BelravelAccountManager.context);
	    // authType is restored only when its key exists; otherwise it keeps its current value,
	    // which is null on a cold start.
	    if(prefs.contains(PREFERENCE_AUTH_TYPE))
        {
	    	authType = AuthenticationType.valueOf(prefs.getString(PREFERENCE_AUTH_TYPE, AuthenticationType.NONE.name()));
        }
	    // Loading the list also strips ONESPORT from it and calls OneSportManager.logout on every
	    // load.
	    authList = getStoredAuthedUserAccounts(BelravelAccountManager.context);
		
		// getStoredUserRecords reads through the static context, which was set at the top of this
		// method.
		userStateRecords = getStoredUserRecords();
		
		
		// A missing key reads as 0, which is treated as older than SSO_VERSION.
		current_version = prefs.getInt(PREFERENCE_SSO_VERSION, 0);
		
		DLog.v("YCAuth|Migration", "SSO Version: " + current_version);

		// Example: stored 1 and SSO_VERSION 2 with authType FACEBOOK appends FACEBOOK to authList
		// and resets authType to NONE. Stored 0 skips that move and only records the new version.
		if(current_version < SSO_VERSION)
		{
			DLog.v("YCAuth|Migration", "Found old SSO version, upgrading");
			if(current_version == 1) //migrate from 1 to 2 in the list, and unset the deprecated auth type
			{
				// addAuthedUserAccount writes into authList, so this migration has to stay after
				// getStoredAuthedUserAccounts has filled it.
				if(authType != null && authType != AuthenticationType.NONE)
				{
					addAuthedUserAccount(context, authType);
					setAuthType(context, AuthenticationType.NONE);
				}
			}
			// The new version is written even when nothing moved, so the migration runs at most
			// once per stored version.
			current_version = SSO_VERSION;
			
			Editor e = prefs.edit();
			e.putInt(PREFERENCE_SSO_VERSION, SSO_VERSION);
			e.commit();
		}
		else
		{
			DLog.v("YCAuth|Migration", "SSO version up to date");
		}
		
		
		// A stored ONESPORT link forces a full logout instead of keeping the restored session.
		if(isAccountLinked(AuthenticationType.ONESPORT))
		{
			DLog.v("SSO", "Logging user out because they have a deprecated ONESPORT login");
			logoutSync(context);
		}
		else
		{
			AccountUtils.printAuthData("BelraVel Auth", accessTicket, tokenExpiration, false);
			//Check that the session is valid
			if(authenticated)
			{
				AccountUtils.isSessionValid(accessTicket, tokenExpiration);
			}
		}
		
		
		// Each config download happens only while its field is null. A failed load leaves the
		// field null, so a later initialization tries again.
		if(ssoGateConfigData == null)
		{
			DLog.v("SSO|YCAuth", "Loading SSO Gate config file, updating user data");
			loadSSOGateConfig();
		}
		
		//If the sso config is null, fill it out, and retrieve user data if the user is authed
		if(ssoConfigData == null)
		{
			DLog.v("SSO|YCAuth", "Loading SSO config file, updating user data");
			// loadConfig fetches the SSO config and then the personalizations on one worker
			// thread, in that order.
			loadConfig();
		}
		
		//And load up the events to listen for auths
		registerAXSAuthEvents();
		setupTMTrueSSO();
		
	}
	
	/**
	 * Wires the ticketing-presence SSO bridge: TMSSOLogoutEvent unlinks or ends the session, and
	 * TMSSOLoginEvent launches TicketmasterPresSSOLoginActivity with extras built from the event
	 * and the workflow config.
	 */
	private static void setupTMTrueSSO() {
	//Log things out
		RxBus.getInstance().register(com.belravel.common.android.bus.events.TMSSOLogoutEvent.class, new Action1<TMSSOLogoutEvent>() {
			@Override
			public void call(TMSSOLogoutEvent event) {
				// Re-reads the persisted list rather than using authList. With two or more linked
				// accounts only the ticketing link is removed; with exactly one the whole session
				// ends; an empty list does nothing.
				accounts = getStoredAuthedUserAccounts(context);

				if (accounts != null && accounts.size() > 0) {
					if (accounts.size() > 1)
						TicketmasterPresSSOLoginActivity.unlinkTMtoSSO();
					else
						logoutSync(context);
				}
			}
		});

		RxBus.getInstance().register(com.belravel.common.android.bus.events.TMSSOLoginEvent.class, new Action1<TMSSOLoginEvent>() {
			@Override
			public void call(TMSSOLoginEvent event) {
				// Event fields are copied into intent extras below: embedded mode and host-login
				// flags always, token and URL only when present.
				String token = event.getToken();
				YCUrl ycUrl = event.getYCUrl();
				boolean embeddedMode = event.isEmbeddedMode();
				boolean isHostLogin = event.isHostLogin();

				Intent intent = new Intent(context, TicketmasterPresSSOLoginActivity.class);
				intent.putExtra("TM PRESENCE SSO feature embedded", embeddedMode);
				intent.putExtra("TM PRESENCE SSO host login", isHostLogin);

				// getWorkflow returns an empty Workflow when none is configured. Only the "login"
				// step's extraData adds the error title, message and logout-button extras, and
				// each key is checked on its own.
				SSOConfigData.Workflow workflow = BelravelAccountManager.getWorkflow(SSOConfigData.WorkflowType.TICKETMASTER_PRESENCE);

				if(workflow!=null) {
					if(workflow.type!=null){
						SSOConfigData.WorkflowStepConfig config = workflow.getStepConfig("login");
						if(config!=null && config.extraData!=null){
							if (config.extraData.containsKey("loggedInToHostErrorTitle"))
								intent.putExtra("TM PRESENCE SSO ERROR TITLE", (String) config.extraData.get("loggedInToHostErrorTitle"));
							if (config.extraData.containsKey("loggedInToHostErrorMessage"))
								intent.putExtra("TM PRESENCE SSO ERROR MSG", (String) config.extraData.get("loggedInToHostErrorMessage"));
							if (config.extraData.containsKey("loggedInToHostShowLogoutButton"))
								intent.putExtra("TM PRESENCE SSO SHOW LOGOUT BUTTON", (boolean) config.extraData.get("loggedInToHostShowLogoutButton"));
						}
					}
				}

				// An empty or null token adds no token extra, so the activity can tell a
				// token-less login request apart.
				if (!TextUtils.isEmpty(token)) {
					Log.d("checkLogout YCMgr", "Token received");
					intent.putExtra("TM PRESENCE SSO TOKEN", token);
				}
				if (ycUrl != null) {
					Log.d("checkLogout YCMgr", "YCUrl is: " + ycUrl.toStringUrl());
					intent.putExtra("TM PRESENCE SSO Feature url", ycUrl);
				}
				// The stored context may not be an Activity. Android requires
				// FLAG_ACTIVITY_NEW_TASK to start an activity from a non-Activity Context. Without
				// a context the event is dropped.
				if (context != null) {
					Log.d("checkLogout YCMgr", "launching activity");
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				}
			}
		});
	}

	/**
	 * Reads preferences on every call instead of a cached field, and needs the static context to
	 * be set.
	 */
	public static String getTicketingAccessToken(){
		SharedPreferences prefs = context.getSharedPreferences(PREFERENCES_FILE_NAME, Context.MODE_PRIVATE);
		return prefs.getString(PREFERENCE_TICKETING_TOKEN, null);
	}

	/**
	 * apply() persists asynchronously. The in-memory ticketingToken field is left unchanged.
	 */
	public static void setTicketingAccessToken(String ticketingAccessToken){
		SharedPreferences prefs = context.getSharedPreferences(PREFERENCES_FILE_NAME, Context.MODE_PRIVATE);
		prefs.edit().putString(PREFERENCE_TICKETING_TOKEN,ticketingAccessToken).apply();
	}

	
	/**
	 * Runs on a plain Thread. Results land in static fields, and UserSSOConfigLoadedEvent marks
	 * when the config part has finished.
	 */
	private static void loadConfig()
	{
		Thread worker = new Thread(){
			@Override
			public void run()
			{
				loadConfigSync(SSO_CONFIG_URL);
				loadPersonalizationsSync();
			}
		};
		worker.start();
	}
	
	/**
	 * Runs on its own thread, in parallel with loadConfig, so neither download waits for the
	 * other.
	 */
	private static void loadSSOGateConfig() {
		Thread worker = new Thread(){
			@Override
			public void run()
			{
				loadSSOGateConfigSync(YC_AUTH_BASE_URL);
			}
		};
		worker.start();
	}
	
	/**
	 * An AXS login with a token either starts a new session with AXS credentials or, if a session
	 * already exists, links AXS to it. An empty token is ignored.
	 */
	private static void registerAXSAuthEvents()
	{
		RxBus.getInstance().register(AXSLoginEvent.class, new Action1<AXSLoginEvent>()
		{
			@Override
			public void call(final AXSLoginEvent axsLoginEvent)
			{
				if(!TextUtils.isEmpty(axsLoginEvent.getToken()))
				{
					final AccountCredentials credentials = new AccountCredentials(AuthenticationType.AXS, axsLoginEvent.getToken());
					
					// Whether to authenticate or link depends on the session state at the moment
					// the event arrives.
					if(!isUserAuthenticated())
					{
						BelravelAccountManager.authenticateUser(AuthenticationType.AXS, new AccountRequestListener()
						{
							@Override
							public void onFailure(AccountRequestType requestType, int httpResponseCode, SSOErrorResponse responseNode)
							{
								DLog.v("SSO", "AXS|SSO : onFailure  authenticateUser for type : " + AuthenticationType.AXS.toString());
							}
							
							@Override
							public void onSuccess(AccountRequestType requestType, Object responseData)
							{
								DLog.v("SSO", "AXS|SSO : onSuccess  authenticateUser for type : " + AuthenticationType.AXS.toString());
							}
						}, credentials);
					}
					else
					{
						// The same credentials object becomes the LINK_ACCOUNT callback context,
						// where its accountType is added to authList.
						BelravelAccountManager.linkAccount(new AccountRequestListener()
						{
							@Override
							public void onFailure(AccountRequestType requestType, int httpResponseCode, SSOErrorResponse responseNode)
							{
								DLog.v("SSO", "AXS|SSO : onFailure  linkAccount " + credentials.accountType.toString());
							}
							
							@Override
							public void onSuccess(AccountRequestType requestType, Object responseData)
							{
								DLog.v("SSO", "AXS|SSO : onSuccess  linkAccount " + credentials.accountType.toString());
							}
						}, credentials);
					}
				}
			}
		});
		
		//Next, register a logout listener
		RxBus.getInstance().register(AXSLogoutEvent.class, new Action1<AXSLogoutEvent>()
		{
			@Override
			public void call(AXSLogoutEvent axsLogoutEvent)
			{
				//If the user is logged in
				if(isUserAuthenticated())
				{
					DLog.v("AXS|SSO", "User logged in, need to log out or unlink their AXS account");
					AuthedUserAccounts accounts = getStoredAuthedUserAccounts(context);
					
					if(accounts != null && accounts.size() > 0)
					{
						//If there is more than 1 account, then we need to unlink this one we are logged in to
						if(accounts.size() > 1)
						{
							unlinkAccount(new AccountRequestListener()
							{
								@Override
								public void onFailure(AccountRequestType requestType, int httpResponseCode, SSOErrorResponse responseNode)
								{
									DLog.v("AXS|SSO", "Failure unlinking AXS account. Response code: " + httpResponseCode + " title: " + SSOErrorResponse.errorTitle + " message: " + SSOErrorResponse.errorMessage);
								}

								@Override
								public void onSuccess(AccountRequestType requestType, Object responseData)
								{
									DLog.v("AXS|SSO", "Successfully unlinked account for type: AXS");
								}
							}, AuthenticationType.AXS);
						}
						else
						{
							logoutSync(context);
						}
					}
				}
			}
		});
	}
	
	/**
	 * Both overloads forward to getBasicUserProfile with no listener, so results reach only
	 * storage and the UserProfileLoadedEvent. Without a session they do nothing.
	 */
	private static void loadUserData()
	{
		getBasicUserProfile(null);
	}

	/**
	 * Used with a field list when only some profile fields are needed; the ARCHTICS login path
	 * asks for id_global alone.
	 */
	private static void loadUserData(ArrayList<String> requested_fields){
		getBasicUserProfile(null,requested_fields);
	}
	
	
/*******************PROPERTY SECTION**************************************************************************************/
	public static SegmentationToken getSegmentationToken()
	{
		return token;
	}
	
	public static boolean isUserAuthenticated()
	{
		// With Config.CANNED set, every caller of this method sees a signed-in user whatever is
		// stored.
		return  Config.CANNED ? true : authenticated;
	}
	
	public static SeatInfo getSeatInfo()
	{
		return latestSeatInfo;
	}
	
	public static ProfileData getStoredUserProfile()
	{
		return userProfile;
	}

	@Deprecated
	public static String getUserName()
	{
		return username;
	}
	
	/**
	 * Prefers the full name, then the email, and otherwise returns an empty string. It never
	 * returns null because both helpers return "" when the profile is null.
	 */
	public static String getBestDisplayName()
	{
		String fullName = getUserFullName();
		String email = getUserEmail();
		
		if(TextUtils.isEmpty(fullName))
		{
			if(!TextUtils.isEmpty(email))
			{
				fullName= email;
			}
			else
			{
				fullName = "";
			}
		}
		
		return fullName;
	}


	/**
	 * Example: first name "Ann" and last name "Lee" give "Ann Lee"; a first name alone gives
	 * "Ann".
	 */
	public static String getUserFullName()
	{
		if(userProfile == null) { return ""; }
		
		String fullName = "";
		
		String firstName = userProfile.getFirst();
		String lastName = userProfile.getLast();
		
		if(!TextUtils.isEmpty(firstName)){ fullName = firstName; }
		if(!TextUtils.isEmpty(lastName)){ fullName = fullName + " " + lastName; }
		
		return fullName;
	}
	
	public static String getUserFirstName()
	{
		// Returns "" only when the profile object is missing. Otherwise it returns whatever the
		// profile holds for the field.
		if(userProfile == null) { return ""; }
		
		return userProfile.getFirst();
	}
	
	public static String getUserLastName()
	{
		if(userProfile == null) { return ""; }
		
		return userProfile.getLast();
	}
	
	public static String getUserBirthday()
	{
		if(userProfile == null) { return ""; }
		
		return userProfile.getDob();
	}
	
	//First name followed by the last name shortened to its upper-case initial and a period.
	public static String getCustomUserName() {
		if (userProfile == null)
			return "";

		String fullName = "";
		String firstName = userProfile.getFirst();
		String lastName = userProfile.getLast();

		// Example: "Ann" and "lee" give "Ann L.", with the initial upper-cased. A null last name
		// leaves just "Ann".
		if (firstName != null)
			fullName = firstName;

		if (lastName != null) {
			if (!lastName.isEmpty()){
				fullName = fullName + " " + lastName.substring(0, 1).toUpperCase() + ".";
			}
			else
				fullName = fullName + " " + lastName;
		}

		return fullName;
	}
	
	/**
	 * Never returns null: a missing profile or a null email both yield "".
	 */
	public static String getUserEmail()
	{
		if(userProfile == null) { return ""; }
		
		String email = "";
		
		if(userProfile.getEmail() != null) { email = userProfile.getEmail(); }
		
		return email;
	}
	
	
	/**
	 * Reads the ticketing id from the cached profile, falling back to "" so callers can use
	 * isEmpty checks.
	 */
	public static String getTicketingID(){
		if(userProfile == null){ return "" ;}

		String ticket_id = "";


		if(userProfile.getTicketingID() != null) {ticket_id = userProfile.getTicketingID();}

		return ticket_id;
	}

	@Deprecated
	public static AuthenticationType getAuthType()
	{
		return authType;
	}
	
	/**
	 * Returns the cached ticket without checking expiry. getCachedUserTicket performs the validity
	 * check.
	 */
	public static String getCachedAccessTicket()
	{
		return accessTicket;
	}
	
	public static String getAccessTicketExpiration()
	{
		return tokenExpiration;
	}
	
/********************************SSO CONFIG LOADING**************************************************************************/
	private static SSOConfigData ssoConfigData;
	
	/**
	 * Blocking, and run on the loadConfig worker. On success the XML, or an empty Node when
	 * parsing yields null, becomes ssoConfigData. On failure the previous config is kept and login
	 * is hidden in settings. The loaded event is posted either way, so subscribers must inspect
	 * the config themselves.
	 */
	private static void loadConfigSync(String url)
	{
		Connection c = ConnectionFactory.getConnectionNoParameters(url);
		if(c.successfulResponse())
		{
			DLog.v("SSO|YCAuth", "Successfully loaded SSO config");
			Node node = NodeFactory.nodeFromBytes(c.data);
			if(node == null){ node = new Node(); }
			
			ssoConfigData = new SSOConfigData(node);
			
			Node configNode = node.getChildWithName("Config");
			// The v2 flag changes only when this child exists; otherwise it keeps its prior value,
			// which is false by default.
			if(configNode.hasChildWithName("SSOv2Disabled"))
			{
				SSO_V2_WORKFLOWS_ENABLED = ssoConfigData.v2Enabled;
			}
			DLog.v("SSO", "FOund SSO v2 ENABLED: " + SSO_V2_WORKFLOWS_ENABLED);

			DONT_SHOW_LOGIN_IN_SETTINGS = false;
		}
		else
		{
			DLog.v("SSO|YCAuth", "Failure loading SSO config file");
			DONT_SHOW_LOGIN_IN_SETTINGS = true;
		}

		//if authenticated, update the users data at the same time
		if(SSO_V2_WORKFLOWS_ENABLED && authenticated)
		{
			DLog.v("SSO", "Loading user data");
			loadUserData();
		}
		
		RxBus.getInstance().post(new UserSSOConfigLoadedEvent());
	}
	
	
	/**
	 * Null until the gate config downloads. getSsoGateConfigData substitutes an empty one
	 * meanwhile.
	 */
	private static SSOGateConfigData ssoGateConfigData;
	/**
	 * Kept in a static field so the preloaded page stays alive until clearPreloadWebview destroys
	 * it.
	 */
	private static WebView preloadWebView;
	
	private static void loadSSOGateConfigSync(String baseUrl) {
		// The gate URL is the auth base URL plus a path from string resources.
		Connection c = ConnectionFactory.getConnection(baseUrl + context.getResources().getString(R.string.SSO_GATE_SETTINGS_CONFIG),  ConnectionFactory.RequestMethod.GET, null, null, null, true, true, false);
		if(c.successfulResponse())
		{
			DLog.v("SSO|YCAuth", "Successfully loaded SSO Gate config");
			Node node = NodeFactory.nodeFromBytes(c.data);
			if(node == null){ node = new Node(); }

			ssoGateConfigData = new SSOGateConfigData(node);
			if(!TextUtils.isEmpty(ssoGateConfigData.getPreloadUrl())) {
				// A WebView must be created on the main thread, so its setup is posted to a
				// Handler on the main Looper instead of running on this worker thread.
				new Handler(context.getMainLooper()).post(()-> {
					try {
						preloadWebView = new WebView(context);
						// Multiple windows, DOM storage and JavaScript are enabled so the page can
						// run as it would in a visible WebView. The native bridge is exposed to it
						// as "YinzNativeApplication".
						preloadWebView.getSettings().setSupportMultipleWindows(true);
						preloadWebView.getSettings().setDomStorageEnabled(true);
						preloadWebView.getSettings().setJavaScriptEnabled(true);
						preloadWebView.setWebChromeClient(new YinzWebChromeClient(null, true, true));
						preloadWebView.setWebViewClient(new YinzWebViewClient(null, preloadWebView));
						preloadWebView.addJavascriptInterface(new YCNativeWebInterface(null, preloadWebView), "YinzNativeApplication");
						preloadWebView.loadUrl(ssoGateConfigData.getPreloadUrl());
						// The same URL is also handed to saveUrlDataToFile after loading starts.
						WebSiteCacheExtensionFunctionsKt.saveUrlDataToFile(ssoGateConfigData.getPreloadUrl(), context);
					} catch (Exception e) {
						// Setup errors are only logged; the config itself is already stored.
						DLog.v("SSO Gate", "Error preloading SSO Gate WebView: " + e);
					}
				});
			}
		}
		else
		{
			DLog.v("SSO|YCAuth", "Failure loading SSO Gate config file");
		}

	}

	public static SSOGateConfigData getSsoGateConfigData() {
		// Never returns null, so callers can use it before the download finishes or after it
		// fails.
		return ssoGateConfigData == null ? new SSOGateConfigData(new Node()) : ssoGateConfigData;
	}

	/**
	 * Releases the preloaded WebView. A second call does nothing because the field is nulled.
	 */
	public static void clearPreloadWebview() {
		if (preloadWebView != null) {
			preloadWebView.destroy();
			preloadWebView = null;
		}
	}
		
/********************************PERSONALIZATION LOADING**************************************************************************/
	private static ArrayList<Personalization> personalizations = new ArrayList<Personalization>();
	/**
	 * Runs after loadConfigSync on the same worker. Each Personalization child of a successful
	 * response is appended to the static list. An IOException is only printed, leaving the list as
	 * it was.
	 */
	private static void loadPersonalizationsSync()
	{
		String url = context.getString(R.string.config_base_url) + context.getString(R.string.PERSONALIZATIONS_CONFIG);
		// The default query parameters are appended to the URL before the request is built.
		url = ConnectionFactory.addQueryParameters(url, ConnectionFactory.DEFAULT_PARAMETERS);
		
		// The shared cached OkHttp client is used instead of ConnectionFactory, so responses can
		// come from its cache.
		OkHttpClient client = OkConnectionFactory.getCachedClient();
		Request request = new Request.Builder().url(url).build();
		
		try
        {
	        Response response = client.newCall(request).execute();
	        if(response.isSuccessful())
	        {
	        	Node personalizationsNode = NodeFactory.nodeFromBytes(response.body().bytes());
	        	for(Node personalizatonNode : personalizationsNode.getChildrenWithName("Personalization"))
	        	{
	        		personalizations.add(new Personalization(personalizatonNode));
	        	}
	        }
	        
        } catch (IOException e){ e.printStackTrace(); }
	}
	
	/**
	 * Returns the live list, so callers see items appended after they obtained it.
	 */
	public static ArrayList<Personalization> getPersonalizations()
	{
		return personalizations;
	}
	
	
	//SSO CONFIG DATA ACCESS
	public static SSOConfigData getSSOConfig() { return ssoConfigData == null ? new SSOConfigData(new Node()) : ssoConfigData; }
	/**
	 * Falls back only when the whole config is missing. Once the config is loaded, the result is
	 * whatever getAuthAccount returns for the type.
	 */
	public static SSOConfigData.AuthAccount getAuthAccountConfig(AuthenticationType type) { return ssoConfigData == null ? new SSOConfigData.AuthAccount(new Node()) : ssoConfigData.getAuthAccount(type); }
	
	
	/**
	 * The lookup runs at subscription time, so subscribing after the config loads yields the
	 * loaded promo. It emits exactly one item and then completes.
	 */
	public static Observable<SSOConfigData.PromoConfig> getPromoConfigObservable(final String featureKey)
	{
		return Observable.create(new Observable.OnSubscribe<SSOConfigData.PromoConfig>()
		{
			@Override
			public void call(Subscriber<? super SSOConfigData.PromoConfig> subscriber)
			{
				subscriber.onNext(getLandingPromoConfig(featureKey));
				subscriber.onCompleted();
			}
		});
	}
	
	/**
	 * fromCallable also defers the lookup to subscription, and one Workflow is always emitted
	 * because getWorkflow never returns null.
	 */
	public static Observable<SSOConfigData.Workflow> getWorkflowObservable(final SSOConfigData.WorkflowType type)
	{
		return Observable.fromCallable(new Callable<SSOConfigData.Workflow>()
		{
			@Override
			public SSOConfigData.Workflow call() throws Exception
			{
				return getWorkflow(type);
			}
		});
	}
	
	public static SSOConfigData.SSOFeature getFeatureConfig(SSOConfigData.SSOFeatureType type) { return getFeatureConfig(type.name()); }
	/**
	 * The enum overloads look up by name(), so config feature keys must match SSOFeatureType
	 * constant names exactly. A missing key yields an empty SSOFeature, not null.
	 */
	public static SSOConfigData.SSOFeature getFeatureConfig(String key) { return ssoConfigData != null && ssoConfigData.features.get(key) != null ? ssoConfigData.features.get(key) : new SSOConfigData.SSOFeature(new Node()); }
	
	public static SSOConfigData.PromoConfig getLandingPromoConfig(SSOConfigData.SSOFeatureType type) { return getLandingPromoConfig(type.name()); }
	/**
	 * Promo lookups follow the same rule: a missing key or missing config gives an empty
	 * PromoConfig.
	 */
	public static SSOConfigData.PromoConfig getLandingPromoConfig(String key) { return ssoConfigData != null && ssoConfigData.promos.get(key) != null ? ssoConfigData.promos.get(key) : new SSOConfigData.PromoConfig(new Node()); }
	
	public static SSOConfigData.Workflow getWorkflow(SSOConfigData.WorkflowType type) 
	{ 
		// Workflow keys come from WorkflowType.toString(type), not name(), so they can differ from
		// the constant names.
		String key = SSOConfigData.WorkflowType.toString(type);
		return ssoConfigData != null && ssoConfigData.workflows.get(key) != null ? ssoConfigData.workflows.get(key) : new SSOConfigData.Workflow(new Node());
	}
	
	
	//FEATURE STATE FUNCTIONS
	public static boolean isSSOFeature(String belravelKey)
	{
		// A feature counts as SSO-gated when it lists at least one required or optional account.
		// An unknown key or missing config gives false.
		if(ssoConfigData == null){ DLog.v("SSO", "ssoConfigData is null"); return false; }

		SSOConfigData.SSOFeature feature = ssoConfigData.features.get(belravelKey);
		return feature != null && (feature.requiredAccounts.size() > 0 || feature.optionalAccounts.size() > 0) ? true : false;
	}
	
	public static boolean isSSOFeature(SSOConfigData.SSOFeatureType type) { return isSSOFeature(type.name()); }
	
	public static boolean isFeatureAuthenticated(SSOConfigData.SSOFeatureType type){ return isFeatureAuthenticated(type.name()); }
	/**
	 * Required accounts are combined as AND and optional ones as OR; when both lists exist, the
	 * required list decides. Example: required [A, B] with only A linked gives false, and optional
	 * [A, B] with B linked gives true. authList must already be loaded.
	 */
	public static boolean isFeatureAuthenticated(String key)
	{
		if(ssoConfigData == null){return false;}
		SSOConfigData.SSOFeature feature = ssoConfigData.features.get(key);
		DLog.v("SSO", "Checking if feature is authed.  FOund feature: " + (feature != null) + " for key: " + key);
		if(feature == null){ return false; }
			
		//If there are required accounts, check as "AND"
		if(feature.requiredAccounts.size() > 0)
		{
			//Return false if required account isnt authed
			for(SSOConfigData.AuthAccount account : feature.requiredAccounts)
			{
				// authList is loaded in initializeBelraVelAccount. Calling this before that would
				// throw a NullPointerException.
				if(!authList.contains(account.type))
				{
					return false;
				}
			}
			
			return true;
		}
		else if(feature.optionalAccounts.size() > 0)
		{
			DLog.v("SSO", "Found multiple optional accounts");
			//Return true if any optional account is authed
			for (SSOConfigData.AuthAccount account : feature.optionalAccounts)
            {
				// The first linked optional account ends the check. If none is linked, control
				// reaches the fallback at the end.
				if(authList.contains(account.type))
				{
					DLog.v("SSO", "Found authed account for account type: " + account.type);
					return true;
				}
            }
		}
			
		// Reached when a feature has no account lists or no linked optional account.
		return ANY_FEATURE_AUTHED_IF_USER_AUTHED && isUserAuthenticated();
	}
	
	public static boolean isAccountLinked(AuthenticationType type)
	{
		DLog.v("SSO", "Checking linked account status for: " + type);
		// Before initialization, or if the list was never loaded, every type reads as not linked.
		if(authList == null){ DLog.v("SSO", "SSO authList is null, returning false for linked account"); return false; }
		boolean linked = authList.contains(type);
		
		for (AuthenticationType authType : authList)
        {
			DLog.v("SSO", "SSO authList contents: " + authType.name());
        }

		DLog.v("SSO", "Found SSO account [" + type.name() + "] linked: " + linked);
		return linked;
	}
	
	
	
/********************************TERMS AND CONDITIONS**************************************************************************/
	public static boolean userHasAcceptedTnCs(SSOConfigData.SSOFeatureType featureType)
	{
		// requiresTnCs returns false for every feature, so this overload returns true without
		// reading any record.
		boolean checkTermsAgreement = requiresTnCs(Config.APP_ID, featureType);
		
		if(!checkTermsAgreement){ return true; }
		
		return userHasAcceptedTnCs(getYinzId(), featureType);
	}
	
	/**
	 * A null or empty id means there is no user to look up, so the result is false. Otherwise the
	 * feature's TermsState in that user's record decides, and a missing record or entry counts as
	 * not accepted.
	 */
	private static boolean userHasAcceptedTnCs(String yinzId, SSOConfigData.SSOFeatureType feature)
	{
		DLog.v("SSO|Loyalty", "Checking loyalty T&C's for yinzId: " + yinzId);
		
		boolean accepted = false;
		
		if(yinzId == null || yinzId.equals(""))
		{
			DLog.v("SSO|Loyalty", "yinz id is null or empty");
			return false;
		}
		
		//Get users record and verify/return the specific agreement, always return false by default
		UserStateRecord record = getUserRecord(yinzId);
		
		if(record != null)
		{
			DLog.v("SSO|Loyalty", "Found user record in tnc check");
			UserStateRecord.TermsState terms = record.termsAndConditionsMap.get(feature);
			
			if(terms != null)
			{
				accepted = terms.hasAccepted;
			}
		}
		
		return accepted;
	}

	private static boolean requiresTnCs(String appCode, SSOConfigData.SSOFeatureType feature)
	{
		//T&C enforcement is currently disabled for every feature
		return false;
	}
	
	
	
	
	
/********************************USER RECORD**************************************************************************/
	private static UserStateRecord getUserRecord(String yinzId)
	{
		if(userStateRecords == null)
		{
			getStoredUserRecords();
		}
		
		// Records are keyed by yinzId, the same key storeUserTnC writes with.
		UserStateRecord record = userStateRecords.get(yinzId);
		DLog.v("SSO|Loyalty", "UserStateRecord for user (" + yinzId + ") found: " + (record != null));
		return record;
	}
	

	
	
	
	
/********************************USER CREDENTIAL ACCESSORS**************************************************************************/
	public interface AccountRequestListener
	{
		int CODE_NO_AMEX_AUTH = 901;
		/**
		 * Codes outside the HTTP range, delivered through httpResponseCode. 904 is sent by
		 * getCachedUserTicket and by the 401 branch when there is no error body.
		 */
		int CODE_YC_TICKET_EXPIRED = 904;
		
		/**
		 * For the threaded request methods, both callbacks run on the worker thread, so UI work
		 * must be posted to the main thread.
		 */
		public void onFailure(AccountRequestType requestType, int httpResponseCode, SSOErrorResponse responseNode);
		public void onSuccess(AccountRequestType requestType, Object responseData);
	}


	//Just return all cached data in stored tickets
	public static void getCachedUserTicket(AccountRequestListener listener, boolean amexAuthed)
	{
		getCachedUserTicket(listener, amexAuthed, false);
	}
	
	//Just return all cached data in stored tickets
	public static void getCachedUserTicket(AccountRequestListener listener, boolean amexAuthed, boolean amexExpired)
	{
		// Synchronous, so the listener runs on the caller's thread. A valid session yields an
		// AuthTicketInfo built from the cached fields. Otherwise logout happens first and then
		// CODE_YC_TICKET_EXPIRED is reported, so failure handlers already see a cleared session.
		if(AccountUtils.isSessionValid(accessTicket, tokenExpiration))
		{
			DLog.v("YCAuth", "Found valid YC ticket: \nExpiration: " + tokenExpiration);
			listener.onSuccess(AccountRequestType.AUTHENTICATE, new AuthTicketInfo(accessTicket, tokenExpiration, true, true, false));
		}
		else
		{
			DLog.v("SSO|YCAuth", "YC Ticket Not Valid, logging user out");
			logoutSync(context);
			
			listener.onFailure(AccountRequestType.AUTHENTICATE, AccountRequestListener.CODE_YC_TICKET_EXPIRED, new SSOErrorResponse(new Node(), -1, "Session Expired", "Your account session has expired.  Please log in to continue using account-based features."));
		}
	}
	
	public static void getDeviceToken(final AuthenticationType type, final AccountRequestListener listener)
	{
		Thread worker = new Thread()
		{
			@Override
			public void run()
			{
				GetDeviceTokenMethod method = new GetDeviceTokenMethod();
				SSORestMethodResult<DeviceToken> response = method.execute();
				
				// No context object is needed: the GET_YC_DEVICE_TOKEN branch only forwards the
				// DeviceToken to the listener.
				callbackForSSOMethod(method.getRequestType(), response, listener, null);
			}
		};
		worker.start();
	}


	public static void registerInDeviceStore()
	{
		// Reuses a stored token while getDeviceInfo accepts it. An empty result triggers a fetch
		// below.
		ycDeviceToken = getDeviceInfo(context);

		if (TextUtils.isEmpty(ycDeviceToken))
		{
			DLog.v("YCAuth|Device|SSO", "Fetch new token");

			// With an advertising id already known, the fetch starts right away; otherwise it
			// waits for the first AdvertisingIdAvailableEvent.
			if(AnalyticsManager.advertisingId!=null) {
				DLog.v("YCAuth|Device|SSO", "Advertising id : on GetDeviceToken call : null ");
				getDeviceToken(AuthenticationType.ANONYMOUS, new AccountRequestListener()
				{

					@Override
					public void onSuccess(AccountRequestType requestType, Object responseData) {
						DeviceToken token = (DeviceToken) responseData;
						ycDeviceToken = token.deviceToken;
						// Success keeps the token in memory and persists it with its expiry, so
						// later calls reuse it.
						BelravelAccountManager.setDeviceInfo(context, token);
						DLog.v("YCAuth|Device|SSO", " on Success: on GetDeviceToken call:  " + ycDeviceToken);
					}

					@Override
					public void onFailure(AccountRequestType requestType, int httpResponseCode, SSOErrorResponse responseNode) {
						DLog.v("YCAuth|Device|SSO", "on Failure: on GetDeviceToken call : ErrorCode : " + responseNode.errorCode + " Message: " + SSOErrorResponse.errorMessage);
					}
				});
			} else {
                // The subscription is stored so the handler can cancel itself after one delivery.
                advertisingIdSubscription = RxBus.getInstance().register(AdvertisingIdAvailableEvent.class, new Action1<AdvertisingIdAvailableEvent>() {
                    @Override
                    public void call(AdvertisingIdAvailableEvent advertisingIdAvailableEvent) {

                        DLog.v("YCAuth|Device|SSO", "Advertising id : on GetDeviceToken call : not null " + AnalyticsManager.advertisingId);

                        getDeviceToken(AuthenticationType.ANONYMOUS, new AccountRequestListener() {

                            @Override
                            public void onSuccess(AccountRequestType requestType, Object responseData) {
                                DeviceToken token = (DeviceToken) responseData;
                                ycDeviceToken = token.deviceToken;
                                BelravelAccountManager.setDeviceInfo(context, token);
                                DLog.v("YCAuth|Device|SSO", " on Success: on GetDeviceToken call:  " + ycDeviceToken);
                            }

                            @Override
                            public void onFailure(AccountRequestType requestType, int httpResponseCode, SSOErrorResponse responseNode) {
                                DLog.v("YCAuth|Device|SSO", "on Failure: on GetDeviceToken call : ErrorCode : " + responseNode.errorCode + " Message: " + SSOErrorResponse.errorMessage);
                            }
                        });

                        // Only fetch once
                        if (advertisingIdSubscription != null && !advertisingIdSubscription.isUnsubscribed()) {
                            // Nulling the field lets a later registerInDeviceStore call subscribe
                            // again if the token is still missing.
                            advertisingIdSubscription.unsubscribe();
                            advertisingIdSubscription = null;
                        }
                    }
                });
            }
		}
	}


	/**
	 * Adapts the listener API to Rx. Success emits null and failure emits the SSOErrorResponse,
	 * and both then complete; onError is not used, so subscribers test the item for null. When
	 * YC_ACCOUNT_ENABLED is false no callback comes and nothing is emitted.
	 */
	public static Observable<SSOErrorResponse> getRegisterTicketmasterUserResponseObservable(final RegistrationData data)
	{
		return Observable.create(new Observable.OnSubscribe<SSOErrorResponse>()
		{
			@Override
			public void call(final Subscriber<? super SSOErrorResponse> subscriber)
			{
				BelravelAccountManager.registerTicketmasterUser(new AccountRequestListener()
				{
					@Override
					public void onSuccess(AccountRequestType requestType, Object responseData)
					{
						subscriber.onNext(null);
						subscriber.onCompleted();
					}
					
					@Override
					public void onFailure(AccountRequestType requestType, int httpResponseCode, SSOErrorResponse responseNode)
					{
						subscriber.onNext(responseNode);
						subscriber.onCompleted();
					}
				}, data);
			}
		});
	}

	/**
	 * Same contract as the previous observable, except that success also posts UserSSOEvent(true)
	 * after completing.
	 */
	public static Observable<SSOErrorResponse> getRegisterSportsgrpundUserResponseObservable(final RegistrationData data)
	{
		return Observable.create(new Observable.OnSubscribe<SSOErrorResponse>()
		{
			@Override
			public void call(final Subscriber<? super SSOErrorResponse> subscriber)
			{
				BelravelAccountManager.registerSportsgroundUser(new AccountRequestListener()
				{
					@Override
					public void onSuccess(AccountRequestType requestType, Object responseData)
					{
						subscriber.onNext(null);
						subscriber.onCompleted();
						RxBus.getInstance().post(new UserSSOEvent(true));
					}
					
					@Override
					public void onFailure(AccountRequestType requestType, int httpResponseCode, SSOErrorResponse responseNode)
					{
						subscriber.onNext(responseNode);
						subscriber.onCompleted();
					}
				}, data);
			}
		});
	}


	/**
	 * The check runs at subscription time on the subscribing thread. The result is true only when
	 * a CarrierCheck came back and reports that it passed.
	 */
	public static Observable<Boolean> getCarrierCheckObservable(){
		return Observable.fromCallable(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				CarrierCheck check = null;

				SSORestMethodResult<CarrierCheck> result = new CarrierCheckMethod().execute();

				check = result.getResource();

				if(check != null && check.isCheckPassed())
					return true;
				else
					return false;

			}
		});
	}

	/**
	 * Checks in order: with no config or no advertising id, the cached token (possibly null) is
	 * returned. With segmentation disabled, null. A still-fresh cached token is reused. Signed in,
	 * a ticket is fetched and then a token. Signed out, a token is fetched with an empty ticket
	 * only if the config allows it; otherwise null.
	 */
	public static Observable<SegmentationToken> getSegmentationTokenObservable(){
		DLog.v("YCAuth|Segmentation","device id is available, calling token");
		return Observable.fromCallable(new Callable<SegmentationToken>() {
			@Override
			public SegmentationToken call() throws Exception {
				if (ssoConfigData == null) {
					DLog.v("SSO|YCAuth|Segmentation", "Loading SSO config file, updating user data");
					return token;
				}

                // Skip segmentation when the device id is empty
                if (TextUtils.isEmpty(AnalyticsManager.advertisingId))
                    return token;

                // Writes the advertising id into the shared DEFAULT_HEADERS map before the token
                // requests below.
                ConnectionFactory.DEFAULT_HEADERS.put("X-BelraVel-DeviceId",AnalyticsManager.advertisingId);

				if (ssoConfigData != null && ssoConfigData.segmentationTokenEnabled) {
					//If there is a token, check if it is expired first
					if (token != null) {
						DLog.v("YCAuth|Segmentation", "token not null" + token.toString());
						// Both values must be in milliseconds, since they are compared with
						// System.currentTimeMillis(). Example: issued at 1,000,000 with a 600,000
						// interval, the token is reused until 1,600,000.
						if (token.getIssueTime() + token.getRefreshInterval() > System.currentTimeMillis()) {
							DLog.v("YCAuth|Segmentation", "using existing token" + token.toString());
							return token;
						}
					}
					// Stays empty when the ticket request returns no resource, and the token
					// request then goes out with it.
					String ticket = "";
					if (isUserAuthenticated())
					{
						// Fetch Segmentation ticket
						SSORestMethodResult<SegmentationTicket> response = new SegmentationTicketRequest().execute();

						if(response.getResource() != null) {
							ticket = response.getResource().ticket;
						}
						DLog.v("YCAuth|Segmentation", "got segmentation ticket: " + !TextUtils.isEmpty(ticket));

						// Fetch Segmentation Token
						SSORestMethodResult<SegmentationToken> method = new SegmentationTokenMethod2(ticket).execute();
						// A fetched token, even a null one, replaces the cached static token.
						token = method.getResource();

						return token;

					} else if (ssoConfigData.useSegmentationTokenWhenLoggedOut) {

						// If no user is logged in but config has it set true to segment when user is logged out anon segmentation is performed
						SSORestMethodResult<SegmentationToken> method = new SegmentationTokenMethod2(ticket).execute();
						token = method.getResource();

						return token;

					}

					return null;

				}
				return null;
			}
		});
	}

	public static Observable<String> getSegmentationTokenStringObservable(){
		DLog.v("YCAuth|Segmentation","device id null? "+AnalyticsManager.advertisingId);
		// A null token is replaced by one built from an empty Node, so the mapper never
		// dereferences null.
		return getSegmentationTokenObservable().map(new Func1<SegmentationToken, String>() {
			@Override
			public String call(SegmentationToken segmentationToken) {

                if (segmentationToken == null){
				DLog.v("YCAuth|Segmentation","seg token null");
                    return new SegmentationToken(new Node()).getToken();

                } else {
                DLog.v("YCAuth|Segmentation","seg token not null");
				return segmentationToken.getToken();
                }
			}
		});
	}

	/**
	 * Success emits the ProfileData (possibly null) and then completes. Failure calls onError with
	 * a Throwable built from SSOErrorResponse.errorMessage.
	 */
	public static Observable<ProfileData> getDeviceProfileSegmentObservable(final String key)
	{
		DLog.v("YCAuth|SSO|Device", "getDeviceProfileSegmentObservable");
		return Observable.create(new Observable.OnSubscribe<ProfileData>()
		{
			@Override
			public void call(final Subscriber<? super ProfileData> subscriber)
			{
				BelravelAccountManager.getDeviceProfileSegment(key, new AccountRequestListener()
				{
					@Override
					public void onSuccess(AccountRequestType requestType, Object responseData)
					{
						if(responseData != null)
						{
							DLog.v("YCAuth|SSO|Device", "Success fetching device profile, not null data");
							ProfileData profileData = (ProfileData) responseData;
							subscriber.onNext(profileData);
							subscriber.onCompleted();
						}
						else
						{
							DLog.v("YCAuth|SSO|Device", "Success fetching device profile, null data");
							subscriber.onNext(null);
							subscriber.onCompleted();
						}
					}
					
					@Override
					public void onFailure(AccountRequestType requestType, int httpResponseCode, SSOErrorResponse responseNode)
					{
						DLog.v("YCAuth|SSO|Device", "Failure fetching device profile: ErrorCode : " + responseNode.errorCode + " Message: " + SSOErrorResponse.errorMessage);
						subscriber.onError(new Throwable(SSOErrorResponse.errorMessage));
						subscriber.onCompleted();
					}
				});
			}
		});
	}
	
	public static Observable<ProfileData> updateDeviceProfileSegmentObservable(final String key, final ProfileData data, final boolean updatedOnly)
	{
		DLog.v("YCAuth|SSO|Device", "updateDeviceProfileSegmentObservable");
		return Observable.create(new Observable.OnSubscribe<ProfileData>()
		{
			@Override
			public void call(final Subscriber<? super ProfileData> subscriber)
			{
				// updatedOnly is passed to toKeyValuePairs to choose which fields of data are
				// sent.
				BelravelAccountManager.updateDeviceProfileSegment(key, data.toKeyValuePairs(updatedOnly), new AccountRequestListener()
				{
					@Override
					public void onSuccess(AccountRequestType requestType, Object responseData)
					{
						if(responseData != null)
						{
							DLog.v("YCAuth|SSO|Device", "Success updating device profile, not null data");
							ProfileData profileData = (ProfileData) responseData;
							subscriber.onNext(profileData);
							subscriber.onCompleted();
						}
						else
						{
							DLog.v("YCAuth|SSO|Device", "Success updating device profile, null data");
							subscriber.onNext(null);
							subscriber.onCompleted();
						}
					}

					@Override
					public void onFailure(AccountRequestType requestType, int httpResponseCode, SSOErrorResponse responseNode)
					{
						DLog.v("YCAuth|SSO|Device", "Failure updating device profile: ErrorCode : " + responseNode.errorCode + " Message: " + SSOErrorResponse.errorMessage);
						subscriber.onError(new Throwable(SSOErrorResponse.errorMessage));
						subscriber.onCompleted();
					}
				});
			}
		});
	}

    /**
     * getProfileSegment returns without a callback when there is no session, so in that case this
     * observable never emits.
     */
    public static Observable<ProfileData> getProfileSegmentObservable(final  String key)
    {
        DLog.v("YCAuth|SSO", "getProfileSegmentObservable");

        return Observable.create(new Observable.OnSubscribe<ProfileData>()
        {
            @Override
            public void call(final Subscriber<? super ProfileData> subscriber)
            {
                BelravelAccountManager.getProfileSegment(key, new AccountRequestListener()
                {
                    @Override
                    public void onSuccess(AccountRequestType requestType, Object responseData)
                    {
                        if(responseData != null)
                        {
                            DLog.v("YCAuth|SSO", "Success fetching user profile, not null data");
                            ProfileData profileData = (ProfileData) responseData;
                            subscriber.onNext(profileData);
                            subscriber.onCompleted();
                        }
                        else
                        {
                            DLog.v("YCAuth|SSO", "Success fetching user profile, null data");
                            subscriber.onNext(null);
                            subscriber.onCompleted();
                        }
                    }

                    @Override
                    public void onFailure(AccountRequestType requestType, int httpResponseCode, SSOErrorResponse responseNode)
                    {
                        DLog.v("YCAuth|SSO", "Failure fetching user profile: ErrorCode : " + responseNode.errorCode + " Message: " + SSOErrorResponse.errorMessage);
                        subscriber.onError(new Throwable(SSOErrorResponse.errorMessage));
                        subscriber.onCompleted();
                    }
                });
            }
        });
    }


    public static Observable<ProfileData> updateProfileSegmentObservable(final String key, final ProfileData data, final boolean updatedOnly)
    {
        DLog.v("YCAuth|SSO", "updateProfileSegmentObservable");

        return Observable.create(new Observable.OnSubscribe<ProfileData>()
        {
            @Override
            public void call(final Subscriber<? super ProfileData> subscriber)
            {
                // Like getProfileSegmentObservable, it stays silent without a session. A
                // successful update also triggers a profile reload inside callbackForSSOMethod.
                BelravelAccountManager.updateProfileSegment(key, data.toKeyValuePairs(updatedOnly), new AccountRequestListener()
                {
                    @Override
                    public void onSuccess(AccountRequestType requestType, Object responseData)
                    {
                        if(responseData != null)
                        {
                            DLog.v("YCAuth|SSO", "Success updating user profile, not null data");
                            ProfileData profileData = (ProfileData) responseData;
                            subscriber.onNext(profileData);
                            subscriber.onCompleted();
                        }
                        else
                        {
                            DLog.v("YCAuth|SSO", "Success updating user profile, null data");
                            subscriber.onNext(null);
                            subscriber.onCompleted();
                        }
                    }

                    @Override
                    public void onFailure(AccountRequestType requestType, int httpResponseCode, SSOErrorResponse responseNode)
                    {
                        DLog.v("YCAuth|SSO", "Failure updating user profile: ErrorCode : " + responseNode.errorCode + " Message: " + SSOErrorResponse.errorMessage);
                        subscriber.onError(new Throwable(SSOErrorResponse.errorMessage));
                        subscriber.onCompleted();
                    }
                });
            }
        });
    }
	public static void registerGigyaUser(final AuthenticationType type, final AccountRequestListener listener, final RegistrationData data)
	{
		// All register methods return without a callback while accounts are disabled. type is only
		// checked for null in this method.
		if(!YC_ACCOUNT_ENABLED || type == null) { return; }
		
		Thread worker = new Thread()
		{
			@Override
			public void run()
			{
				RegisterGigyaUserMethod method = new RegisterGigyaUserMethod(data);
				SSORestMethodResult<AuthTicketInfo> response = method.execute();
				
				// data is the callback context. On 200 the REGISTER branch casts it to
				// SSOCredentials to find which account type was created.
				callbackForSSOMethod(method.getRequestType(), response, listener, data);
			}
		};
		worker.start();
	}
	
	public static void registerUser(final AuthenticationType type, final AccountRequestListener listener, final RegistrationData data)
	{
		if(!YC_ACCOUNT_ENABLED || type == null) { return; }
		
		Thread worker = new Thread()
		{
			@Override
			public void run()
			{
				// The generic registration takes the account type as well as the data. The VERIFY
				// branch calls it to create ONESPORT and CLEENG accounts.
				RegisterUserMethod method = new RegisterUserMethod(type, data);
				SSORestMethodResult<AuthTicketInfo> response = method.execute();
				
				callbackForSSOMethod(method.getRequestType(), response, listener, data);
			}
		};
		worker.start();
	}

	public static void registerTicketmasterUser(final AccountRequestListener listener, final RegistrationData data)
	{
		if(!YC_ACCOUNT_ENABLED) { return; }
		
		Thread worker = new Thread()
		{
			@Override
			public void run()
			{
				RegisterTicketmasterUserMethod method = new RegisterTicketmasterUserMethod(data);
				SSORestMethodResult<AuthTicketInfo> response = method.execute();
				
				callbackForSSOMethod(method.getRequestType(), response, listener, data);
			}
		};
		worker.start();
	}

	public static void registerSportsgroundUser(final AccountRequestListener listener, final RegistrationData data)
	{
		if(!YC_ACCOUNT_ENABLED) { return; }
		
		Thread worker = new Thread()
		{
			@Override
			public void run()
			{
				// Registration here also carries Config.APP_ID.
				RegisterSportsgroundUserMethod method = new RegisterSportsgroundUserMethod(Config.APP_ID, data);
				SSORestMethodResult<AuthTicketInfo> response = method.execute();
				
				callbackForSSOMethod(method.getRequestType(), response, listener, data);
			}
		};
		worker.start();
	}

	public static void registerJanrainUser(final AccountRequestListener listener, final RegistrationData data)
	{
		if(!YC_ACCOUNT_ENABLED) { return; }
		
		Thread worker = new Thread()
		{
			@Override
			public void run()
			{
				RegisterJanrainUserMethod method = new RegisterJanrainUserMethod(data);
				SSORestMethodResult<AuthTicketInfo> response = method.execute();
				
				callbackForSSOMethod(method.getRequestType(), response, listener, data);
			}
		};
		worker.start();
	}

	
	public static void authenticateUser(final AuthenticationType type, final AccountRequestListener listener, SSOCredentials inputCredentials)
	{
		// Returns silently when accounts are disabled or type is null.
		if(!YC_ACCOUNT_ENABLED || type == null) { return; }
		
		SSOCredentials credentials = inputCredentials;
		SSOConfigData.Workflow w = null;
		
		switch (type)
		{
			case FACEBOOK:
				// FACEBOOK uses the SDK's current access token instead of inputCredentials, so a
				// current AccessToken must exist.
				credentials = new AccountCredentials(AuthenticationType.FACEBOOK, AccessToken.getCurrentAccessToken().getToken());
	        	w = getWorkflow(SSOConfigData.WorkflowType.FACEBOOK);
				break;
			case TWITTER:
				TwitterSession session = TwitterCore.getInstance().getSessionManager().getActiveSession();
				// Without an active TWITTER session the call returns and the listener is never
				// called.
				if(session != null)
				{
					credentials = new AccountCredentials(session.getAuthToken());
					DLog.v("YCAuth|SSO", "Attempting YC register/ticket with Twitter token");
					w = getWorkflow(SSOConfigData.WorkflowType.TWITTER);
				}
				else{ DLog.v("YCAuth|SSO", "SESSION IS NULL, Attempting YC register/ticket with Twitter token: "); return; }
				break;
			case TICKETMASTER:
				// Other types keep the supplied credentials. Only the types listed here pick a
				// workflow; the rest send null.
				w = getWorkflow(SSOConfigData.WorkflowType.TICKETMASTER);
				break;
			case INVISION:
				w = getWorkflow(SSOConfigData.WorkflowType.INVISION);
				break;
		}
		
		final SSOConfigData.Workflow workflow = w;
		final SSOCredentials input = credentials;
		Thread worker = new Thread()
		{
			@Override
			public void run()
			{
				// The v2 flag is read when the thread runs, so it reflects whatever the config
				// load has set by then.
				AuthenticateUserMethod method = new AuthenticateUserMethod(Config.APP_ID, SSO_V2_WORKFLOWS_ENABLED, type, workflow, input);
				SSORestMethodResult<AuthTicketInfo> response = method.execute();
				
				// The credentials go in as context so the AUTHENTICATE branch can record the
				// linked type and, on 403, verify them.
				callbackForSSOMethod(method.getRequestType(), response, listener, input);
			}
		};
		worker.start();
	}
	
		public static void verifyUserAccount(final AuthenticationType type, final SSOCredentials credentials, final AccountRequestListener listener)
		{
			// Reached from the 403 handler for ONESPORT and CLEENG. On 200 the VERIFY branch turns
			// a verified profile into a registration that uses the same listener.
			if(!YC_ACCOUNT_ENABLED) { return; }
			
			Thread worker = new Thread()
			{
				@Override
				public void run()
				{
					VerifyAccountMethod method = new VerifyAccountMethod(Config.APP_ID, type, credentials);
					SSORestMethodResult<VerifyResult> response = method.execute();
					
					callbackForSSOMethod(method.getRequestType(), response, listener, credentials);
				}
			};
			worker.start();
		}

	public static void requestAuthedUserAccounts(AccountRequestListener listener)
	{
		// Does nothing without a session. On 200 the server list replaces authList only when it is
		// non-empty.
		if(YC_ACCOUNT_ENABLED && authenticated)
		{
			DLog.v("SSO", "Requesting account linkages***");
			Thread worker = new Thread()
			{
				@Override
				public void run()
				{
					GetLinkedAccountsMethod method = new GetLinkedAccountsMethod();
					SSORestMethodResult<LinkedAccounts> authedAccountsResult = method.execute();
					callbackForSSOMethod(method.getRequestType(), authedAccountsResult, listener, null);
				}
			};
			worker.start();
		}
	}
	
	public static void requestSeatInfo(AccountRequestListener listener)
	{
		// On 200 the returned SeatInfo replaces latestSeatInfo and is persisted before the
		// listener runs.
		DLog.v("SSO", "Updating current seat info***");
		Thread worker = new Thread()
		{
			@Override
			public void run()
			{
				GetSeatInfoMethod method = new GetSeatInfoMethod(Config.APP_ID);
				SSORestMethodResult<SeatInfo> seatInfoResult = method.execute();
				callbackForSSOMethod(method.getRequestType(), seatInfoResult, listener, null);
			}
		};
		worker.start();
	}
	
	public static void linkAccount(final AccountRequestListener listener, final AccountCredentials credentials)
	{
		// Logging tolerates null credentials, but the LINK_ACCOUNT success branch casts and
		// dereferences them.
		final String login = credentials != null ? String.valueOf(credentials.accountType) : "who knows, credentials are null";
		DLog.v("SSO", "Link API called for type: " + login);
		Thread worker = new Thread()
		{
			@Override
			public void run()
			{
				LinkAccountMethod method = new LinkAccountMethod(credentials);
				SSORestMethodResult<SSOResource> authedAccountsResult = method.execute();
				// The credentials are passed as context so a 200 adds their accountType to
				// authList and a 403 reaches the link-specific message.
				callbackForSSOMethod(method.getRequestType(), authedAccountsResult, listener, credentials);
			}
		};
		worker.start();
	}
	
	public static void unlinkAccount(final AccountRequestListener listener, final AuthenticationType type)
	{
		DLog.v("SSO", "Unlink API called for type: " + type);
		Thread worker = new Thread()
		{
			@Override
			public void run()
			{
				UnlinkAccountMethod method = new UnlinkAccountMethod(type);
				SSORestMethodResult<SSOResource> authedAccountsResult = method.execute();
				// The type is passed as context so UNLINK_ACCOUNT removes exactly that entry from
				// authList.
				callbackForSSOMethod(method.getRequestType(), authedAccountsResult, listener, type);
			}
		};
		worker.start();
	}
	
	public static void checkIdentityAvailability(final AuthenticationType type, final AccountRequestListener listener, final String identification)
	{
		DLog.v("SSO|RestMethod", "Checking availability for id: " + identification);
		Thread worker = new Thread()
		{
			@Override
			public void run()
			{
				CheckAvailableMethod method = new CheckAvailableMethod(identification);
				SSORestMethodResult<AvailabilityCheck> response = method.execute();
				
				// type only serves as context. A 200 whose identity is not available still reaches
				// onFailure, with code 200 and an "Account Exists" message.
				callbackForSSOMethod(method.getRequestType(), response, listener, type);
			}
		};
		worker.start();
	}
	
	public static void getProfileSegment(final String key, final AccountRequestListener listener)
	{
		// Checks the field rather than isUserAuthenticated, so Config.CANNED does not bypass it.
		// Without a session no callback occurs.
		if(!authenticated){ return; }
		Thread worker = new Thread()
		{
			@Override
			public void run()
			{
				ProfileSegmentMethod method = new ProfileSegmentMethod(key);
				SSORestMethodResult<ProfileData> response = method.execute();
				callbackForSSOMethod(method.getRequestType(), response, listener, null);
			}
		};
		worker.start();
	}
	
	public static void updateProfileSegment(final String key, final List<KeyValuePair> fields, final AccountRequestListener listener)
	{
		// On 200 the segmentation token is cleared and the stored profile is reloaded after the
		// listener runs.
		if(!authenticated){ return; }
		Thread worker = new Thread()
		{
			@Override
			public void run()
			{
				ProfileSegmentMethod method = new ProfileSegmentMethod(key, fields);
				SSORestMethodResult<ProfileData> response = method.execute();
				callbackForSSOMethod(method.getRequestType(), response, listener, null);
			}
		};
		worker.start();
	}
	
	public static void getDeviceProfileSegment(final String key, final AccountRequestListener listener)
	{
		// Device segments need no user session and are sent regardless of login state.
		Thread worker = new Thread()
		{
			@Override
			public void run()
			{
				DeviceProfileSegmentMethod method = new DeviceProfileSegmentMethod(key);
				SSORestMethodResult<ProfileData> response = method.execute();
				callbackForSSOMethod(method.getRequestType(), response, listener, null);
			}
		};
		worker.start();
	}
	
	public static void updateDeviceProfileSegment(final String key, final ArrayList<KeyValuePair> fields, final AccountRequestListener listener)
	{
		Thread worker = new Thread()
		{
			@Override
			public void run()
			{
				DeviceProfileSegmentMethod method = new DeviceProfileSegmentMethod(key, fields);
				SSORestMethodResult<ProfileData> response = method.execute();
				callbackForSSOMethod(method.getRequestType(), response, listener, null);
			}
		};
		worker.start();
	}
	
	public static void updateProfileCarrierString()
	{
		// Fire-and-forget: sends one "carrier" field to the USER segment and discards the
		// response, so nothing reports failures.
		Thread worker = new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				ArrayList<KeyValuePair> carrierList = new ArrayList<KeyValuePair>();
				carrierList.add(new KeyValuePair("carrier", CarrierData.getCarrierString()));
				ProfileSegmentMethod method = new ProfileSegmentMethod("USER", carrierList, true);
				method.execute();
			}
		});
		worker.start();
	}
	
	public static void getBasicUserProfile(final AccountRequestListener listener){
		// Passes a null field list, which the callback's reload path treats as a request for every
		// field.
		if(!authenticated){ return; }
		getCombinedUserProfile(listener,null);
	}

	public static void getBasicUserProfile(final AccountRequestListener listener,final ArrayList<String> requested_fields)
	{
		if(!authenticated){ return; }
		getCombinedUserProfile(listener,requested_fields);
	}
	
	private static void getCombinedUserProfile(final AccountRequestListener listener,final ArrayList<String> requested_fields)
	{
		// The POST result goes through callbackForSSOMethod under whatever request type the method
		// reports.
		if(!authenticated){ return; }
		Thread worker = new Thread()
		{
			@Override
			public void run()
			{
				CombinedProfilePOSTMethod method = new CombinedProfilePOSTMethod(requested_fields);
				SSORestMethodResult<ProfileData> response = method.execute();
				callbackForSSOMethod(method.getRequestType(), response, listener, null);
			}
		};
		worker.start();
	}

	private static void fetchCombinedProfileSegment(final AccountRequestListener listener, final String segment)
	{
		if(!authenticated){ return; }
		Thread worker = new Thread()
		{
			@Override
			public void run()
			{
				CombinedProfileGETMethod method = new CombinedProfileGETMethod(segment);
				SSORestMethodResult<ProfileData> response = method.execute();
				callbackForSSOMethod(method.getRequestType(), response, listener, null);
			}
		};
		worker.start();
	}
	
	public static void beginPasswordReset(final AccountRequestListener listener, final ForgotPasswordData data)
	{
		// The password reset steps only relay success, with null data, or failure. None of them
		// changes session state.
		Thread worker = new Thread()
		{
			@Override
			public void run()
			{
				BeginPasswordResetMethod method = new BeginPasswordResetMethod(data);
				SSORestMethodResult<SSOResource> response = method.execute();
				callbackForSSOMethod(method.getRequestType(), response, listener, null);
			}
		};
		worker.start();
	}
	
	public static void validatePasswordReset(final AccountRequestListener listener, final ForgotPasswordData data)
	{
		Thread worker = new Thread()
		{
			@Override
			public void run()
			{
				ValidatePasswordResetMethod method = new ValidatePasswordResetMethod(data);
				SSORestMethodResult<SSOResource> response = method.execute();
				callbackForSSOMethod(method.getRequestType(), response, listener, null);
			}
		};
		worker.start();
	}
	
	public static void finishPasswordReset(final AccountRequestListener listener, final ForgotPasswordData data)
	{
		Thread worker = new Thread()
		{
			@Override
			public void run()
			{
				FinishPasswordResetMethod method = new FinishPasswordResetMethod(data);
				SSORestMethodResult<SSOResource> response = method.execute();
				callbackForSSOMethod(method.getRequestType(), response, listener, null);
			}
		};
		worker.start();
	}
	
/********************************WEB INTERFACE**************************************************************************/
	public static void setYCAccountFromWebBridge(String accessTicket, String expiration, String yinzId, boolean created)
	{
		// Adopts a session handed over from web content. An empty ticket or expiration is ignored.
		if(TextUtils.isEmpty(accessTicket) || TextUtils.isEmpty(expiration))  //Shouldn't be empty
		{
			DLog.v("SSO|WEB|YCAuth", "YC Ticket Not Valid");
		}
		else
		{
			DLog.v("SSO|WEB|YCAuth", "Found valid YC ticket: \nExpiration: " + expiration);
			// A ticket equal to the cached one is ignored, so repeated bridge calls don't repeat
			// the login side effects below.
			if(!accessTicket.equals(BelravelAccountManager.accessTicket)) 
			{
				AuthTicketInfo ticket = new AuthTicketInfo(accessTicket, expiration, true, true, created);
				RxBus.getInstance().post(new AnalyticsEventSSOAuthComplete(true, AuthenticationType.BELRAVEL, ticket.accountCreated));
				// Stored like a native login: ticket first, then the id, then the account list and
				// push tags.
				setAuthInfo(context, ticket);
				
				if(yinzId != null && yinzId.length() > 0)
				{
					setYinzId(context, yinzId);
					AnalyticsManager.setYinzId(context, yinzId, ticket.ticket);
				}

				BelravelAccountManager.setAuthType(context, AuthenticationType.NONE);
				BelravelAccountManager.addAuthedUserAccount(context, BelravelAccountManager.authType);

				// Syncs links from the server, which replaces authList only when the server
				// returns entries.
				BelravelAccountManager.requestAuthedUserAccounts(null);
				
				if(BetterC2DMManager.isRegistered()) {setupPushforSSO();}
				// Cleared so the next segmentation request is made for the new session.
				if(token != null) { token = null; }

				loadUserData();

				RxBus.getInstance().post(new UserSSOEvent(true));
			}
			
		}
	}
	
/********************************INTERNAL LOGIC**************************************************************************/
	private static void callbackForSSOMethod(AccountRequestType type, SSORestMethodResult restResult, AccountRequestListener listener, Object context)
	{
		// Central dispatcher, run on the request's worker thread. It branches on HTTP status (200,
		// 401, 403, other) and then on request type. context carries per-request data
		// (credentials, registration data or an AuthenticationType) and each branch casts it to
		// what its request passed.
		SSOResponse response = restResult.getSSOResponse();
		Node responseNode = response.getResponseNode();
		int code = response.getHttpResponseCode();
		
		// Filled only for TICKETMASTER_ARCHTICS logins, which reload just one profile field.
		ArrayList<String> requested_fields = new ArrayList<String>();
		
		if(code == 200)
		{
			switch (type)
			{
				case REGISTER:
				case AUTHENTICATE:
					// Requires context to be an SSOCredentials, which authenticateUser and the
					// register methods supply.
					AuthenticationType authType = ((SSOCredentials)context).getAuthenticationType();
					
					DLog.v("YCAuth", "Successfully retrieved YC Ticket, storing and returning to caller. For auth type: " + authType);
					DLog.v("YCAuth", "Yinz id: : " + responseNode.getTextForChild("YinzId"));
					
					AuthTicketInfo ticket = (AuthTicketInfo) restResult.getResource();
					
					// Order matters here. The ticket is stored before the id and analytics calls,
					// authList is updated before the server refresh, and the listener runs before
					// the segmentation token is dropped and the profile reload starts.
					RxBus.getInstance().post(new AnalyticsEventSSOAuthComplete(true, AuthenticationType.BELRAVEL, ticket.accountCreated));
					
					setAuthInfo(BelravelAccountManager.context, ticket);
					
					// The id comes from the raw response node, not from the parsed AuthTicketInfo.
					String yinzId = responseNode.getTextForChild("YinzId");
					setYinzId(BelravelAccountManager.context, yinzId);
                    AnalyticsManager.setYinzId(BelravelAccountManager.context, yinzId, ticket.ticket);

					// The deprecated single type is reset and the real login type is appended to
					// authList.
					BelravelAccountManager.setAuthType(BelravelAccountManager.context, AuthenticationType.NONE);
					BelravelAccountManager.addAuthedUserAccount(BelravelAccountManager.context, authType);

					BelravelAccountManager.requestAuthedUserAccounts(null);
					
					// Re-registers push so the SSO notification tags follow the new session.
					if(BetterC2DMManager.isRegistered()) {setupPushforSSO();}

					if(authType == AuthenticationType.TICKETMASTER)
					{
						// For TICKETMASTER logins the credentials must be AccountCredentials.
						// Their id and pass and the new ticket with its absolute expiry go to
						// TicketmasterManager.
						AccountCredentials credentials = (AccountCredentials)context;

						TicketmasterManager.setUserName(BelravelAccountManager.context, credentials.accountId);
						TicketmasterManager.setPin(credentials.accountPass);
						TicketmasterManager.setAuthInfo(BelravelAccountManager.context, ticket.ticket, ticket.expiration_abs_string);
					}

					if(authType == AuthenticationType.VERITIX)
					{
						AccountCredentials credentials = (AccountCredentials)context;
					}
					
					if(authType == AuthenticationType.ONESPORT)
					{
						if(context instanceof AccountCredentials)
						{
						}
						else
						{
							RegistrationData data = (RegistrationData)context;
						}
					}
					
					if(authType == AuthenticationType.CLEENG)
					{
						if(context instanceof AccountCredentials)
						{
						}
						else
						{
							RegistrationData data = (RegistrationData)context;
						}
					}

					if(authType == AuthenticationType.FIVE_HUNDRED_FRIENDS)
					{
						if(context instanceof AccountCredentials)
						{
						}
					}
					
					if(listener != null) listener.onSuccess(type, ticket);
					
					if(token != null) { token = null; }

					// ARCHTICS logins reload only id_global; every other type reloads the full
					// profile.
					if(authType == AuthenticationType.TICKETMASTER_ARCHTICS){
						try{
							requested_fields.add("id_global");
							loadUserData(requested_fields);}
						catch (Exception e){
							e.printStackTrace();
						}
					}
					else{
						loadUserData(); // request all fields
					}
					// Posted after the listener and the reload start, so subscribers see the
					// stored ticket and link.
					RxBus.getInstance().post(new UserSSOEvent(true));
					break;
					
				case AVAILABLE:
					DLog.v("YCAuth", "200 Response from available check, now checking response");
					// A 200 does not mean available. When isAvailable is false, the listener gets
					// onFailure with code 200 and an "Account Exists" message.
					if(((AvailabilityCheck)restResult.getResource()).isAvailable() && listener != null)
					{
						listener.onSuccess(type, null);
						break;
					}
					if(listener != null) { listener.onFailure(type, code, new SSOErrorResponse(responseNode, code, "Account Exists", "An account already exists under this identity.  Please log in with your existing account, or provide a different username.")); }
					break;
				
				case VERIFY:
					// For a verified ONESPORT or CLEENG account, the profile entries first_name,
					// last_name and birth_date are mapped into registration keys. The credentials'
					// id and pass become email and password, and registerUser runs with the same
					// listener, which then receives the REGISTER result.
					AuthenticationType authTypeForVerify = ((SSOCredentials)context).getAuthenticationType();
					
					if(((VerifyResult)restResult.getResource()).isVerified())
					{
						if(authTypeForVerify == AuthenticationType.ONESPORT)
						{
							RegistrationData data = new RegistrationData(authTypeForVerify);
							Node entryListNode = responseNode.getChildWithName("Profile");
							for (Node profileEntry : entryListNode.getChildrenWithName("Entry"))
							{
								String key = profileEntry.getTextForChild("Key");
								String value = profileEntry.getTextForChild("Value");
								
								if(key.equals("first_name")){ data.put(KEY_FIRST_NAME, value); }
								else if(key.equals("last_name")){ data.put(KEY_LAST_NAME, value); }
								else if(key.equals("birth_date")){ data.put(KEY_DOB, value); }
							}
							
							AccountCredentials credentials = (AccountCredentials)context;
							data.put(KEY_EMAIL, credentials.accountId);
							data.put(KEY_PASSWORD, credentials.accountPass);

							BelravelAccountManager.registerUser(AuthenticationType.ONESPORT, listener, data);
						}
						else if(authTypeForVerify == AuthenticationType.CLEENG)
						{
							RegistrationData data = new RegistrationData(authTypeForVerify);
							Node entryListNode = responseNode.getChildWithName("Profile");
							for (Node profileEntry : entryListNode.getChildrenWithName("Entry"))
							{
								String key = profileEntry.getTextForChild("Key");
								String value = profileEntry.getTextForChild("Value");
								
								if(key.equals("first_name")){ data.put(KEY_FIRST_NAME, value); }
								else if(key.equals("last_name")){ data.put(KEY_LAST_NAME, value); }
								else if(key.equals("birth_date")){ data.put(KEY_DOB, value); }
							}
							
							AccountCredentials credentials = (AccountCredentials)context;
							data.put(KEY_EMAIL, credentials.accountId);
							data.put(KEY_PASSWORD, credentials.accountPass);

							BelravelAccountManager.registerUser(AuthenticationType.CLEENG, listener, data);
						}
					}
					else
					{
						// An unverified result reaches the listener as a failure carrying the 200
						// code.
						if(listener != null) { listener.onFailure(type, code, new SSOErrorResponse(responseNode, code)); }
					}
					break;
				
				case GET_ACCOUNT_LINKAGES:
					LinkedAccounts authedAccountsResult = (LinkedAccounts)restResult.getResource(); 
					// An empty or missing server list keeps the local one. The listener gets null
					// data either way.
					if(authedAccountsResult != null && authedAccountsResult.size() > 0) { setAuthedUserAccounts(BelravelAccountManager.context, authedAccountsResult); }
					
					if(listener != null) { listener.onSuccess(type, null);}
					break;
				case LINK_ACCOUNT:
					AccountCredentials credentials = (AccountCredentials)context;
					
					DLog.v("YCAuth", "Successfully linked account, returning to caller, storing auth type: " + credentials.accountType);
					
					// The type is added locally at once, then re-synced from the server in the
					// background.
					BelravelAccountManager.addAuthedUserAccount(BelravelAccountManager.context, credentials.accountType);
					
					BelravelAccountManager.requestAuthedUserAccounts(null);
					
					if(credentials.accountType == AuthenticationType.TICKETMASTER)
					{
						TicketmasterManager.setUserName(BelravelAccountManager.context, credentials.accountId);
						TicketmasterManager.setPin(credentials.accountPass);
						// Linking passes the current session ticket and expiry, not a new ticket,
						// to the ticketing managers.
						TicketmasterManager.setAuthInfo(BelravelAccountManager.context, accessTicket, tokenExpiration);
					}
					else if(credentials.accountType == AuthenticationType.VERITIX)
					{
						Log.v("YCAuth", "In block for Veritix");
						VeritixManager.setAuthInfo(BelravelAccountManager.context, accessTicket, tokenExpiration);
					}
					
					//Segmentation token is now stale
					if(token != null) { token = null; }
					
					if(listener != null) { listener.onSuccess(type, null); }
					break;
				case UNLINK_ACCOUNT:
					AuthenticationType unlinkAuthType = (AuthenticationType)context;
					
					DLog.v("YCAuth", "Successfully unlinked account, returning to caller, removing auth type: " + unlinkAuthType);
					
					//Remove from auth type list
					BelravelAccountManager.removeAuthedUserAccount(BelravelAccountManager.context, unlinkAuthType);
					
					//Segmentation token is now stale
					if(token != null) { token = null; }
					
					if(listener != null) { listener.onSuccess(type, null); }
					break;
				case GET_PROFILE_SEGMENT:
					
					DLog.v("YCAuth|Profile", "Successfully retrieved profile, returning to caller");
					
					// Passed to the listener without being stored in userProfile.
					ProfileData data = (ProfileData)restResult.getResource();
					
					if(listener != null) { listener.onSuccess(type, data); }
					break;
				case UPDATE_PROFILE_SEGMENT:
					
					DLog.v("YCAuth|Profile", "Successfully UPDATED profile segment, returning to caller");
					
					ProfileData pData = (ProfileData)restResult.getResource();
					
					//Segmentation token is now stale
					if(token != null) { token = null; }
					
					if(listener != null) { listener.onSuccess(type, pData); }

					// Runs after the listener so the stored profile refreshes with the updated
					// segment.
					loadUserData();
					break;
					
				case GET_COMBINED_PROFILE:
					
					DLog.v("YCAuth|Profile", "Successfully retrieved profile, returning to caller");
					
					// Merged into the stored profile through updateStoredUserProfile. A non-empty
					// YinzId then overwrites the stored id, and the listener runs before
					// UserProfileLoadedEvent is posted.
					ProfileData combinedProfileData = (ProfileData)restResult.getResource();
					RxBus.getInstance().post(new AnalyticsProfileUpdatedEvent(combinedProfileData));
					updateStoredUserProfile(BelravelAccountManager.context, combinedProfileData);
					
					String incomingYinzId = combinedProfileData.getYinzId();
					if(incomingYinzId != null && incomingYinzId.length() > 0)
					{
						setYinzId(BelravelAccountManager.context, incomingYinzId);
                        AnalyticsManager.setYinzId(BelravelAccountManager.context, incomingYinzId, accessTicket);
					}
					
					if(listener != null) {  listener.onSuccess(type, combinedProfileData); }
					RxBus.getInstance().post(new UserProfileLoadedEvent());

					// if taicketing token is in profile
					if(!TextUtils.isEmpty(combinedProfileData.getTicketingID()))
						ticketingToken = combinedProfileData.getTicketingID();
					break;
				
				case GET_SEAT_INFO:
					SeatInfo info = (SeatInfo)restResult.getResource();
					// Stored and persisted before the listener runs, so getSeatInfo already
					// returns the new value inside the callback.
					setLatestSeatInfo(BelravelAccountManager.context, info);
					
					if(listener != null)
					{
						listener.onSuccess(type, info);
					}					
					break;
				case PW_RESET_BEGIN:
					DLog.v("YCAuth", "Successful Reset BEGIN, returning to caller");
					
					if(listener != null) { listener.onSuccess(type, null); }
					break;
				case PW_RESET_VALIDATE:
					DLog.v("YCAuth", "Successful Reset VALIDATE, returning to caller");
					if(listener != null) { listener.onSuccess(type, null); }
					break;
				case PW_RESET_END:
					DLog.v("YCAuth", "Successful Reset END, returning to caller");
					if(listener != null) { listener.onSuccess(type, null); }
					break;
					
				case GET_YC_DEVICE_TOKEN:
					DLog.v("YCAuth", "Successful, returning to caller");
					DeviceToken token = (DeviceToken)restResult.getResource();

					// Only forwarded; registerInDeviceStore's listener persists it through
					// setDeviceInfo.
					if(listener != null) { listener.onSuccess(type, token); }
					break;
			}
		}
		else if(code == 401)
		{
			// A 401 on any request ends the session. It posts a failed-auth analytics event, logs
			// out, calls the listener and then shows a login prompt.
			DLog.v("YCAuth", "Received 401 from server for request type: " + type.name());

			RxBus.getInstance().post(new AnalyticsEventSSOAuthComplete(false, AuthenticationType.BELRAVEL, false));
			
			logoutSync(BelravelAccountManager.context);
			
			SSOErrorResponse failureResponse = (SSOErrorResponse)response;
			String errorTitle; 
			String errorMessage;
			
			if(failureResponse != null)
			{
				errorTitle = SSOErrorResponse.errorTitle;
				errorMessage = SSOErrorResponse.errorMessage; 

				// An error body is forwarded with code 401. Without one the listener gets
				// CODE_YC_TICKET_EXPIRED and a session-expired message.
				if(listener != null) { listener.onFailure(type, code, failureResponse); }
			}
			else
			{
				errorTitle = "Session Expired";
				if(listener != null) { listener.onFailure(type, AccountRequestListener.CODE_YC_TICKET_EXPIRED, new SSOErrorResponse(response.getResponseNode(), code, "Session Expired", "Your account session has expired.  Please log in to continue using account-based features.")); }
				errorMessage = "Your account session has expired.  Please log in to continue using account-based features.";
			}
			
			// The prompt's action asks the landing page for a REFRESH_TICKET flow.
			promptUserLogin(errorTitle, errorMessage);
		}
		else if(code == 403)
		{
			DLog.v("YCAuth", "Received 403 from server.  Request type is " + type);

			SSOCredentials credentials = null;
			AuthenticationType authType = null;
			
			// Credentials come from auth, register, link and verify calls; an AuthenticationType
			// comes from unlink and availability calls.
			if(context instanceof SSOCredentials)
			{
				credentials = (SSOCredentials)context;
				authType = credentials.getAuthenticationType();
			}
			
			if(context instanceof AuthenticationType)
			{
				authType = (AuthenticationType)context;
			}
			
			// LINK_ACCOUNT and REGISTER return early with their own failure callback, as does
			// AUTHENTICATE when it hands the listener to verifyUserAccount. All other cases
			// continue to the generic 403 handling below.
			switch(type)
			{
				// Link failures return here with the server error or a generic message and skip
				// the default block.
				case LINK_ACCOUNT:
					DLog.v("YCAuth", "Received 403 from server in Link Additional Account.  Usually means nvalid ticket plan or duplicate link request.");
					
					SSOErrorResponse failureResponse = (SSOErrorResponse)response;
					
					if(failureResponse != null)
					{
						if(listener != null) { listener.onFailure(type, code, failureResponse); }
					}
					else
					{
						DLog.v("YCAuth", "Connection data null in /link 403 block, returning generic hardcoded message");
						if(listener != null) {  listener.onFailure(type, code, new SSOErrorResponse(responseNode, code, "Error", "There was a problem with this request.  Please try again later.")); }
					}
					return;
				
				case AUTHENTICATE:

					// A 403 on login usually means no account exists for these credentials.
					// UserSSOEvent(false) is posted before any fallback.
					RxBus.getInstance().post(new AnalyticsEventSSOAuthComplete(true, AuthenticationType.BELRAVEL, false));

					DLog.v("YCAuth", "Received 403 from server from Authentication.  Usually means no YC account exists.");
					
					RxBus.getInstance().post(new UserSSOEvent(false));
					// ONESPORT and CLEENG fall back to verify-then-register with the same listener
					// and return. Other types fall through to the generic failure below.
					if(authType == AuthenticationType.ONESPORT && credentials != null)
					{
						verifyUserAccount(AuthenticationType.ONESPORT, credentials, listener);
						return;
					}
					else if(authType == AuthenticationType.CLEENG && credentials != null)
					{
						verifyUserAccount(AuthenticationType.CLEENG, credentials, listener);
						return;
					}
					
					break;
					
				case REGISTER:
					SSOErrorResponse errResponse2 = (SSOErrorResponse)response;
					
					// The listener hears only when an error body exists, but UserSSOEvent(false)
					// is posted either way.
					if (listener != null && errResponse2 != null) {
						listener.onFailure(type, code, errResponse2);
					}

					RxBus.getInstance().post(new UserSSOEvent(false));
					
					return;
				default: 
					break;
			}

			//Remaining AUTHENTICATE cases and all other request types get the generic failure handling
			DLog.v("YCAuth", "Received 403 from server, default block");
			// The listener gets either the server's error body or a generic message built on the
			// response node, always with code 403.
			SSOErrorResponse errResponse = (SSOErrorResponse)response;
			
			if(errResponse != null)
			{
				if(listener != null) { listener.onFailure(type, code, errResponse); }
			}
			else
			{
				DLog.v("YCAuth", "Connection data null in /link 403 block, returning generic hardcoded message");
				if(listener != null) {  listener.onFailure(type, code, new SSOErrorResponse(responseNode, code, "Error", "There was a problem with this request.  Please try again later.")); }
			}
		}
		else
		{
			// Any other status reaches the listener with that code. Session state is left
			// untouched, unlike the 401 path.
			DLog.v("YCAuth", "Failed to retrieve YC Ticket in request(), returning to caller");
			
			SSOErrorResponse errResponse = (SSOErrorResponse)response;
			
			if(errResponse != null)
			{
				if(listener != null) { listener.onFailure(type, code, errResponse); }
			}
			else
			{
				DLog.v("YCAuth", "Connection data null, returning generic hardcoded message");
				if(listener != null) { listener.onFailure(type, code, new SSOErrorResponse(responseNode, code, "Error", "There was a problem with this request.  Please try again later.")); }
			}
		}
	}
	
/********************************USER USER SETTINGS**************************************************************************/
	//Clears the local session and logs out of linked services
	public static void logoutSync(Context c)
	{
		// A null context makes logout a no-op. The stored context is null before initialization.
		if(c == null){ return; }
		
		DLog.v("YCAuth|SSO", "*****LOGGING OUT******** of YC Manager, setting auth type to NONE");
		// Memory is cleared first, so readers during the rest of logout see a signed-out state.
		// Profile and seat info become empty objects rather than null.
		BelravelAccountManager.accessTicket = null;
		BelravelAccountManager.tokenExpiration = null;
		BelravelAccountManager.authenticated = false;
		BelravelAccountManager.username = "";
		BelravelAccountManager.yinzId = null;
		BelravelAccountManager.token = null;
		
		BelravelAccountManager.userProfile = new ProfileData();
		BelravelAccountManager.latestSeatInfo = new SeatInfo();
		
		// apply() persists asynchronously. The device token, ticketing token, user records and SSO
		// version are kept.
		SharedPreferences prefs = c.getSharedPreferences(PREFERENCES_FILE_NAME, Context.MODE_PRIVATE);
		Editor ed = prefs.edit();
		ed.remove(PREFERENCE_ACCESS_TOKEN);
		ed.remove(PREFERENCE_YINZ_ID);
		ed.remove(PREFERENCE_EXPIRATION);
		ed.remove(PREFERENCE_AUTHORIZED);
		ed.remove(PREFERENCE_USERNAME);
		ed.remove(PREFERENCE_USER_PROFILE);
		ed.remove(PREFERENCE_SEAT_INFO);
		ed.remove(PREFERENCE_AUTH_LIST);
		ed.remove(PREFERENCE_AUTH_TYPE);
		ed.apply();
		
		//Tell analytics we are logging out and clear auth data
		AnalyticsManager.clearYinzId(c);
		
		// Loyalty logout runs only when that feature is enabled.
		if(LoyaltyManager.YC_LOYALTY_ENABLED)
			LoyaltyManager.logoutSync(c);
		
		// authList still holds the pre-logout links here. It decides which services to sign out
		// and is reset only at the end.
		DLog.v("SSO", "Logging user out.  Auth list is null: " + (authList == null));
		if(authList != null)
		{
			for (AuthenticationType authType : authList)
            {
				DLog.v("SSO", "Auth list entry: " + authType);
            }
		}
		
		//Log other services out
		if(isAccountLinked(AuthenticationType.FACEBOOK) || authType == AuthenticationType.FACEBOOK)
		{
			DLog.v("SSO|Facebook", "Logging out facebook from sso logout");
			FacebookManager.logoutLocal(c);
		}
		else
		{
			DLog.v("SSO|Facebook", "NOT Logging out facebook from sso logout");
		}
		
		if(isAccountLinked(AuthenticationType.TICKETMASTER) || authType == AuthenticationType.TICKETMASTER)
		{
			DLog.v("SSO|Ticketmaster", "Logging out Ticketmaster from sso logout");
			TicketmasterManager.logout(c);
		}
		else
		{
			DLog.v("SSO|Ticketmaster", "NOT Logging out ticketmaster from sso logout");
		}

		if(isAccountLinked(AuthenticationType.TICKETMASTER_ARCHTICS) || authType == AuthenticationType.TICKETMASTER_ARCHTICS)
		{
			DLog.v("SSO|Ticketmaster|Arctics", "Logging out Ticketmaster from sso logout");
			PresenceSDK.getPresenceSDK(c).logOut();
		}
		else
		{
			DLog.v("SSO|Ticketmaster|Arctics", "NOT Logging out ticketmaster from sso logout");
		}

		if(isAccountLinked(AuthenticationType.VERITIX) || authType == AuthenticationType.VERITIX)
		{
			DLog.v("SSO|Ticketmaster", "Logging out Ticketmaster from sso logout");
			VeritixManager.logout(c);

			// An integration action event is fired along with the VERITIX logout.
			IntegrationEventManager.performActionEvent("sso login event action type", "linked-veritix");
		}
		else
		{
			DLog.v("SSO|Veritix", "NOT Logging out veritix from sso logout");
		}

		// ONESPORT and CLEENG test authList directly instead of through isAccountLinked, with the
		// same result for a loaded list.
		if((authList != null && authList.contains(AuthenticationType.ONESPORT)) || authType == AuthenticationType.ONESPORT)
		{
			DLog.v("SSO|OneSport", "Logging out OneSport from sso logout");
			OneSportManager.logout(c);
		}
		else
		{
			DLog.v("SSO|OneSport", "NOT Logging out OneSport from sso logout");
		}
		
		if((authList != null && authList.contains(AuthenticationType.CLEENG)) || authType == AuthenticationType.CLEENG)
		{
			DLog.v("SSO|Cleeng", "Logging out Cleeng from sso logout");
			CleengManager.logout(c);
		}
		else
		{
			DLog.v("SSO|Cleeng", "NOT Logging out Cleeng from sso logout");
		}
		
		if(isAccountLinked(AuthenticationType.AXS) || authType == AuthenticationType.AXS)
		{
			DLog.v("SSO|AXS", "Logging out AXS from sso logout");
			AXSSDK.getUser().signOut();
		}
		else
		{
			DLog.v("SSO|AXS", "NOT Logging out AXS from sso logout");
		}
		
		//We need to update our push registration when we log out
		if(BetterC2DMManager.isRegistered()) { setupPushforSSO(); }

		// Resets only memory; the matching preference keys were removed above.
		authList = new AuthedUserAccounts();
        authType = AuthenticationType.NONE;

        // Posted last, so subscribers see a fully cleared session.
        RxBus.getInstance().post(new UserSSOEvent(false));
        RxBus.getInstance().post(new AnalyticsEventSSOLogout());
	}
	
	/**
	 * Extra keys read by StatusNotificationDialogActivity for its text and its follow-up action
	 * URL.
	 */
	private static final String EXTRA_TITLE = "notification dialog extra title";
	private static final String EXTRA_MESSAGE = "notification dialog extra message";
	private static final String EXTRA_ACTION = "notification dialog extra action";
	
	private static void promptUserLogin(String title, String message, String ypType)
	{
		Intent intent = new Intent(context, StatusNotificationDialogActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(EXTRA_MESSAGE, message);
        // The action URL carries the given type as the SSO_LANDING query value.
        intent.putExtra(EXTRA_ACTION, "yc://feature/SSO_LANDING?type=" + ypType);
		context.startActivity(intent);
	}

	/**
	 * When set, replaces the built-in promo routing in initLandingPage for every feature.
	 */
	private static CustomLandingPage customLandingPageHandler = null;
	public static void customizeLandingPage(CustomLandingPage handler) {
		customLandingPageHandler = handler;
	}

	//init the landing page with a specific feature
	public static Intent initLandingPage(Context c, SSOConfigData.SSOFeatureType feature, YCUrl url, boolean embeded, boolean start)
	{
		Intent i = initLandingPage(c, feature, url, embeded);
		// Returns the intent whether or not it was started; start launches it from c as given.
		if (start)
		{
			c.startActivity(i);
		}
		return i;
	}
	
	//init the landing page with a specific feature
	public static Intent initLandingPage(Context c, SSOConfigData.SSOFeatureType feature, YCUrl url, boolean embeded)
	{
		return initLandingPage(c, feature.name(), url, embeded);
	} 

	public interface CustomLandingPage {
		public Intent init(Context c, String featureId, YCUrl url, boolean embeded);
	}

	public static Intent initLandingPage(Context c, String feature, YCUrl url, boolean embeded)
	{
		// A custom handler short-circuits routing. Otherwise the feature's promo config picks the
		// screen. DEFAULT and BUTTONS open SSOLandingActivity, WEB opens AuthWebActivity,
		// TICKETMASTER_PRESENCE configures and opens the presence launcher, and AFL opens
		// AflSSOLandingActivity. Any other value leaves the result null.
		if (customLandingPageHandler != null) {
			return customLandingPageHandler.init(c, feature, url, embeded);
		}

		SSOConfigData.PromoConfig promoConfig = BelravelAccountManager.getLandingPromoConfig(feature);

		Intent intent = null;

		switch (promoConfig.promoType)
		{
			case DEFAULT:
			case BUTTONS:
				intent = new Intent(c, SSOLandingActivity.class);
				intent.putExtra("sso feature id", feature);
				intent.putExtra("sso feature embedded", embeded);
				if(url != null)
				{
					intent.putExtra("sso feature ycurl", url.toStringUrl());
				}
				break;
			case WEB:
				intent = new Intent(c, AuthWebActivity.class);
				intent.putExtra("web sso feature id", feature);
				intent.putExtra("web sso feature embedded mode", embeded);
				if(url != null)
				{
					intent.putExtra("web sso feature ycurl", url.toStringUrl());
				}
				break;
			case TICKETMASTER_PRESENCE:
				// Reduces to: signed out, or signed in without a TICKETMASTER_ARCHTICS link.
				// Example: signed in with that link gives false, which skips the existing-user
				// screen.
				boolean showExistingUserScreen = (!isUserAuthenticated() || isUserAuthenticated() && !isAccountLinked(AuthenticationType.TICKETMASTER_ARCHTICS)) ;

				intent = new Intent(c, TicketMasterPresLauncherActivity.class);
				intent.putExtra("TM SSO feature embedded", embeded);

				// Every key read here must exist in extraData, since toString() is called on three
				// of the values. brandingColor must be a string that Color.parseColor accepts,
				// such as "#FF0000", or it throws IllegalArgumentException.
				YCTMPresenceLoginAPIInitializer.initialize(new YCTMPresenceLoginAPIInitializer.Builder()
						.showTicketsScreen(promoConfig.extraData.get("showTicketsScreen").toString())
						.useNewAccountManager(promoConfig.extraData.get("newAccountManager").toString())
						.logIntoSSO(promoConfig.extraData.get("logInToSSO").toString())
						.teamName((String)promoConfig.extraData.get("teamDisplayName"))
						.loginButton((String)promoConfig.extraData.get("loginButton"))
						.hostKey((String)promoConfig.extraData.get("hostKey")));

				intent.putExtra("TM PRESENCE BRANDING COLOR",Color.parseColor((String)promoConfig.extraData.get("brandingColor")));

				intent.putExtra("TM SSO for existing users", showExistingUserScreen);

				if (url != null)
				{
					// This branch passes the YCUrl object itself; the other branches pass
					// toStringUrl().
					intent.putExtra("TM PRESENCE Feature url", url);
				}

				break;
			case AFL:
				intent = new Intent(c, AflSSOLandingActivity.class);
				intent.putExtra("AflSSOLandingActivity Extra Feature Id", feature);

				if(url != null)
				{
					intent.putExtra("AflSSOLandingActivity Extra YC Url", url.toStringUrl());
				}

				break;
		}
		return intent;
	}

	public static Intent initLandingPage(Context c, String feature, YCUrl url)
	{
		// Defaults to a non-embedded landing page.
		return initLandingPage(c, feature, url, false);
	}

	
	public static void promptUserLogin(String title, String message)
	{
		Intent intent = new Intent(context, StatusNotificationDialogActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra(EXTRA_TITLE, title);
		intent.putExtra(EXTRA_MESSAGE, message);
		// The action URL sends the user to the SSO landing page with type REFRESH_TICKET.
		intent.putExtra(EXTRA_ACTION, "yc://feature/SSO_LANDING?type=REFRESH_TICKET");
        context.startActivity(intent);
	}
	
	private static void setupPushforSSO()
	{
		// Opts into push again. Once registration succeeds, the SSO notification tags are set to
		// match the session at that moment.
		BetterC2DMManager.optIn(true, new BetterC2DMManager.RegistrationListener()
		{
			@Override
			public void onRegistrationError(BetterC2DMManager.C2DMCode code) {
				DLog.v("SSO|C2DM", "Failed to re-register user for push");
			}
			
			@Override
			public void onRegistrationSuccess(BetterC2DMManager.C2DMCode code) {
				DLog.v("SSO|C2DM", "Successfully re-registered user for push");
				if(BelravelAccountManager.isUserAuthenticated())
				{
					enableSSOTags();
				}
				else
				{
					disableSSOTags();
				}
			}
			
			@Override
			public void onSettingsUpdateSuccess() {}
			
			@Override
			public void onSettingsUpdateError() {}
		});
	}
	
	private static void enableSSOTags()
	{
		// The loop stops at the first match, so at most one of PENS_POINTS and SSO_EXCLUSIVES is
		// switched on, whichever comes first in the tag list.
		for (NotificationTag n : BetterC2DMManager.getTagData())
        {
			if(n.tag_id.equals("PENS_POINTS"))
			{
				BetterC2DMManager.updateSetting("PENS_POINTS", true, null);
				break;
			}
			
			if(n.tag_id.equals("SSO_EXCLUSIVES"))
			{
				BetterC2DMManager.updateSetting("SSO_EXCLUSIVES", true, null);
				break;
			}
        }
	}
	
	private static void disableSSOTags()
	{
		// Mirrors enableSSOTags: only the first matching tag is switched off.
		for (NotificationTag n : BetterC2DMManager.getTagData())
        {
			if(n.tag_id.equals("PENS_POINTS"))
			{
				BetterC2DMManager.updateSetting("PENS_POINTS", false, null);
				break;
			}
			
			if(n.tag_id.equals("SSO_EXCLUSIVES"))
			{
				BetterC2DMManager.updateSetting("SSO_EXCLUSIVES", false, null);
				break;
			}
        }
	}
	
/********************************STORAGE**************************************************************************/
	public static void setAuthInfo(Context c, AuthTicketInfo authInfo)
	{		
		DLog.v("YCAuth", "Setting new YC token: ");
		
		// The logging prints only the last five characters of each ticket; "abcdefgh" logs
		// "defgh". A ticket shorter than five characters throws inside the try, which is caught so
		// the store below still runs.
		try
		{
			DLog.v("YCAuth", "---------Token Refresh------------");
			
			String oldTokenShort = accessTicket == null ? "empty value" : accessTicket;
			oldTokenShort = oldTokenShort.substring(oldTokenShort.length() - 5);
			
			DLog.v("YCAuth", "Old YC token: " + oldTokenShort);
			
			String newTokenShort = authInfo.ticket;
			newTokenShort = newTokenShort.substring(newTokenShort.length()-5);
			
			
			DLog.v("YCAuth", "New YC token: " + newTokenShort);
			DLog.v("YCAuth", "----------------------------------");
			
		}
		catch(Exception e){ e.printStackTrace(); }
		
		// The relative expiration string is stored, while TicketmasterManager receives the
		// absolute one in the callback.
		accessTicket = authInfo.ticket;
		tokenExpiration = authInfo.expiration_rel_string;
		
		// Marking the session as authenticated and persisting the flag together means a restart
		// restores the signed-in state.
		authenticated = true;
		
		SharedPreferences prefs = c.getSharedPreferences(PREFERENCES_FILE_NAME, Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		editor.putString(PREFERENCE_ACCESS_TOKEN, accessTicket);
		editor.putString(PREFERENCE_EXPIRATION, tokenExpiration);
		editor.putBoolean(PREFERENCE_AUTHORIZED, authenticated);
		editor.apply();
	}
	
	public static void setDeviceInfo(Context c, DeviceToken deviceToken)
	{		
		DLog.v("YCAuth|Device|SSO", "Setting new device token: ");
		// Memory and preferences are updated together, so getDeviceInfo sees the new token on its
		// next read.
		ycDeviceToken = deviceToken.deviceToken;
		ycDeviceTokenExpiration = deviceToken.expireTime;
		
		SharedPreferences prefs = c.getSharedPreferences(PREFERENCES_FILE_NAME, Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		editor.putString(PREFERENCE_DEVICE_TOKEN, ycDeviceToken);
		editor.putString(PREFERENCE_DEVICE_TOKEN_EXPIRATION, ycDeviceTokenExpiration);
		editor.apply();
	}
	
	public static String getDeviceInfo(Context c)
	{
		DLog.v("YCAuth|Device|SSO", "Get existing device token");
		SharedPreferences prefs = c.getSharedPreferences(PREFERENCES_FILE_NAME, Context.MODE_PRIVATE);
		// Missing keys read as empty strings. A pair that AccountUtils.isTokenValid rejects yields
		// "", which makes registerInDeviceStore fetch a new token.
		String token = prefs.getString(PREFERENCE_DEVICE_TOKEN, "");
		String expiration = prefs.getString(PREFERENCE_DEVICE_TOKEN_EXPIRATION, "");
		
		return AccountUtils.isTokenValid(token, expiration) ? token : "";
	}
	
	public static void setYinzId(Context c, String id)
	{
		DLog.v("YCAuth", "Setting yinz ID: " + id);
		// Memory is updated first; persistence follows through apply(), which is asynchronous.
		yinzId = id;
		
		SharedPreferences prefs = c.getSharedPreferences(PREFERENCES_FILE_NAME, Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		editor.putString(PREFERENCE_YINZ_ID, yinzId);
		editor.apply();
	}
	
	public static String getYinzId()
	{
		// Never returns null, so callers can compare or log it directly.
		return yinzId == null ? "" : yinzId;
	}
	
	public static void updateStoredUserProfile(Context c, ProfileData p)
	{
		// Merges into the in-memory profile and persists the merged object. userProfile must be
		// non-null, which loading and logout both provide.
		userProfile.merge(p);
		setUserProfile(c, userProfile);
	}
	
	private static void setUserProfile(Context c, ProfileData p)
	{
		try
		{
			// Gson errors are caught and printed, and the legacy username below is still updated.
			SharedPreferences prefs = c.getSharedPreferences(PREFERENCES_FILE_NAME, Context.MODE_PRIVATE);
			Editor editor = prefs.edit();
			Gson gson = new Gson();
			String json = gson.toJson(p);
			
			DLog.v("YCAuth|SSO|Profile", "Storing updated user profile data: " + json);
			
			editor.putString(PREFERENCE_USER_PROFILE, json);
			editor.apply();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		setUserName(c, p.getFirst() + " " + p.getLast());
	}
	
	private static ProfileData getStoredUserProfile(Context c)
	{
		SharedPreferences prefs = c.getSharedPreferences(PREFERENCES_FILE_NAME, Context.MODE_PRIVATE);
		Gson gson = new Gson();
		String json = prefs.getString(PREFERENCE_USER_PROFILE, "");
		// Gson returns null for an empty string, so a missing key becomes a fresh ProfileData.
		ProfileData profile = gson.fromJson(json, ProfileData.class);
		if(profile == null)
		{
			DLog.v("SSO|YCAuth|Profile", "Stored Profile data null");
			profile = new ProfileData();
		}
		
		DLog.v("SSO|YCAuth|Profile", "Found Stored Profile data: " + json);
		
		return profile;
	}
	
	public static void storeUserTnC(SSOConfigData.SSOFeatureType feature, boolean agreed, boolean isOverwrite)
	{
		// Creates a record when none exists, updates the feature's state, and rewrites the whole
		// records map as JSON.
		UserStateRecord record = getUserRecord(getYinzId());
		
		if(record == null)
		{
			record = new UserStateRecord();
		}
		
		record.updateTnCs(feature, agreed, isOverwrite);
		userStateRecords.put(getYinzId(), record);

		SharedPreferences prefs = context.getSharedPreferences(PREFERENCES_FILE_NAME, Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		Gson gson = new Gson();
		
		editor.putString(PREFERENCE_USER_RECORDS, gson.toJson(userStateRecords));
		editor.apply();
	}
	
	public static void setLatestSeatInfo(Context c, SeatInfo info)
	{
		// Memory and storage are updated together; a null info is stored as Gson's JSON for null.
		latestSeatInfo = info;
		
		SharedPreferences prefs = c.getSharedPreferences(PREFERENCES_FILE_NAME, Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		Gson gson = new Gson();
		String json = gson.toJson(latestSeatInfo);
		
		DLog.v("YCAuth|SSO", "Setting seat info: " + json);
		
		editor.putString(PREFERENCE_SEAT_INFO, json);
		editor.apply();
	}
	
	private static SeatInfo getStoredSeatInfo(Context c)
	{
		SharedPreferences prefs = c.getSharedPreferences(PREFERENCES_FILE_NAME, Context.MODE_PRIVATE);
		Gson gson = new Gson();
		String json = prefs.getString(PREFERENCE_SEAT_INFO, "");
		// An empty stored string gives null from Gson, replaced here by an empty SeatInfo.
		SeatInfo info = gson.fromJson(json, SeatInfo.class);
		if(info == null)
		{
			DLog.v("SSO|YCAuth", "Stored Seat Info data null");
			info = new SeatInfo();
		}
		
		DLog.v("SSO|YCAuth", "Stored Seat info data: " + json);
		
		return info;
	}
	
	public static void addAuthedUserAccount(Context c, AuthenticationType type)
	{
		// authList must already be loaded. Every change rewrites the full list JSON.
		authList.add(type);
		
		SharedPreferences prefs = c.getSharedPreferences(PREFERENCES_FILE_NAME, Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		Gson gson = new Gson();
		String json = gson.toJson(authList);
		
		DLog.v("SSO|YCAuth", "adding authed account to list:" + type.name() + "  Storing Authed Account list: " + json);
		
		editor.putString(PREFERENCE_AUTH_LIST, json);
		editor.apply();
	}
	
	public static void addAuthedUserAccounts(Context c, ArrayList<AuthenticationType> accounts)
	{
		// Appends each type in order, then persists once for the whole batch.
		for(AuthenticationType type : accounts) { authList.add(type); }

		SharedPreferences prefs = c.getSharedPreferences(PREFERENCES_FILE_NAME, Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		Gson gson = new Gson();
		String json = gson.toJson(authList);
		
		DLog.v("SSO|YCAuth", "adding authed accounts to list. Storing Authed Account list: " + json);
		
		editor.putString(PREFERENCE_AUTH_LIST, json);
		editor.apply();
	}
	
	public static void setAuthedUserAccounts(Context c, ArrayList<AuthenticationType> accounts)
	{
		// Replaces rather than merges: a fresh list receives only the given types.
		authList = new AuthedUserAccounts();
		for(AuthenticationType type : accounts){ authList.add(type); }
		
		SharedPreferences prefs = c.getSharedPreferences(PREFERENCES_FILE_NAME, Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		Gson gson = new Gson();
		String json = gson.toJson(authList);
		
		DLog.v("SSO|YCAuth", "setting authed account list. Storing: " + json);
		
		editor.putString(PREFERENCE_AUTH_LIST, json);
		editor.apply();
	}
	
	public static void removeAuthedUserAccount(Context c, AuthenticationType type)
	{
		// Removes the type from memory and rewrites the stored list to match.
		authList.remove(type);
		
		SharedPreferences prefs = c.getSharedPreferences(PREFERENCES_FILE_NAME, Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		Gson gson = new Gson();
		String json = gson.toJson(authList);
		
		DLog.v("SSO|YCAuth", "adding authed account to list:" + type.name() + "  Storing Authed Account list: " + json);
		
		editor.putString(PREFERENCE_AUTH_LIST, json);
		editor.apply();
	}
	
	public static AuthedUserAccounts getStoredAuthedUserAccounts(Context c)
	{
		SharedPreferences prefs = c.getSharedPreferences(PREFERENCES_FILE_NAME, Context.MODE_PRIVATE);
		Gson gson = new Gson();
		String json = prefs.getString(PREFERENCE_AUTH_LIST, "");
		// An empty stored string gives null from Gson, replaced here by an empty list.
		AuthedUserAccounts list = gson.fromJson(json, AuthedUserAccounts.class);
		if(list == null)
		{
			DLog.v("SSO|YCAuth", "Enrolled User List null");
			list = new AuthedUserAccounts();
		}
		
		//OneSport is no longer an account type, so just get rid of it
		list.remove(AuthenticationType.ONESPORT);
		OneSportManager.logout(c);
		
		
		
		DLog.v("SSO|YCAuth", "Stored Authed Account list: " + json);
		
		return list;
	}
	
	@Deprecated
	public static void setUserName(Context c, String name)
	{
		// Legacy display name; setUserProfile keeps it in step with the profile.
		username = name;
		
		SharedPreferences prefs = c.getSharedPreferences(PREFERENCES_FILE_NAME, Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		
		editor.putString(PREFERENCE_USERNAME, name);
		editor.apply();
	}
	
	@Deprecated
	public static void setAuthType(Context c, AuthenticationType type)
	{
		authType = type;
		
		SharedPreferences prefs = c.getSharedPreferences(PREFERENCES_FILE_NAME, Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		
		// name() is called on the type, so it must not be null.
		editor.putString(PREFERENCE_AUTH_TYPE, authType.name());
		editor.apply();
	}
	
/********************************TERMS AND CONDITIONS**************************************************************************/
	
	private static UserStateRecords getStoredUserRecords()
	{
		// Reads through the static context, so it can only run after initialization has set it.
		SharedPreferences prefs = context.getSharedPreferences(PREFERENCES_FILE_NAME, Context.MODE_PRIVATE);
		Gson gson = new Gson();
		String json = prefs.getString(PREFERENCE_USER_RECORDS, "");
		
		if(DEBUG)   
		    DLog.v("SSO|Loyalty", "TnCs retreived from storage: " + json);
		
		UserStateRecords records = gson.fromJson(json, UserStateRecords.class);
		// An empty stored string gives null from Gson, replaced here by an empty map.
		if(records == null)
		{
			DLog.v("SSO|Loyalty", "TnC Records null, creating new map");
			records = new UserStateRecords();
		}
		
		return records;
	}


	/**
	 * Unchecked exception that carries a title alongside the RuntimeException message.
	 */
	public static class ObservableAuthException extends RuntimeException
	{
		private String title;

		public ObservableAuthException(String title, String message)
		{
			super(message);
			this.title = title;
		}

		public String getTitle()
		{
			return title;
		}
	}
}
