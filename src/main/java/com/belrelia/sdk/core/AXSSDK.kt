/*
 * Holds the SDK's single configuration, application context and access tokens, and exposes shared
 * repositories and managers to the host app. Calling init stores the given Config and context,
 * loads the environment's tokens, and registers an ApiDelegate with BaseApi whose getters read the
 * current SDK state on every access. It then copies the config into Settings, clears cached order
 * history when the stored SDK version differs, and posts identity. Before init, reading
 * appContext, config or tokens builds a fallback from Settings on first access and keeps it.
 * Modules wires every dependency by hand, mostly through lazy factories and providers that share
 * one apiDelegate.
 */
package com.belrelia.sdk.core

import android.app.PendingIntent
import android.content.Context

import com.belrelia.sdk.core.api.ApiDelegate
import com.belrelia.sdk.core.api.AxsApiDelegate
import com.belrelia.sdk.core.api.BaseApi
import com.belrelia.sdk.core.api.HostResolver
import com.belrelia.sdk.core.api.barcode.BarcodeRepository
import com.belrelia.sdk.core.api.configs.ClientConfigsApi
import com.belrelia.sdk.core.api.configs.ClientConfigsRepository
import com.belrelia.sdk.core.api.content.artists.ArtistsApi
import com.belrelia.sdk.core.api.content.artists.ArtistsRepository
import com.belrelia.sdk.core.api.content.events.EventsApi
import com.belrelia.sdk.core.api.content.events.EventsRepository
import com.belrelia.sdk.core.api.content.venues.VenuesApi
import com.belrelia.sdk.core.api.content.venues.VenuesRepository
import com.belrelia.sdk.core.api.identity.IdentityApi
import com.belrelia.sdk.core.api.identity.IdentityRepository
import com.belrelia.sdk.core.api.location.LocationApi
import com.belrelia.sdk.core.api.location.LocationRepository
import com.belrelia.sdk.core.api.notifications.NotificationsApi
import com.belrelia.sdk.core.api.notifications.NotificationsRepository
import com.belrelia.sdk.core.api.resale.ResaleApi
import com.belrelia.sdk.core.api.resale.ResaleRepository
import com.belrelia.sdk.core.api.search.SearchApi
import com.belrelia.sdk.core.api.search.SearchRepository
import com.belrelia.sdk.core.api.telesign.TelesignApi
import com.belrelia.sdk.core.api.telesign.TelesignRepository
import com.belrelia.sdk.core.api.tracking.analytics.AnalyticsApi
import com.belrelia.sdk.core.api.tracking.analytics.AnalyticsManager
import com.belrelia.sdk.core.api.tracking.exceptions.ErrorReportingApi
import com.belrelia.sdk.core.api.tracking.exceptions.ErrorReportingManager
import com.belrelia.sdk.core.api.user.CookieManager
import com.belrelia.sdk.core.api.user.UserApi
import com.belrelia.sdk.core.api.user.UserRepository
import com.belrelia.sdk.core.api.user.auth.AuthApi
import com.belrelia.sdk.core.api.user.auth.AuthRepository
import com.belrelia.sdk.core.api.user.bank.UserBankAccountApi
import com.belrelia.sdk.core.api.user.bank.UserBankAccountRepository
import com.belrelia.sdk.core.api.user.geography.GeographicalApi
import com.belrelia.sdk.core.api.user.geography.GeographicalRepository
import com.belrelia.sdk.core.api.user.tickets.ListingApi
import com.belrelia.sdk.core.api.user.tickets.OrderHistoryApi
import com.belrelia.sdk.core.api.user.tickets.TicketsApi
import com.belrelia.sdk.core.api.user.tickets.TicketsConversionApi
import com.belrelia.sdk.core.api.user.tickets.TicketsRepository
import com.belrelia.sdk.core.base.AXSEnvironment
import com.belrelia.sdk.core.cache.CacheManager
import com.belrelia.sdk.core.managers.DeviceManager
import com.belrelia.sdk.core.managers.locale.LocalesApi
import com.belrelia.sdk.core.managers.locale.LocalesRepository
import com.belrelia.sdk.core.models.AXSMethodOfDelivery
import com.belrelia.sdk.core.models.AXSSocialLoginOption
import com.belrelia.sdk.core.notifications.InAppNotificationScheduler
import com.belrelia.sdk.core.repositories.login.facebook.FacebookApi
import com.belrelia.sdk.core.utils.BarcodeGenerator
import com.belrelia.sdk.core.utils.covid.CovidManager
import com.belrelia.sdk.core.utils.covid.CovidUIManager

