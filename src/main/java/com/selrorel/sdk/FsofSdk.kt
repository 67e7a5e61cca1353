/*
 * Sets up and launches an embeddable SDK from a host app: init wires dependency injection, a
 * Firebase app, the shared Core layer, emoji fonts, logging and crash handling, then starts a
 * remote logging-config check. The lazy appData and notificationInteractor fields resolve from
 * ToothpickManager.appScope, so they depend on initToothpick having built that scope, which is why
 * init calls it first. Non-production builds turn on log collection, Stetho, a crash-log handler
 * and MVI middleware logging, while production builds plant only a crash-reporting tree.
 * start15SOF and onNewFirebaseMessagingToken post wishes to the application state store and expect
 * init to have run.
 */
package com.selrorel.sdk

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent

import androidx.core.provider.FontRequest
import androidx.emoji.text.EmojiCompat
import androidx.emoji.text.FontRequestEmojiCompatConfig

import com.badoo.binder.middleware.config.MiddlewareConfiguration
import com.badoo.binder.middleware.config.Middlewares
import com.badoo.binder.middleware.config.WrappingCondition
import com.badoo.mvicore.consumer.middleware.LoggingMiddleware
import com.facebook.stetho.Stetho
import com.selrorel.core.Core
import com.selrorel.core.preferences.AppData
import com.selrorel.core.repository.INotificationInteractor
import com.selrorel.core.statics.ApiKeysProvider
import com.selrorel.core.statics.BackendEnvironment
import com.selrorel.core.statics.BuildType as CoreBuildType
import com.selrorel.core.statics.EnvironmentVariables
import com.selrorel.core.statics.HostProviderImpl
import com.selrorel.core.use_case.RemoteConfigInteractor
import com.selrorel.core.util.AppUtils
import com.selrorel.core.util.CrashReportingTree
import com.selrorel.core.util.DebugTree
import com.selrorel.core.util.LogSender
import com.selrorel.sdk.di.manager.ToothpickManager
import com.selrorel.sdk.feature.ApplicationStateStore
import com.selrorel.sdk.feature.acceptApplicationStateStoreWish
import com.selrorel.sdk.screen.common.CommonActivity
import com.selrorel.sdk.tools.utils.FileProviderHelperImpl
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import com.jakewharton.threetenabp.AndroidThreeTen

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.Locale

import timber.log.Timber

import toothpick.Scope
import toothpick.Toothpick
import toothpick.configuration.Configuration

object FsofSdk {

    /**
     * Resolved on first access and then cached by lazy, so a later init that releases and rebuilds
     * scopes leaves this field holding the instance from the first scope.
     */
    private val appData: AppData by lazy { ToothpickManager.appScope.getInstance(AppData::class.java) }
    private val notificationInteractor: INotificationInteractor by lazy {
        ToothpickManager.appScope.getInstance(
            INotificationInteractor::class.java
        )
    }

    /**
     * Assigned at the start of init; reading it before init throws
     * UninitializedPropertyAccessException.
     */
    lateinit var hostAppName: String

    /**
     * Assigned inside initToothpick rather than directly in init, so it is set only once the
     * scopes exist.
     */
    lateinit var apiClientId: String

    /**
     * Stays null unless init receives a device id; initToothpick overwrites it on every init call.
     */
    var pushNotificationsDeviceId: String? = null

