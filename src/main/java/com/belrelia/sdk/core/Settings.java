/*
 * Holds process-wide SDK configuration in one instance created when the class loads.
 * setClientProperties must run first: it stores the client credentials and application context,
 * hands BaseApi a delegate that mostly reads live values from AXSSDK when called, installs a
 * default exception handler and lifecycle callbacks, and starts an asynchronous fetch of client
 * configs. That fetch saves JSON in private shared preferences, and getSavedClientConfigs parses
 * it back, giving an empty ClientConfigsResponse when nothing usable is stored. The remaining
 * members mostly hold values in memory; the social login and delivery setters also copy their sets
 * into AXSSDK's config.
 */
package com.belrelia.sdk.core;

import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;

import com.belrelia.sdk.core.api.ApiDelegate;
import com.belrelia.sdk.core.api.ApiType;
import com.belrelia.sdk.core.api.BaseApi;
import com.belrelia.sdk.core.api.HostResolver;
import com.belrelia.sdk.core.base.AXSEnvironment;
import com.belrelia.sdk.core.database.provider.AXSContentProvider;
import com.belrelia.sdk.core.events.ApplicationCallback;
import com.belrelia.sdk.core.exceptions.ErrorExceptionHandler;
import com.belrelia.sdk.core.managers.DeviceManager;
import com.belrelia.sdk.core.managers.ResourceManager;
import com.belrelia.sdk.core.models.AXSMethodOfDelivery;
import com.belrelia.sdk.core.models.AXSSocialLoginOption;
import com.belrelia.sdk.core.models.AccessToken;
import com.belrelia.sdk.core.models.flashseats.ClientConfigsResponse;
import com.belrelia.sdk.core.networking.AXSApiError;
import com.belrelia.sdk.core.networking.AXSCallback;
import com.belrelia.sdk.core.utils.DeviceUtils;
import com.belrelia.sdk.core.utils.EncryptionUtils;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
* Global SDK settings, kept as a singleton
*/
public final class Settings {
    private static final String TAG = Settings.class.getSimpleName();
    /**
     * Built by the static initializer, while this field is still null, so the constructor's guard
     * lets exactly this one construction through.
     */
    private static final Settings instance = new Settings();
    /**
     * Shared-preferences key under which the client configs JSON is written by saveClientConfigs
     * and read by getSavedClientConfigs.
     */
    private static final String CLIENT_CONFIG_KEY = "client_config";
    private static final String SHARED_PREFERENCES_KEY = "com.belrelia.sdk.core.shared_preferences";
    /**
     * Key for the install mark; the stored value is the string YES once saveSDKInstalled has run,
     * and absent before that.
     */
    private static final String SDK_INSTALLED_KEY = "axssdkInstalled";

    /**
     * Assigned only in setClientProperties; getSharedPreferences, getDpi and the host resolver all
     * need it non-null.
     */
    private Context context;

    /**
     * May stay null; getApiEnvironment fills in PRODUCTION the first time it is read while unset.
     */
    private AXSEnvironment apiEnvironment;

    private ApiType apiType;

    private String clientId;

    private String clientSecret;

    private String partnerClientId;

    private String flashSeatsBasicAuth;

    private String fsUserName;

    private String fsPassword;

    private Drawable clientLogo;

    /**
     * Boxed Boolean, so the setter can store null and the getter returns that null unchanged.
     */
    private Boolean enableFlashSeatsMarketPlace = true;

    private boolean flashSeatsManualSiteSkinEnabled = false;

    private String marketplaceNavigationTitle;

    private PendingIntent dayOfEventPushNotificationIntent;

    /**
     * Stays 0 until setOrderHistoryRequestTimeOut is called.
     */
    private long orderHistoryRequestTimeOut;

    /**
     * Starts with two delivery methods; the setter replaces the whole set with the caller's own
     * object rather than adding to this one.
     */
    private Set<AXSMethodOfDelivery> methodOfDeliverySupport = new HashSet<>(Arrays.asList(AXSMethodOfDelivery.AXSMobileId, AXSMethodOfDelivery.ETicket));

    /**
     * Starts with three login options; like the delivery set, the setter swaps in the caller's set
     * object.
     */
    private Set<AXSSocialLoginOption> socialLoginOptions = new HashSet<>(Arrays.asList(AXSSocialLoginOption.FACEBOOK, AXSSocialLoginOption.BLIZZARD ,AXSSocialLoginOption.APPLE));

    private boolean isTicketFAQEnabled = true;

    /**
     * Private constructor for singleton implementation
     */
    private Settings() {
        // Any construction after the static initializer finds instance set and throws, so there is
        // never a second Settings.
        if (instance != null) {
            throw new IllegalStateException("Already instantiated");
        }
    }

    /**
     * Singleton instance
     */
    public static Settings getInstance() {
        return instance;
    }

