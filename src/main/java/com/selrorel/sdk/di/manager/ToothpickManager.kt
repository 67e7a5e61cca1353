/*
 * Wraps ComponentManager to build and tear down the SDK's dependency-injection scopes, installing
 * the SDK's modules into each scope it creates. init saves the context and optional push device
 * id, then initInternal picks a push token provider, initializes ComponentManager and builds the
 * application scope. Scope getters return the scope ComponentManager already holds or build one,
 * and paired release functions drop them. recreateApplicationScope needs a prior init, since it
 * replays initInternal with the saved values.
 */
package com.selrorel.sdk.di.manager

import android.content.Context
import com.selrorel.core.di.ComponentManager
import com.selrorel.core.model.entity.db.account.MyAccount
import com.selrorel.core.tools.notifications.FirebasePushNotificationTokenProvider
import com.selrorel.core.tools.notifications.IPushNotificationTokenProvider
import com.selrorel.core.util.IFileProviderHelper
import com.selrorel.sdk.di.module.analyticsModule
import com.selrorel.sdk.di.module.applicationStateModule
import com.selrorel.sdk.di.module.navigationModule
import com.selrorel.sdk.di.module.notificationsModule
import com.selrorel.sdk.di.module.repositoryModule
import com.selrorel.sdk.di.module.stores.AuthorizationStoreModule
import com.selrorel.sdk.di.module.stores.EventsStoreModule
import com.selrorel.sdk.di.module.stores.OnboardingStoreModule
import com.selrorel.sdk.di.module.stores.ShareStoreModule
import com.selrorel.sdk.tools.notifications.CustomPushNotificationTokenProvider
import com.selrorel.sdk.tools.utils.FileProviderHelperImpl
import toothpick.Scope

object ToothpickManager {

    /**
     * Set by init and never reset here. recreateApplicationScope checks it so that a rebuild
     * before init, while applicationContext is still unassigned, does nothing.
     */
    private var isInitialized = false
    private lateinit var applicationContext: Context

    /**
     * Kept so initInternal can rerun on recreate with the same choice. Null selects the Firebase
     * token provider, and any other value selects a custom provider built from it.
     */
    private var pushNotificationsDeviceId: String? = null

    fun init(applicationContext: Context, pushNotificationsDeviceId: String?) {
        this.applicationContext = applicationContext
        this.pushNotificationsDeviceId = pushNotificationsDeviceId
        isInitialized = true

        initInternal()
    }

    private fun initInternal() {
        // The non-null assertion matches the null check just above. The property is a var, so the
        // compiler cannot smart-cast it.
        val pushNotificationTokenProvider: IPushNotificationTokenProvider =
            if (pushNotificationsDeviceId == null)
                FirebasePushNotificationTokenProvider()
            else
                CustomPushNotificationTokenProvider(pushNotificationsDeviceId!!)

        ComponentManager.init(
            applicationContext = applicationContext,
            fileProviderHelper = FileProviderHelperImpl() as IFileProviderHelper,
            pushNotificationTokenProvider = pushNotificationTokenProvider,
        )

        // Builds the application scope right away with the SDK modules installed, so appScope
        // returns it without building it again.
        setupApplicationScope()
    }

    /**
     * Falls back to building the scope and installing its modules when ComponentManager holds no
     * app scope, for example after releaseScopes and before any rebuild.
     */
    val appScope: Scope
        get() = ComponentManager.appScope ?: setupApplicationScope()

    private fun setupApplicationScope(): Scope {
        val appScope = ComponentManager.setupApplicationScope()

        appScope.installModules(
            applicationStateModule(),
            analyticsModule(),
            navigationModule(),
            notificationsModule(),
            repositoryModule()
        )

        return appScope
    }

    val authorizationScope: Scope
        get() = ComponentManager.authorizationScope ?: setupAuthorizationScope()

    fun setupAuthorizationScope(): Scope {
        val authorizationScope = ComponentManager.setupAuthorizationScope()

        authorizationScope.installModules(AuthorizationStoreModule())

        return authorizationScope
    }

    fun setupUserScope(myAccount: MyAccount): Scope =
        ComponentManager.setupUserScope(myAccount)

    /**
     * Returns any existing user scope whatever account is passed. With a scope built for account
     * A, calling this with account B still returns A's scope until releaseUserScope.
     */
    fun getUserScope(myAccount: MyAccount): Scope =
        ComponentManager.userScope ?: setupUserScope(myAccount)

    val applicationScopeName: Any
        get() = ComponentManager.getApplicationScopeName()

    fun releaseAuthorizationScope() {
        ComponentManager.releaseAuthorizationScope()
    }

    fun releaseUserScope() {
        ComponentManager.releaseUserScope()
    }

    val onboardingScope: Scope
        get() = ComponentManager.onboardingScope ?: setupOnboardingScope()

    fun setupOnboardingScope(): Scope {
        val accessGrantAuthorizationScope = ComponentManager.setupOnboardingScope()
        accessGrantAuthorizationScope.installModules(OnboardingStoreModule())
        return accessGrantAuthorizationScope
    }

    fun releaseOnboardingScope() {
        ComponentManager.releaseOnboardingScope()
    }

    private fun releaseAppScope() {
        ComponentManager.releaseAppScope()
    }

    fun setupEventsScope(): Scope {
        val eventsScope = ComponentManager.setupEventsScope()
        eventsScope.installModules(EventsStoreModule())
        return eventsScope
    }

    fun releaseEventsScope() {
        ComponentManager.releaseEventsScope()
    }

    fun setupShareScope(): Scope {
        val shareScope = ComponentManager.setupShareScope()
        shareScope.installModules(ShareStoreModule())
        return shareScope
    }

    fun releaseShareScope() {
        ComponentManager.releaseShareScope()
    }

    /**
     * Releases the authorization, events, onboarding, share and user scopes first, and the
     * application scope last.
     */
    fun releaseScopes() {
        releaseAuthorizationScope()
        releaseEventsScope()
        releaseOnboardingScope()
        releaseShareScope()
        releaseUserScope()
        releaseAppScope()
    }

    /**
     * Drops every scope and reruns initInternal with the values saved by init. This reinitializes
     * ComponentManager and rebuilds the app scope from new module instances, including a new
     * Cicerone.
     */
    fun recreateApplicationScope() {
        if (isInitialized) {
            releaseScopes()
            initInternal()
        }
    }

    val authorizationScopeName: Any?
        get() = ComponentManager.getAuthorizationScopeName()

    val onboardingScopeName: Any?
        get() = ComponentManager.getOnboardingScopeName()

    val eventsScopeName: Any?
        get() = ComponentManager.getEventsScopeName()

    val shareScopeName: Any?
        get() = ComponentManager.getShareScopeName()

    fun currentScopeName(): Any? = ComponentManager.getCurrentScopeName()
}
