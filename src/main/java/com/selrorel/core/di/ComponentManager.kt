/*
 * Keeps a tree of Toothpick dependency scopes. Application is the root, Authorization and User sit
 * beneath it, Onboarding and Events sit beneath User, and Share sits beneath Events. Each setup
 * call opens its scope under its parent's name, records it and makes it current. Each release
 * closes it, clears the field and moves currentScope back up the tree. init must run before
 * setupApplicationScope, and a parent should be set up before its children.
 */
package com.selrorel.core.di

import android.content.Context

import com.selrorel.core.di.module.ApiModule
import com.selrorel.core.di.module.AppModule
import com.selrorel.core.di.module.UserModule
import com.selrorel.core.di.module.datastore.DataStoreModule
import com.selrorel.core.di.module.datastore.DbModule
import com.selrorel.core.di.module.repository.ApplicationRepositoryModule
import com.selrorel.core.di.module.repository.ApplicationThirdPartySdkModule
import com.selrorel.core.di.module.repository.UserRepositoryModule
import com.selrorel.core.di.module.repository.UserThirdPartySdkModule
import com.selrorel.core.di.module.tools.AndroidModule
import com.selrorel.core.di.module.tools.PreferencesModule
import com.selrorel.core.di.module.tools.RxModule
import com.selrorel.core.model.entity.db.account.MyAccount
import com.selrorel.core.tools.notifications.IPushNotificationTokenProvider
import com.selrorel.core.util.IFileProviderHelper

import toothpick.Scope
import toothpick.Toothpick

object ComponentManager {

    /**
     * These lateinit fields are filled by init; reading them earlier, as setupApplicationScope
     * does, throws UninitializedPropertyAccessException.
     */
    private lateinit var applicationContext: Context
    private lateinit var fileProviderHelper: IFileProviderHelper
    private lateinit var pushNotificationTokenProvider: IPushNotificationTokenProvider

    var appScope: Scope? = null
        private set
    /**
     * Holds the most recently opened scope, or the fallback chosen on release. It is null before
     * any setup and after releaseAppScope.
     */
    private var currentScope: Scope? = null

    var authorizationScope: Scope? = null
        private set
    var userScope: Scope? = null
        private set
    var onboardingScope: Scope? = null
        private set
    var eventsScope: Scope? = null
        private set
    var shareScope: Scope? = null
        private set

    /**
     * The nested objects serve only as marker keys that name scopes in Toothpick; they carry no
     * data.
     */
    sealed class CoreScope {
        object Application
        object Authorization
        object User
        object Onboarding
        object Events
        object Share
    }

    // region Application

    fun init(applicationContext: Context,
             fileProviderHelper: IFileProviderHelper,
             pushNotificationTokenProvider: IPushNotificationTokenProvider) {
        this.applicationContext = applicationContext
        this.fileProviderHelper = fileProviderHelper
        this.pushNotificationTokenProvider = pushNotificationTokenProvider
    }

    fun setupApplicationScope(): Scope {
        // Installing every app-wide module in the root scope makes these bindings visible to all
        // child scopes.
        appScope = Toothpick.openScope(CoreScope.Application).also { openedAppScope ->
            openedAppScope.installModules(
                    AppModule(applicationContext),
                    AndroidModule(applicationContext, fileProviderHelper, pushNotificationTokenProvider),
                    RxModule(),
                    DbModule(),
                    ApiModule(),
                    PreferencesModule(),
                    DataStoreModule(),
                    // Application Repositories and 3rd party SDK
                    ApplicationRepositoryModule(),
                    ApplicationThirdPartySdkModule()
            )
            appScope = openedAppScope
            currentScope = openedAppScope
        }
        return appScope!!
    }

    fun releaseAppScope() {
        // Closing by name works even when appScope is null, because the getter falls back to
        // CoreScope.Application.
        Toothpick.closeScope(getApplicationScopeName())
        appScope = null
        currentScope = null
    }
    // endregion