import kotlin.jvm.JvmStatic

/**
 * The entry point for the AxsSDK, set up through [init].
 *
 * Values not passed to [init] fall back to the ones stored in [Settings].
 */
object AXSSDK {

    /**
     * Stays null until init assigns a context or appContext is first read.
     */
    private var _appContext: Context? = null
    internal var appContext: Context
        get() {
            // Without init, the application context is taken from Settings and cached, so later
            // reads skip Settings.
            if (_appContext == null) {
                _appContext = Settings.getInstance().context.applicationContext
            }
            return _appContext!!
        }
        private set(value) {
            _appContext = value
        }

    /**
     * Compared in init with the version stored by the cache manager to decide whether cached order
     * history is still valid.
     */
    @JvmStatic
    val version: String = "4.14"

    private var _config: Config? = null
    var config: Config
        get() {

            // With no Config from init, one is rebuilt from the values Settings holds and then
            // cached, so later changes to Settings are not seen until init replaces it.
            if (_config == null) {
                _config = Config(Settings.getInstance().apiEnvironment,
                        Settings.getInstance().clientId,
                        Settings.getInstance().clientSecret,
                        Settings.getInstance().partnerClientId,
                        Settings.getInstance().fsUserName,
                        Settings.getInstance().fsPassword,
                        Settings.getInstance().isFlashSeatsManualSiteSkinEnabled,
                        Settings.getInstance().enableFlashSeatsMarketPlace,
                        Settings.getInstance().socialLoginOptions,
                        Settings.getInstance().methodOfDeliverySupport,
                        Settings.getInstance().isTicketFAQEnabled).apply {
                    // These two values are not constructor parameters, so they are set after
                    // construction, as Builder.build also does.
                    orderHistoryRequestTimeout = Settings.getInstance().orderHistoryRequestTimeOut
                    dayOfEventPushNotificationIntent = Settings.getInstance().dayOfEventPushNotificationIntent
                }
            }
            return _config!!
        }
        /**
         * Only code inside the module can replace the config; init does so before anything that
         * reads config.environment.
         */
        internal set(value) {
            _config = value
        }

    /**
     * Optional hook; when it is null, the delegate's getUrlProtectionToken returns null for every
     * URL.
     */
    var urlProtectionProvider: UrlProtectionTokenProvider? = null
    var tokens: TokenStore
        get() {
            // The first read before init loads tokens for the fallback config's environment, using
            // the fallback context for the resource strings.
            if (_tokens == null) {
                _tokens = loadTokens()
            }

            return _tokens!!
        }
        private set(value) {
            _tokens = value
        }

    /**
     * These public shortcuts forward to Modules.Repositories and Modules.Managers, so the app and
     * the SDK's internals share one instance of each.
     */
    @JvmStatic
    val user: UserRepository by lazy { Modules.Repositories.user }
    @JvmStatic
    val barcode: BarcodeRepository by lazy { Modules.Repositories.barcode }
    @JvmStatic
    val notificationInbox: NotificationsRepository by lazy { Modules.Repositories.notificationInbox }
    @JvmStatic
    val identity: IdentityRepository by lazy { Modules.Repositories.identity }
    @JvmStatic
    val locales: LocalesRepository by lazy { Modules.Repositories.locales }
    @JvmStatic
    val analytics: AnalyticsManager by lazy { Modules.Managers.analytics }
    @JvmStatic
    val events: EventsRepository by lazy { Modules.Repositories.events }
    @JvmStatic
    val artists: ArtistsRepository by lazy { Modules.Repositories.artists }
    @JvmStatic
    val venues: VenuesRepository by lazy { Modules.Repositories.venues }
    @JvmStatic
    val location: LocationRepository by lazy { Modules.Repositories.location }
    @JvmStatic
    val search: SearchRepository by lazy { Modules.Repositories.search }
    @JvmStatic
    val resale: ResaleRepository by lazy { Modules.Repositories.resale }
    @JvmStatic
    val telesign: TelesignRepository by lazy { Modules.Repositories.telesign }
    @JvmStatic
    val geo: GeographicalRepository by lazy { Modules.Repositories.geo }
    @JvmStatic
    val covid: CovidUIManager by lazy { Modules.Managers.covidUI }

