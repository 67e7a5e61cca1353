/*
 * Flags for the consent form display, mirroring the two ConsentFormStore.State fields.
 */
package com.selrorel.sdk.screen.onboarding.consentform

data class ConsentFormViewModel(
    val isAgreeEnabled: Boolean,
    val isLoading: Boolean
)