    // region Authorization Scope
    fun setupAuthorizationScope(): Scope {
        // openScopes(parent, child) opens the parent if it is absent and attaches Authorization
        // beneath it; no modules are installed, so this scope sees only application bindings.
        authorizationScope = Toothpick.openScopes(getApplicationScopeName(), CoreScope.Authorization).also { openedScope ->
            authorizationScope = openedScope
            currentScope = openedScope
        }
        return authorizationScope!!
    }

    fun releaseAuthorizationScope() {
        Toothpick.closeScope(CoreScope.Authorization)
        authorizationScope = null
        currentScope = appScope
    }
    // endregion

    // region User Scope
    fun setupUserScope(myAccount: MyAccount): Scope {
        userScope = Toothpick.openScopes(getApplicationScopeName(), CoreScope.User).also { openedScope ->
            openedScope.installModules(
                    UserModule(myAccount),
                    UserRepositoryModule(),
                    UserThirdPartySdkModule()
            )
            userScope = openedScope
            currentScope = openedScope
        }
        return userScope!!
    }

    fun releaseUserScope() {
        Toothpick.closeScope(CoreScope.User)
        userScope = null
        currentScope = appScope
    }
    // endregion

    // region Onboarding Scope
    fun setupOnboardingScope(): Scope {
        // The parent is the live User scope's name. Without a User scope, the name falls back to
        // CoreScope.User and openScopes opens that scope without the user modules.
        onboardingScope = Toothpick.openScopes(getUserScopeName(), CoreScope.Onboarding).also { openedScope ->
            onboardingScope = openedScope
            currentScope = openedScope
        }
        return onboardingScope!!
    }

    fun releaseOnboardingScope() {
        Toothpick.closeScope(getOnboardingScopeName())
        onboardingScope = null
        currentScope = appScope
    }
    // endregion

    // region Events Scope
    fun setupEventsScope(): Scope {
        eventsScope = Toothpick.openScopes(getUserScopeName(), CoreScope.Events).also { openedScope ->
            eventsScope = openedScope
            currentScope = openedScope
        }
        return eventsScope!!
    }

    fun releaseEventsScope() {
        // The field is cleared before closing. currentScope takes the nearest ancestor still open:
        // User if set, otherwise Application.
        eventsScope = null
        currentScope = userScope ?: appScope
        Toothpick.closeScope(CoreScope.Events)
    }
    // endregion

    // region Share Scope
    fun setupShareScope(): Scope {
        // Share hangs under Events. If no Events scope is open, the fallback name causes a bare
        // Events scope to be opened as its parent.
        shareScope = Toothpick.openScopes(getEventsScopeName(), CoreScope.Share).also { openedScope ->
            shareScope = openedScope
            currentScope = openedScope
        }
        return shareScope!!
    }

    fun releaseShareScope() {
        shareScope = null
        // Falls back to the deepest ancestor that remains: Events, then User, then Application.
        currentScope = eventsScope ?: userScope ?: appScope
        Toothpick.closeScope(CoreScope.Share)
    }
    // endregion

    fun getUserScopeName(): Any = userScope?.name ?: CoreScope.User

    /**
     * Each name getter returns the open scope's name or, if there is none, its CoreScope key.
     * Scopes are opened with those keys, so both give the same value.
     */
    fun getAuthorizationScopeName(): Any = authorizationScope?.name ?: CoreScope.Authorization

    fun getOnboardingScopeName(): Any = onboardingScope?.name ?: CoreScope.Onboarding

    fun getApplicationScopeName(): Any = appScope?.name ?: CoreScope.Application

    fun getEventsScopeName(): Any = eventsScope?.name ?: CoreScope.Events

    fun getShareScopeName(): Any = shareScope?.name ?: CoreScope.Share

    fun getCurrentScopeName(): Any? = currentScope?.name
}
