package com.selrorel.sdk.screen.onboarding.enterbirthday

import java.util.Date

/**
 * Render state for the birthday screen, built from the store state on every update.
 */
data class EnterBirthdayViewModel(
    /** Name of the user. */
    val firstName: String,
    /** Date of user's birth. */
    val dateOfBirth: Date? = null,
    /** Whether the submit button should be enabled. */
    val isSubmitEnabled: Boolean = false,
    /** Whether the input date is invalid. */
    val hasDateError: Boolean,
    /** Whether loading is in progress. */
    val isLoading: Boolean
)
