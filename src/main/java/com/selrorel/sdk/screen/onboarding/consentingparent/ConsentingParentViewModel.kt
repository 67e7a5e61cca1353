/*
 * View-facing state built from store state: initials, loading flag and submit enablement.
 */
package com.selrorel.sdk.screen.onboarding.consentingparent

data class ConsentingParentViewModel(var initials: String, var isLoading: Boolean, var isSubmitEnabled: Boolean)
