/*
 * Lists the notices the tickets screens can raise as one sealed type, so a when over them can
 * cover every case.
 */
package com.belrelia.sdk.ui.content.tickets

import com.belrelia.sdk.core.models.AXSCharity

class Tickets {

    sealed class Notification {
        object NoInternet: Notification()
        object OrderHistoryFailed : Notification()
        object AccountVerificationRequired : Notification()
        object VerificationEmailSent : Notification()
        /**
         * The only case carrying data; the charity may be null.
         */
        data class RefundDonated(val charity: AXSCharity?) : Notification()
        object OrderHistoryInvalidated : Notification()
    }

}