    /**
     * Backing field for tokens; init overwrites it even if a fallback set was already loaded.
     */
    private var _tokens: TokenStore? = null

    /**
     * One delegate, created on first use, that every API in Modules.Api receives.
     */
    internal val apiDelegate: AxsApiDelegate by lazy {
        ApiDelegateProvider()
    }

    /** Manually wired managers, repositories and APIs of the SDK. */
    object Modules {

        /**
         * Each manager is created by its factory on first access and reused afterwards.
         */
        object Managers {
            val cache: CacheManager by lazy { CacheManagerFactory() }
            val cookies: CookieManager by lazy { CookieManagerFactory() }
            val device: DeviceManager by lazy { DeviceManagerFactory() }
            val errors: ErrorReportingManager by lazy { ErrorReportingManagerProvider() }
            val analytics: AnalyticsManager by lazy { AnalyticsManagerFactory() }
            val notificationScheduler: InAppNotificationScheduler by lazy { InAppNotificationSchedulerProvider() }
            val covid: CovidManager by lazy { CovidManagerFactory() }
            val covidUI: CovidUIManager by lazy { CovidUIManagerFactory() }

            internal val barcodeGenerator: BarcodeGenerator by lazy { BarcodeGeneratorFactory() }
        }

        /**
         * Repositories are likewise created lazily and cached; the public properties of AXSSDK
         * point at these same instances.
         */
        object Repositories {
            val locales: LocalesRepository by lazy { LocalesRepositoryFactory() }
            val auth: AuthRepository by lazy { AuthRepositoryProvider() }
            val bankAccount: UserBankAccountRepository by lazy { UserBankAccountRepositoryProvider() }
            val user: UserRepository by lazy { UserRepositoryProvider() }
            val tickets: TicketsRepository by lazy { TicketsRepositoryProvider() }
            val barcode: BarcodeRepository by lazy { BarcodeRepositoryProvider() }
            val notificationInbox: NotificationsRepository by lazy { NotificationInboxRepositoryFactory() }
            val identity: IdentityRepository by lazy { IdentityRepositoryFactory() }
            val geo: GeographicalRepository by lazy { GeoRepositoryFactory() }
            val clientConfigs: ClientConfigsRepository by lazy { ClientConfigsRepositoryProvider() }
            val events: EventsRepository by lazy { EventsRepositoryProvider() }
            val artists: ArtistsRepository by lazy { ArtistsRepositoryProvider() }
            val venues: VenuesRepository by lazy { VenuesRepositoryProvider() }
            val location: LocationRepository by lazy { LocationRepositoryFactory() }
            val search: SearchRepository by lazy { SearchRepositoryFactory() }
            val resale: ResaleRepository by lazy { ResaleRepositoryFactory() }
            val telesign: TelesignRepository by lazy { TelesignRepositoryFactory() }
        }

