/*
 * Holds the state for sharing tickets from an order: name and email fields, a set of chosen
 * tickets, and an isValid flag. Any change to a form field, and each selection toggle, recomputes
 * isValid. The flag is true only when every field passes its rule and at least one ticket is
 * chosen.
 */
package com.belrelia.sdk.ui.content.tickets.share

import com.belrelia.sdk.core.models.AXSOrder
import com.belrelia.sdk.core.models.AXSTicket
import com.belrelia.sdk.ui.base.template.BaseViewModel
import com.belrelia.sdk.ui.base.utils.AppLiveData
import com.belrelia.sdk.ui.base.utils.InputForm
import com.belrelia.sdk.ui.content.tickets.Tickets
import com.belrelia.sdk.ui.data.Constants

class ShareETicketsViewModel(
    val order: AXSOrder,
    val onNotificationAction: ((Tickets.Notification) -> Unit)? = null,
    private val emailValidationProvider: () -> String = { Constants.VALIDATION_EMAIL_REGEXP }

) : BaseViewModel() {
    private val inputForm = InputForm()
    val isValid = AppLiveData(false)
    val firstName = inputForm.register("").require { notEmpty() }
    val lastName = inputForm.register("").require { notEmpty() }
    val email = inputForm.register("").require { regex(emailValidationProvider.invoke()) }
    // Computed once at construction from the tickets whose status reports available, so later
    // status changes are not reflected.
    val availableTickets = order.tickets.filter { it.status.isAvailable() }
    // Because this is a HashSet, adding the same ticket twice keeps one entry, and removing an
    // unselected ticket does nothing.
    val selectedTickets = HashSet<AXSTicket>()

    init {
        inputForm.setOnChangeListener {
            validate()
        }
    }

    fun changeTicketSelection(ticket: AXSTicket, isSelected: Boolean) {
        if (isSelected)
            selectedTickets.add(ticket)
        else
            selectedTickets.remove(ticket)

        validate()
    }

    private fun validate() {
        isValid.value = inputForm.isReady && selectedTickets.isNotEmpty()
    }
}
