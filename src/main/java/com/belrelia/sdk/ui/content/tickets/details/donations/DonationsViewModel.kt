package com.belrelia.sdk.ui.content.tickets.details.donations

import com.belrelia.sdk.core.AXSSDK
import com.belrelia.sdk.core.api.user.tickets.TicketsRepository
import com.belrelia.sdk.core.models.AXSCharity
import com.belrelia.sdk.core.models.AXSOrder
import com.belrelia.sdk.ui.base.template.BaseViewModel
import com.belrelia.sdk.ui.base.utils.AppLiveData
import com.belrelia.sdk.ui.base.utils.LoadableLiveData
import com.belrelia.sdk.ui.content.tickets.Tickets

/**
 * The notification callback is optional; without it a donation still completes but nobody is told.
 */
class DonationsViewModel(
        val order: AXSOrder,
        private val onNotificationAction: ((notification: Tickets.Notification) -> Unit)? = null,
        private val ticketsRepository: TicketsRepository = AXSSDK.user.tickets
) : BaseViewModel() {

    /**
     * Charity that user selects in UI for donation
     */
    val selectedCharity = AppLiveData<AXSCharity?>(null)

    /**
     * Emits result when data is returned
     */
    val donationProgress = LoadableLiveData<Unit?>(null)


    /**
     * Charity that user selects in UI for donation
     */
    fun selectCharity(charity: AXSCharity?) {
        // postValue is used because calls arrive from the JS bridge thread, not the main thread.
        selectedCharity.postValue(charity)
    }

    /**
     * Requests a donation for the order to the selected charity
     */
    fun donate() {
        donationProgress.load(scope) {
            // Reads the charity current at load time; with none selected the result is null and
            // reported as failure.
            selectedCharity.value?.let { selectedCharity ->
                ticketsRepository.requestDonation(order = order, charityId = selectedCharity.id)
                        .executeAsync()
                        .data?.let {
                            /* Pass notification to higher hierarchy */
                            onNotificationAction?.invoke(Tickets.Notification.RefundDonated(selectedCharity))
                            // Non-null Unit marks success; null data from the request falls
                            // through as failure.
                            Unit
                        }
            }
        }
    }

    /**
     * Url of the donations page loaded in [DonationsFragment]
     */
    val donationsUrl
        get() = ticketsRepository.donationsUrl

}