        /**
         * Unlike the lazy members above, these are plain initializers, so the first access to any
         * Api member builds every API at once, and that first access also creates apiDelegate.
         */
        object Api {
            val locales: LocalesApi = buildApi(::LocalesApi)
            val auth: AuthApi = buildApi(::AuthApi)
            val user: UserApi = buildApi(::UserApi)
            val bankAccount: UserBankAccountApi = buildApi(::UserBankAccountApi)
            val listing: ListingApi = buildApi(::ListingApi)
            val orderHistory: OrderHistoryApi = buildApi(::OrderHistoryApi)
            val tickets: TicketsApi = buildApi(::TicketsApi)
            val ticketsConversion: TicketsConversionApi = buildApi(::TicketsConversionApi)
            val identity: IdentityApi = buildApi(::IdentityApi)
            val notifications: NotificationsApi = buildApi(::NotificationsApi)
            val geo: GeographicalApi = buildApi(::GeographicalApi)
            val clientConfigs: ClientConfigsApi = buildApi(::ClientConfigsApi)
            val errors: ErrorReportingApi = buildApi(::ErrorReportingApi)
            val analytics: AnalyticsApi = buildApi(::AnalyticsApi)
            val events: EventsApi = buildApi(::EventsApi)
            val artists: ArtistsApi = buildApi(::ArtistsApi)
            val venues: VenuesApi = buildApi(::VenuesApi)
            val location: LocationApi = buildApi(::LocationApi)
            val search: SearchApi = buildApi(::SearchApi)
            val resale: ResaleApi = buildApi(::ResaleApi)
            val facebook: FacebookApi = buildApi(::FacebookApi)
            /**
             * The customer id and API key are passed as providers, so each call reads them from
             * the app's resources through the current context.
             */
            val telesign: TelesignApi = TelesignApi(apiDelegate,
                    TelesignCustomerIdProvider,
                    TelesignCustomerApiKeyProvider)

            /**
             * Applies a constructor reference to the shared delegate; the D type parameter lets
             * each reference to a BaseApi subclass constructor be inferred.
             */
            private fun <D, Api : BaseApi<D>> buildApi(creator: (apiDelegate: AxsApiDelegate) -> Api): Api {
                return creator(apiDelegate)
            }
        }
    }

    /**
     * Reads through appContext, so before init it resolves strings with the context obtained from
     * Settings.
     */
    private fun asResourceString(id: Int): String {
        return appContext.getString(id)
    }

    @JvmStatic
    fun init(context: Context, config: Config) {
        // The order matters: loadTokens reads config.environment and resolves resources through
        // appContext, so both must already hold the new values.
        AXSSDK.config = config
        appContext = context
        tokens = loadTokens()

        // Each member is a getter rather than a stored value, so requests see the current
        // environment, user token, region and protection provider at call time instead of values
        // captured here.
        BaseApi.init(object : ApiDelegate {

            // A new HostResolver is created on each access, using whatever appContext is at that
            // moment.
            override val hostResolver: HostResolver
                get() = HostResolver(appContext)

            override val env: AXSEnvironment
                get() = AXSSDK.config.environment

            override val appId: String
                get() = AXSSDK.identity.axsAppId

            override val sdkToken: String
                get() = AXSSDK.tokens.sdkToken

            // Null when the user repository has no access token, such as before a login.
            override val userToken: String?
                get() = AXSSDK.user.accessToken?.accessToken

            override val clientId: String
                get() = AXSSDK.config.clientId

            override val clientSecret: String
                get() = AXSSDK.config.clientSecret

            // Comes from Config's numeric client-id prefix, computed when the Config was
            // constructed.
            override val shortClientId: Int
                get() = AXSSDK.config.shortClientId

            override val regionId: String?
                get() = AXSSDK.locales.regionId

            // Delegates to the app-provided provider, which may be assigned or replaced after
            // init.
            override fun getUrlProtectionToken(url: String): String? {
                return AXSSDK.urlProtectionProvider?.getProtectionToken(url)
            }
        })

        // Writes the config back into Settings so the Settings-based fallbacks for config and
        // context later agree with what init was given.
        Settings.getInstance().apply {
            apiEnvironment = AXSSDK.config.environment
            enableFlashSeatsMarketPlace = AXSSDK.config.enableFlashSeatsMarketPlace
            setFlashSeatsManualSiteSkinEnabled(AXSSDK.config.isFlashSeatsManualSiteSkinEnabled)
            socialLoginOptions = AXSSDK.config.socialLoginOption
            orderHistoryRequestTimeOut = AXSSDK.config.orderHistoryRequestTimeout
            setClientProperties(AXSSDK.config.partnerClientId, AXSSDK.config.clientId, AXSSDK.config.clientSecret, context)
            setFlashSeatsUser(AXSSDK.config.fsUser, AXSSDK.config.fsPassword)
            methodOfDeliverySupport = AXSSDK.config.methodOfDeliverySupport
            isTicketFAQEnabled = AXSSDK.config.isTicketFAQEnabled
        }

        // invalidate cache for old apps
        with(Modules.Managers.cache) {
            // For example, a stored cache version of "4.13" against "4.14" clears orderHistory; on
            // later starts the versions match and the cache is kept.
            if (version != AXSSDK.version) {
                orderHistory = null
            }
            // Recorded after the check so only the first init after a version change clears the
            // cache.
            version = AXSSDK.version
        }



        // Runs last, after BaseApi has its delegate and Settings holds the new client values.
        identity.postIdentity()

    } // init