    /**
     * Step order matters: Toothpick first, because appData and Core.init's webServices come from
     * the app scope; then Firebase and Core; then logging setup, which reads appData flags.
     */
    fun init(
        applicationContext: Context,
        buildType: BuildType,
        apiClientId: String,
        apiSecretKey: String,
        hostAppName: String,
        pushNotificationsDeviceId: String? = null,
        disableFacebookSharing: Boolean = false
    ) {
        this.hostAppName = hostAppName
        initToothpick(applicationContext, apiClientId, pushNotificationsDeviceId)
        val firebaseApp = getFirebaseAppInstance(applicationContext)
        val apiKeysProvider = object : ApiKeysProvider {
            override fun getKeys(
                backendEnvironment: BackendEnvironment,
                devWebServices: BackendEnvironment.DevWebServices?
            ): BackendEnvironment.WebServicesKeys {
                // A null devWebServices is treated as Production; every branch returns the same
                // client id and secret passed to init, so the key pair does not change between
                // these environments.
                return when (devWebServices ?: BackendEnvironment.DevWebServices.Production) {
                    BackendEnvironment.DevWebServices.Production -> BackendEnvironment.WebServicesKeys(apiClientId, apiSecretKey)
                    BackendEnvironment.DevWebServices.BackendTestQa02Team -> BackendEnvironment.WebServicesKeys(apiClientId, apiSecretKey)
                    BackendEnvironment.DevWebServices.BackendTestQa02League -> BackendEnvironment.WebServicesKeys(apiClientId, apiSecretKey)
                }
            }
        }
        AndroidThreeTen.init(applicationContext)
        // Backend environment is fixed to Partner, while the web-services choice comes from stored
        // app data.
        Core.init(
            buildType = buildType.coreType,
            backendEnvironment = BackendEnvironment.Partner,
            webServices = appData.getDevWebServices(),
            hostProvider = HostProviderImpl(applicationContext),
            apiKeysProvider = apiKeysProvider,
            firebaseApp = firebaseApp,
            disableFacebookSharing = disableFacebookSharing
        )
        initEmoji(applicationContext)
        // Removes every planted tree, including any planted by the host app or an earlier init, so
        // repeated init calls do not duplicate log output.
        Timber.uprootAll()
        if (!EnvironmentVariables.PRODUCTION_VERSION) {
            // These flags are forced on for each non-production run, so the logging notification
            // below is shown every time.
            appData.isSendAllLogsOn = true
            appData.isSendCrashLogsOn = true
            appData.isLogPermissions = true
            Timber.plant(DebugTree())
            Stetho.initializeWithDefaults(applicationContext)
            if (appData.isSendAllLogsOn) {
                notificationInteractor.showLoggingNotification()
            }
            // The previous handler is captured before replacement so a crash still reaches it
            // after logs are sent; the safe call covers the case where none was set.
            val uncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler()
            Thread.setDefaultUncaughtExceptionHandler { thread: Thread, e: Throwable ->
                if (appData.isSendAllLogsOn || appData.isSendCrashLogsOn) {
                    Timber.e(e, "FATAL ERROR on thread $thread")
                    LogSender.sendLogs(applicationContext, "15SoF Crash Logs", null, FileProviderHelperImpl())
                }
                uncaughtExceptionHandler?.uncaughtException(thread, e)
            }
        } else {
            Timber.plant(CrashReportingTree())
        }
        Timber.d("FsofSdk.init : pushNotificationsDeviceId=$pushNotificationsDeviceId")
        // Runs asynchronously; init returns before the remote config answers.
        getRemotePhoneNumberForLoggingEnabled(applicationContext)
        AppUtils.locale = Locale.US
        initMviLogging(ToothpickManager.appScope)
    }

    @SuppressLint("CheckResult")
    private fun getRemotePhoneNumberForLoggingEnabled(context: Context) {
        // The returned Disposable is dropped, hence the CheckResult suppression. A failure is
        // turned into a result built from the default log-number resource, so the subscription has
        // no error path to handle.
        ToothpickManager.appScope.getInstance(RemoteConfigInteractor::class.java)
            .checkLogSenderConfig()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSuccess { Core.remotePhoneNumberForLoggingEnabled = it.phoneNumber }
            .onErrorReturn {
                val defaultLogNumber = context.getString(R.string.android_enable_log_number)
                RemoteConfigInteractor.LogSenderCheckResult(defaultLogNumber)
            }
            .subscribe()
    }

    /**
     * FirebaseApp.getInstance() throws IllegalStateException when the host has not initialised a
     * default app; only then does the SDK fall back to its own named app.
     */
    private fun getFirebaseAppInstance(context: Context): FirebaseApp {
        return try {
            FirebaseApp.getInstance()
        } catch (e: IllegalStateException) {
            initAndGetFsofFirebaseAppInstance(context)
        }
    }

