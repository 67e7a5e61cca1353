/*
 * Immutable screen state with both names and per-field error flags; submit stays disabled and
 * loading off unless the caller sets them.
 */
package com.selrorel.sdk.screen.onboarding.entername

data class EnterNameViewModel(
    val firstName: String,
    val lastName: String,
    val hasFirstNameError: Boolean,
    val hasLastNameError: Boolean,
    val isSubmitEnabled: Boolean = false,
    val isLoading: Boolean = false
)