    /**
     * Picks a token set by environment; because the when is used as an expression, its branches
     * must cover every AXSEnvironment value. QA, QA5 and DEV1 share the QA strings, and PRODUCTION
     * and DISCOVERY_PROD share the production strings.
     */
    private fun loadTokens(): TokenStore = when (AXSSDK.config.environment) {
        AXSEnvironment.QA,
        AXSEnvironment.QA5,
        AXSEnvironment.DEV1 ->
            TokenStore(
                    asResourceString(R.string.axs_access_token_app_qa),
                    asResourceString(R.string.axs_access_token_oauth_qa),
                    asResourceString(R.string.axs_access_token_analytics_qa),
                    asResourceString(R.string.axs_access_token_identity_qa),
                    asResourceString(R.string.axs_access_token_forget_password_qa),
                    asResourceString(R.string.axs_access_token_client_configs_qa),
                    asResourceString(R.string.axs_access_token_error_reporting_qa),
                    asResourceString(R.string.axs_access_token_core_api_gateway_token_qa))
        AXSEnvironment.PRODUCTION,
        AXSEnvironment.DISCOVERY_PROD ->
            TokenStore(
                    asResourceString(R.string.axs_access_token_app_production),
                    asResourceString(R.string.axs_access_token_oauth_production),
                    asResourceString(R.string.axs_access_token_analytics_production),
                    asResourceString(R.string.axs_access_token_identity_production),
                    asResourceString(R.string.axs_access_token_forget_password_production),
                    asResourceString(R.string.axs_access_token_client_configs_production),
                    asResourceString(R.string.axs_access_token_error_reporting_production),
                    asResourceString(R.string.axs_access_token_core_api_gateway_token_production))
        // Staging mixes sets: the app token is the production one, analytics and client-configs
        // tokens are staging-specific, and the remaining tokens come from QA.
        AXSEnvironment.STAGING ->
            TokenStore(
                    asResourceString(R.string.axs_access_token_app_production),
                    asResourceString(R.string.axs_access_token_oauth_qa),
                    asResourceString(R.string.axs_access_token_analytics_staging),
                    asResourceString(R.string.axs_access_token_identity_qa),
                    asResourceString(R.string.axs_access_token_forget_password_qa),
                    asResourceString(R.string.axs_access_token_client_configs_staging),
                    asResourceString(R.string.axs_access_token_error_reporting_qa),
                    asResourceString(R.string.axs_access_token_core_api_gateway_token_qa))
    }

