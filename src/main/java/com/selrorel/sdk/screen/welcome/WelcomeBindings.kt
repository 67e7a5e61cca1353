/*
 * Wires the welcome screen to its stores, adding to the authorization bindings that the base class
 * sets up. Each view event goes through two transformers: one feeds the welcome store and one
 * feeds the application state store, so a single event can reach either store. The welcome store's
 * integration events are then forwarded to the authorization store.
 */
package com.selrorel.sdk.screen.welcome

import com.badoo.binder.using
import com.selrorel.core.tools.resource.IResourceProvider
import com.selrorel.sdk.feature.ApplicationStateStore
import com.selrorel.sdk.screen.authorization.AuthorizationBindings
import com.selrorel.sdk.screen.authorization.AuthorizationStore
import com.selrorel.sdk.screen.authorization.WelcomeAuthorizationTransformer
import javax.inject.Inject

class WelcomeBindings @Inject constructor(
    view: WelcomeFragment,
    private val welcomeStore: WelcomeStore,
    authorizationStore: AuthorizationStore,
    private val applicationStateStore: ApplicationStateStore,
    resourceProvider: IResourceProvider
) : AuthorizationBindings<WelcomeFragment>(
    view,
    authorizationStore,
    resourceProvider
) {

    override fun setup(view: WelcomeFragment) {
        super.setup(view)

        binder.bind(
            view to welcomeStore using UiEventTransformer()
        )
        binder.bind(
            view to applicationStateStore using ApplicationStateUiEventTransformer()
        )
        binder.bind(
            welcomeStore.integrationEvents to authorizationStore using WelcomeAuthorizationTransformer()
        )
    }
}