    /**
     * Uses a name taken from resources so it can coexist with other apps; a second call finds the
     * existing named instance, and options are built only when that lookup throws.
     */
    private fun initAndGetFsofFirebaseAppInstance(context: Context): FirebaseApp {
        val firebaseAppName = context.getString(R.string.fsof_sdk__app_name)
        return try {
            FirebaseApp.getInstance(firebaseAppName)
        } catch (e: IllegalStateException) {
            val options = FirebaseOptions.Builder()
                .setApplicationId(context.getString(R.string.fsof_sdk_google_app_id))
                .setApiKey(
                    context.getString(R.string.fsof_sdk_google_api_key_1) +
                            context.getString(R.string.fsof_sdk_google_api_key_2) +
                            context.getString(R.string.fsof_sdk_google_api_key_3) +
                            context.getString(R.string.fsof_sdk_google_api_key_4)
                )
                .setDatabaseUrl(context.getString(R.string.fsof_sdk_firebase_database_url))
                .setStorageBucket(context.getString(R.string.fsof_sdk_google_storage_bucket))
                .setProjectId(context.getString(R.string.fsof_sdk_google_project_id))
                .build()
            FirebaseApp.initializeApp(context, options, firebaseAppName)
        }
    }

    /**
     * Middlewares.configurations is shared across the process, so each init call that passes both
     * checks appends another logging configuration that wraps every binding.
     */
    private fun initMviLogging(appScope: Scope) {
        val appData = appScope.getInstance(AppData::class.java)
        if (!EnvironmentVariables.PRODUCTION_VERSION) {
            if (appData.mviLogsEnabled) {
                Middlewares.configurations.add(
                    MiddlewareConfiguration(
                        condition = WrappingCondition.Always,
                        wrappers = listOf { consumer ->
                            LoggingMiddleware(consumer, { Timber.d(it) })
                        }
                    )
                )
            }
        }
    }

    private fun initToothpick(
        applicationContext: Context,
        partnerId: String,
        pushNotificationsDeviceId: String?
    ) {
        // Scopes are released before reconfiguring so a repeated init starts from new scopes
        // instead of reusing stale bindings.
        ToothpickManager.releaseScopes()
        Toothpick.setConfiguration(Configuration.forProduction())
        ToothpickManager.init(applicationContext, pushNotificationsDeviceId)
        this.apiClientId = partnerId
        this.pushNotificationsDeviceId = pushNotificationsDeviceId
    }

    private fun initEmoji(context: Context) {
        // Requests the emoji font from the Google Play services font provider; the certificate
        // array is what the provider's signature is checked against.
        val fontRequest = FontRequest(
            "com.google.android.gms.fonts",
            "com.google.android.gms",
            "Noto Color Emoji Compat",
            R.array.com_google_android_gms_fonts_certs
        )
        EmojiCompat.init(FontRequestEmojiCompatConfig(context, fontRequest))
    }

    /**
     * FLAG_ACTIVITY_SINGLE_TOP makes Android reuse CommonActivity when it is already at the top of
     * the task instead of stacking a second copy.
     */
    fun start15SOF(activity: Activity) {
        acceptApplicationStateStoreWish(ApplicationStateStore.Wish.ApplicationStart)
        activity.startActivity(Intent(activity, CommonActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
        }, null)
    }

    /**
     * Reacts to a token change by posting ReregisterForPushNotifications to the application state
     * store.
     */
    fun onNewFirebaseMessagingToken(token: String) {
        acceptApplicationStateStoreWish(ApplicationStateStore.Wish.ReregisterForPushNotifications)
    }

    /**
     * Public build type accepted by init; each constant carries the matching core BuildType, which
     * init passes to Core.init through coreType.
     */
    enum class BuildType(val coreType: CoreBuildType) {
        Production(CoreBuildType.Production),
        Test(CoreBuildType.Test),
        Development(CoreBuildType.Development)
    }

}