    data class Config @JvmOverloads constructor(
            val environment: AXSEnvironment,
            val clientId: String,
            val clientSecret: String,
            val partnerClientId: String,
            val fsUser: String?,
            val fsPassword: String?,
            val isFlashSeatsManualSiteSkinEnabled: Boolean = true,
            val enableFlashSeatsMarketPlace: Boolean = true,
            var socialLoginOption: Set<AXSSocialLoginOption> = setOf(AXSSocialLoginOption.FACEBOOK, AXSSocialLoginOption.BLIZZARD, AXSSocialLoginOption.APPLE),
            var methodOfDeliverySupport: Set<AXSMethodOfDelivery> = setOf(AXSMethodOfDelivery.AXSMobileId, AXSMethodOfDelivery.ETicket),
            var isTicketFAQEnabled: Boolean = true
    ) {
        /**
         * Declared in the class body, so these two fields are left out of equals, hashCode,
         * toString and copy; copy() resets them to 0 and null.
         */
        var orderHistoryRequestTimeout: Long = 0L
        var dayOfEventPushNotificationIntent: PendingIntent? = null

        // numeric prefix of the client id, before the first "_"
        val shortClientId = clientId.split("_").firstOrNull()?.toInt() ?: 0

        /**
         * Four values are required; every optional value starts with the same default the Config
         * constructor uses, so build() without setters matches those constructor defaults.
         */
        class Builder(private val environment: AXSEnvironment,
                      private val clientId: String,
                      private val clientSecret: String,
                      private val partnerClientId: String) {
            /**
             * Both stay null unless setFlashCredentials is called, and the setter always assigns
             * the two together.
             */
            private var fsUser: String? = null
            private var fsPassword: String? = null
            private var isFlashSeatsManualSiteSkinEnabled: Boolean = true
            private var enableFlashSeatsMarketPlace: Boolean = true
            private var socialLoginOption: Set<AXSSocialLoginOption> = setOf(AXSSocialLoginOption.FACEBOOK, AXSSocialLoginOption.BLIZZARD, AXSSocialLoginOption.APPLE)
            private var methodOfDeliverySupport: Set<AXSMethodOfDelivery> = setOf(AXSMethodOfDelivery.AXSMobileId, AXSMethodOfDelivery.ETicket)
            /**
             * Zero unless setOrderHistoryTimeout is called, matching the default in Config's body.
             */
            private var orderHistoryTimeout: Long = 0L
            /**
             * Remains null unless setDayOfEventPushNotificationEnabled receives an intent.
             */
            private var notificationsIntent: PendingIntent? = null
            private var isTicketFAQEnabled: Boolean = true

            /**
             * Every setter returns this, so calls can be chained before build().
             */
            fun setFlashCredentials(user: String, password: String): Builder {
                fsUser = user
                fsPassword = password
                return this
            }

            fun setFlashSeatsManualSiteSkinEnabled(enabled: Boolean): Builder {
                isFlashSeatsManualSiteSkinEnabled = enabled
                return this
            }

            fun setMarketPlaceEnabled(enabled: Boolean): Builder {
                enableFlashSeatsMarketPlace = enabled
                return this
            }

            /**
             * Replaces the default set of three options rather than adding to it; an empty set is
             * stored as given.
             */
            fun setSupportedSocialLoginOptions(options: Set<AXSSocialLoginOption>): Builder {
                socialLoginOption = options
                return this
            }

            /**
             * Replaces the default delivery methods wholesale, like the social login setter.
             */
            fun setMethodOfDeliverySupport(methods: Set<AXSMethodOfDelivery>): Builder {
                methodOfDeliverySupport = methods
                return this
            }

            @Suppress("unused")
            fun setOrderHistoryTimeout(timeout: Long): Builder {
                orderHistoryTimeout = timeout
                return this
            }

            /**
             * Stores the intent, which build() copies into dayOfEventPushNotificationIntent.
             */
            fun setDayOfEventPushNotificationEnabled(intent: PendingIntent): Builder {
                notificationsIntent = intent
                return this
            }

            /**
             * Despite its name, this sets isTicketFAQEnabled.
             */
            fun setLiveSupportEnabled(enabled: Boolean): Builder {
                isTicketFAQEnabled = enabled
                return this
            }

            /**
             * The body-declared fields are applied after construction, since Config's constructor
             * does not accept them.
             */
            fun build(): Config = Config(environment, clientId, clientSecret, partnerClientId,
                    fsUser, fsPassword, isFlashSeatsManualSiteSkinEnabled, enableFlashSeatsMarketPlace,
                    socialLoginOption, methodOfDeliverySupport, isTicketFAQEnabled).apply {
                orderHistoryRequestTimeout = orderHistoryTimeout
                dayOfEventPushNotificationIntent = notificationsIntent
            }
        }
    }

    /**
     * Implemented by the app and assigned to urlProtectionProvider; the delegate asks it for a
     * token per request URL.
     */
    interface UrlProtectionTokenProvider {

        fun getProtectionToken(url: String): String
    }

    /**
     * Only sdkToken is visible outside the module; the delegate sends it with requests, while the
     * other tokens are used only inside the module.
     */
    data class TokenStore(
            val sdkToken: String,
            internal val oAuthToken: String,
            internal val analyticsToken: String,
            internal val identityToken: String,
            internal val forgetPasswordToken: String,
            internal val clientConfigsToken: String,
            internal val errorReportingToken: String,
            internal val coreApiGatewayToken: String
    )


}
