package com.selrorel.sdk.screen.authorization.enterphone

import com.selrorel.sdk.model.domain.PhoneNumber

/**
 * [EnterPhoneFragment] UI events
 */
sealed class EnterPhoneUiEvent {

    /**
     * Submit button has been clicked
     */
    object SubmitClicked : EnterPhoneUiEvent()

    /**
     * User has changed phone number
     */
    data class PhoneChanged(val phoneNumber: PhoneNumber) : EnterPhoneUiEvent()

    /**
     * Back navigation has been requested
     */
    object OnBackPressed : EnterPhoneUiEvent()

}