    /**
     * returns saved client configs
     */
    public static ClientConfigsResponse getSavedClientConfigs() {
        // Throws IllegalStateException from getSharedPreferences if setClientProperties has not
        // stored a context yet.
        SharedPreferences sharedPreferences = Settings.getInstance().getSharedPreferences();
        String clientConfigs = sharedPreferences.getString(CLIENT_CONFIG_KEY, null);
        // When nothing has been saved the parsed result can be null; the next line turns null into
        // an empty response so callers never see null.
        ClientConfigsResponse configsResponse = ResourceManager.getInstance().getGsonInstance().fromJson(clientConfigs, ClientConfigsResponse.class);
        return configsResponse == null ? new ClientConfigsResponse() : configsResponse;
    }

    /**
     * Returns mark for SDK installation status
     */
    public static boolean getSDKInstalledStatus() {
        SharedPreferences sharedPreferences = Settings.getInstance().getSharedPreferences();
        // A missing key gives null, and any string other than exactly YES also yields false.
        String clientConfigs = sharedPreferences.getString(SDK_INSTALLED_KEY, null);

        return clientConfigs != null && clientConfigs.equals("YES");
    }

    /**
     * Returns the client id
     */
    public String getClientId() {
        return clientId;
    }

    /**
     * Returns the client secret
     */
    public String getClientSecret() {
        return clientSecret;
    }

    /**
     * Returns the identifier for the partner
     */
    public String getPartnerClientId() {
        return partnerClientId;
    }

    /**
     * Returns the client logo
     */
    public Drawable getClientLogo() {
        return clientLogo;
    }

    /**
     * Sets the client logo
     *
     * @param clientLogo clientLogo
     */
    public void setClientLogo(Drawable clientLogo) {
        // Writes through getInstance instead of this; since only one instance exists the effect is
        // the same.
        Settings.getInstance().clientLogo = clientLogo;
    }

    /**
     * @return Environment on which APIs are hit.
     */
    public AXSEnvironment getApiEnvironment() {
        // Lazy default: an unset or null-cleared environment reads back as PRODUCTION and is
        // stored so.
        if (apiEnvironment == null) {
            apiEnvironment = AXSEnvironment.PRODUCTION;
        }
        return apiEnvironment;
    }

    /**
     * @param apiEnvironment Environment on which APIs are hit.
     */
    public void setApiEnvironment(AXSEnvironment apiEnvironment) {
        this.apiEnvironment = apiEnvironment;
    }

    /**
     * @return Type of APIs that will be used.
     */
    public ApiType getApiType() {
        return apiType;
    }

    /**
     * @param apiType Type of APIs that will be used.
     */
    public void setApiType(ApiType apiType) {
        this.apiType = apiType;
    }

    /**
     * Returns basic auth
     */
    public String getFlashSeatsBasicAuth() {
        return flashSeatsBasicAuth;
    }

    /**
     * Sets basic auth
     * @param flashSeatsBasicAuth basic auth token string
     */
    private void setFlashSeatsBasicAuth(String flashSeatsBasicAuth) {
        // Only setFlashSeatsUser calls this, so the header always matches the stored user name and
        // password.
        this.flashSeatsBasicAuth = flashSeatsBasicAuth;
    }

    /**
     * Sets the user credentials for flash seats
     * @param fsUserName Username
     * @param fsPassword Password
     */
    public void setFlashSeatsUser(String fsUserName, String fsPassword) {
        this.fsUserName = fsUserName;
        this.fsPassword = fsPassword;
        // The auth header value is recomputed from both credentials on every call, replacing any
        // earlier one.
        this.setFlashSeatsBasicAuth(EncryptionUtils.httpAuthHeaderValue(fsUserName, fsPassword));
    }

    /**
     * Returns the screen density in dots per inch
     */
    public int getDpi() {
        // Needs the context from setClientProperties; called earlier, the null context throws
        // NullPointerException.
        return context.getResources().getDisplayMetrics().densityDpi;
    }

    /**
     * Returns the first part of clientId
     */
    public String getShortClientId() {
        // Splits on underscore and keeps the first piece: clientId abc_def_1 gives abc, an id with
        // no underscore comes back whole, and a null clientId throws.
        return this.clientId.split("_")[0];
    }

    /**
     * Returns whether flash seats marketplace functionality is enabled
     */
    public Boolean getEnableFlashSeatsMarketPlace() {
        return enableFlashSeatsMarketPlace;
    }

    /**
     * Sets flash seats marketplace functionality
     *
     * @param enableFlashSeatsMarketPlace flag enable/disable flash seats marketplace
     */
    public void setEnableFlashSeatsMarketPlace(Boolean enableFlashSeatsMarketPlace) {
        this.enableFlashSeatsMarketPlace = enableFlashSeatsMarketPlace;
    }

