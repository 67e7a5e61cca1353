/*
 * Toothpick provider that builds AuthorizationStore from injected dependencies and starts it with
 * PhoneNumber.getDefault() as its phone number.
 */
package com.selrorel.sdk.di.provider

import com.selrorel.sdk.feature.ApplicationStateStore
import com.selrorel.sdk.model.domain.PhoneNumber
import com.selrorel.sdk.navigation.IParentNavigationDispatcher
import com.selrorel.sdk.screen.authorization.AuthorizationStore
import javax.inject.Inject
import javax.inject.Provider

/**
 * The integration binder must be bound in this scope or a parent scope, for example by
 * ApplicationStateModule, or injecting this provider fails.
 */
class AuthorizationStoreProvider @Inject constructor(
    private val actor: AuthorizationStore.ActorImpl,
    private val parentNavigationDispatcher: IParentNavigationDispatcher,
    private val integrationBinder: ApplicationStateStore.ApplicationStateIntegrationBinder
) : Provider<AuthorizationStore> {

    /**
     * Each call creates a new store, but AuthorizationStoreModule binds it with providesSingleton,
     * so the store is built once per scope.
     */
    override fun get() = AuthorizationStore(
        phoneNumber = PhoneNumber.getDefault(),
        actor = actor,
        parentNavigationDispatcher = parentNavigationDispatcher,
        integrationBinder = integrationBinder
    )

}
