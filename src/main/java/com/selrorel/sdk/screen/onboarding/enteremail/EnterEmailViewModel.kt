/*
 * Render state for the email screen, where isLoading is false unless given.
 */
package com.selrorel.sdk.screen.onboarding.enteremail

data class EnterEmailViewModel(
    val email: String,
    val isLoading: Boolean = false,
    val shouldShowSpinner: Boolean,
    val errorMessage: String,
    val isSubmitEnabled: Boolean
)