    /**
     * Returns application context
     */
    public Context getContext() {
        return context;
    }

    /**
     * Sets the client properties
     *
     * @param clientId     Client Id
     * @param clientSecret Client secret
     * @param context      the application context
     */
    public void setClientProperties(String partnerClientId, final String clientId, final String clientSecret, Context context) {
        // Fields, context included, are set before the later steps because the delegate, provider
        // setup and config saving all read them.
        this.clientId = clientId;
        this.clientSecret = clientSecret;
        this.partnerClientId = partnerClientId;
        this.context = context;

        // The delegate returns this captured secret, fixed at the time of this call, instead of
        // reading the field.
        final String clientSecretFinal = clientSecret;
        // Apart from the secret, each delegate method reads current state from AXSSDK or Settings
        // when BaseApi calls it, so later changes there are seen.
        BaseApi.Companion.init(new ApiDelegate() {
            @NotNull
            @Override
            public String getClientSecret() {
                return clientSecretFinal;
            }

            @NotNull
            @Override
            public HostResolver getHostResolver() {
                // Builds a new HostResolver from the singleton's context on every call.
                return new HostResolver(Settings.getInstance().context);
            }

            @NotNull
            @Override
            public AXSEnvironment getEnv() {
                return AXSSDK.INSTANCE.getConfig().getEnvironment();
            }

            @NotNull
            @Override
            public String getAppId() {
                return AXSSDK.getIdentity().getAxsAppId();
            }

            @Nullable
            @Override
            public String getSdkToken() {
                return AXSSDK.INSTANCE.getTokens().getSdkToken();
            }

            @Nullable
            @Override
            public String getUserToken() {
                // With no user access token held, the delegate reports no user token by returning
                // null.
                AccessToken at = AXSSDK.getUser().getAccessToken();
                if (at != null) {
                    return at.getAccessToken();
                }
                return null;
            }

            @NotNull
            @Override
            public String getClientId() {
                return AXSSDK.INSTANCE.getConfig().getClientId();
            }

            // Reads the int form from AXSSDK's config, not this class's string getShortClientId.
            @Override
            public int getShortClientId() {
                return AXSSDK.INSTANCE.getConfig().getShortClientId();
            }

            @NotNull
            @Override
            public String getRegionId() {
                return AXSSDK.Modules.Repositories.INSTANCE.getLocales().getRegionId();
            }

            @Nullable
            @Override
            public String getUrlProtectionToken(@NotNull String endPoint) {
                AXSSDK.UrlProtectionTokenProvider provider = AXSSDK.INSTANCE.getUrlProtectionProvider();
                // With no provider registered, every endpoint gets null as its protection token.
                if (provider == null) {
                    return null;
                }
                return provider.getProtectionToken(endPoint);
            }
        });
        // Replaces the process-wide default uncaught exception handler, which applies to all
        // threads without their own handler.
        Thread.setDefaultUncaughtExceptionHandler(new ErrorExceptionHandler());
        DeviceManager.getInstance(); // Initialize the device manager
        AXSSDK.getIdentity().postIdentity();
        // Authority is the package name plus .provider, so a package com.example.app gives
        // com.example.app.provider.
        AXSContentProvider.setProviderAuthority(DeviceUtils.getPackageInfo().packageName + ".provider");

        // Registers the same callback object twice; the cast on the next line requires the context
        // to be an Application, otherwise ClassCastException.
        this.context.registerComponentCallbacks(ApplicationCallback.getInstance());
        ((Application) this.context).registerActivityLifecycleCallbacks(ApplicationCallback.getInstance());
        // Runs last and asynchronously, so right after this returns the saved configs may still be
        // the earlier ones or missing.
        fetchClientConfigs();
    }

    /**
     * Returns Shared preference
     */
    public SharedPreferences getSharedPreferences() {
        // Guards every shared-preferences access, including the static helpers and
        // SiteSkinConfigs, against use before setClientProperties.
        if (this.context == null) {
            throw new IllegalStateException("Settings are not instantiated properly. Please call setClientProperties() before using it");
        }
        // MODE_PRIVATE limits the preferences file to this app's own user id.
        return this.context.getSharedPreferences(SHARED_PREFERENCES_KEY, Context.MODE_PRIVATE);
    }

    /**
     * Calls client configs api and saves result
     */
    private void fetchClientConfigs() {
        // The callback runs later; both outcomes end in saveClientConfigs, so a saved value exists
        // after any completed request.
        AXSSDK.Modules.Repositories.INSTANCE.getClientConfigs().fetchClientConfigs()
                .executeAsync(new AXSCallback<ClientConfigsResponse, AXSApiError>() {
                    @Override
                    public void onError(AXSApiError error, int requestCode) {
                        // A failed request saves an empty response, overwriting configs saved by
                        // an earlier run.
                        saveClientConfigs(new ClientConfigsResponse());
                    }

                    @Override
                    public void onSuccess(ClientConfigsResponse data, int requestCode) {
                        saveClientConfigs(data);
                    }
                });
    }

