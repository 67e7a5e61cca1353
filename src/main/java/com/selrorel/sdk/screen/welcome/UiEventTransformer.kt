/*
 * Turns welcome screen events into welcome store wishes. A submit click yields StartRegistration,
 * and any other event, such as a back press, maps to null.
 */
package com.selrorel.sdk.screen.welcome

import javax.inject.Inject

class UiEventTransformer @Inject constructor() : (WelcomeUiEvent) -> WelcomeStore.Wish? {
    override fun invoke(event: WelcomeUiEvent): WelcomeStore.Wish.StartRegistration? {
        return when (event) {
            WelcomeUiEvent.SubmitClicked -> {
                WelcomeStore.Wish.StartRegistration
            }
            else -> {
                null
            }
        }
    }
}
