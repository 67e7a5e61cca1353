/*
 * Turns welcome screen events into application state wishes. Only a back press yields
 * LeaveAuthorization, and every other event maps to null, so nothing is sent to the application
 * state store.
 */
package com.selrorel.sdk.screen.welcome

import com.selrorel.sdk.feature.ApplicationStateStore
import javax.inject.Inject

class ApplicationStateUiEventTransformer @Inject constructor() : (WelcomeUiEvent) -> ApplicationStateStore.Wish? {
    override fun invoke(event: WelcomeUiEvent): ApplicationStateStore.Wish.LeaveAuthorization? {
        return when (event) {
            WelcomeUiEvent.OnBackPressed -> {
                return ApplicationStateStore.Wish.LeaveAuthorization
            }
            else -> {
                null
            }
        }
    }
}