    /**
     * Saves client configs to shared preferences
     *
     * @param clientConfigs client configs to store
     */
    private void saveClientConfigs(ClientConfigsResponse clientConfigs) {
        SharedPreferences sharedPreferences = Settings.getInstance().getSharedPreferences();
        SharedPreferences.Editor preferencesEditor = sharedPreferences.edit();
        // Stored as the response's own JSON, which getSavedClientConfigs parses back with the
        // ResourceManager parser.
        preferencesEditor.putString(CLIENT_CONFIG_KEY, clientConfigs.toJson());
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // an immediate read already sees the value.
        preferencesEditor.apply();
    }

    public void saveSDKInstalled() {
        SharedPreferences sharedPreferences = Settings.getInstance().getSharedPreferences();
        SharedPreferences.Editor preferencesEditor = sharedPreferences.edit();
        // The exact string YES is what getSDKInstalledStatus compares against.
        preferencesEditor.putString(SDK_INSTALLED_KEY, "YES");
        preferencesEditor.apply();
    }

    public boolean isFlashSeatsManualSiteSkinEnabled() {
        return flashSeatsManualSiteSkinEnabled;
    }

    public void setFlashSeatsManualSiteSkinEnabled(boolean manualSiteSkinEnabled) {
        this.flashSeatsManualSiteSkinEnabled = manualSiteSkinEnabled;
    }

    /**
     * Returns saved FlashSeats enabled or not
     */
    public boolean isFlashSeatsEnabled() {
        // Reads and parses the saved JSON on every call; nothing is cached, and before any save
        // the defaults of an empty response apply.
        return getSavedClientConfigs().isFlashSeatsEnabled();
    }

    /**
     * Returns saved Axs enabled or not
     */
    public boolean isAxsEnabled() {
        // Same per-call read and parse as isFlashSeatsEnabled.
        return getSavedClientConfigs().isAxsEnabled();
    }

    /**
     * @return saved fsUsername
     */
    public String getFsUserName() {
        return fsUserName;
    }

    /**
     * @return saved fsPassword
     */
    public String getFsPassword() {
        return fsPassword;
    }

    /**
     * @return Marketplace Navigation Tab Title
     */
    public String getMarketplaceNavigationTitle() {
        return marketplaceNavigationTitle;
    }

    /**
     * @param marketplaceNavigationTitle Sets Marketplace Navigation Tab Title
     */
    public void setMarketplaceNavigationTitle(String marketplaceNavigationTitle) {
        this.marketplaceNavigationTitle = marketplaceNavigationTitle;
    }

    public Set<AXSSocialLoginOption> getSocialLoginOptions() {
        return socialLoginOptions;
    }

    public void setSocialLoginOptions(Set<AXSSocialLoginOption> socialLoginOptions) {
        this.socialLoginOptions = socialLoginOptions;
        // Also copies the same set into AXSSDK's config so both places hold it; assigning the
        // field alone would leave that config unchanged.
        AXSSDK.INSTANCE.getConfig().setSocialLoginOption(socialLoginOptions);
    }

    public PendingIntent getDayOfEventPushNotificationIntent() {
        return dayOfEventPushNotificationIntent;
    }

    public void setDayOfEventPushNotificationIntent(PendingIntent dayOfEventPushNotificationIntent) {
        this.dayOfEventPushNotificationIntent = dayOfEventPushNotificationIntent;
    }

    public long getOrderHistoryRequestTimeOut() {
        return orderHistoryRequestTimeOut;
    }

    public void setOrderHistoryRequestTimeOut(long orderHistoryRequestTimeOut) {
        this.orderHistoryRequestTimeOut = orderHistoryRequestTimeOut;
    }

    public Set<AXSMethodOfDelivery> getMethodOfDeliverySupport() {
        return methodOfDeliverySupport;
    }

    public void setMethodOfDeliverySupport(Set<AXSMethodOfDelivery> methodOfDeliverySupport) {
        this.methodOfDeliverySupport = methodOfDeliverySupport;
        // Like setSocialLoginOptions, keeps this field and AXSSDK's config holding the same set.
        AXSSDK.INSTANCE.getConfig().setMethodOfDeliverySupport(methodOfDeliverySupport);
    }

    public boolean isTicketFAQEnabled() {
        return isTicketFAQEnabled;
    }

    public void setTicketFAQEnabled(boolean ticketFAQEnabled) {
        isTicketFAQEnabled = ticketFAQEnabled;
    }

    public String getVersion() {
        // Reports the build's VERSION_NAME constant, not a value read at run time.
        return BuildConfig.VERSION_NAME;
    }
}
