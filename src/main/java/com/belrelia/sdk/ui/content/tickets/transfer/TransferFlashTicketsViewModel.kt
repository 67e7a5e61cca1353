/*
 * Holds the state for sending a chosen subset of one order's tickets to a recipient. Construction
 * registers four form fields: non-empty first and last names, an email matched against a regex,
 * and a free message. It then filters the transferable tickets, picks a starting mode from how
 * many there are, and starts loading recent transfer contacts. Form edits, mode changes and ticket
 * selection each rerun validate, whose rule depends on the current mode. nextMode and prevMode
 * move only between TicketsOnly and RecipientOnly.
 */
package com.belrelia.sdk.ui.content.tickets.transfer

import com.belrelia.sdk.core.AXSSDK
import com.belrelia.sdk.core.api.user.AXSRecentContact
import com.belrelia.sdk.core.api.user.UserRepository
import com.belrelia.sdk.core.models.AXSOrder
import com.belrelia.sdk.core.models.AXSTicket
import com.belrelia.sdk.core.models.AXSTime
import com.belrelia.sdk.ui.base.template.BaseViewModel
import com.belrelia.sdk.ui.base.utils.AppLiveData
import com.belrelia.sdk.ui.base.utils.InputForm
import com.belrelia.sdk.ui.base.utils.LoadableLiveData
import com.belrelia.sdk.ui.base.utils.observe
import com.belrelia.sdk.ui.content.tickets.Tickets
import com.belrelia.sdk.ui.data.Constants

class TransferFlashTicketsViewModel(
    val order: AXSOrder,
    val onNotificationAction: ((Tickets.Notification) -> Unit)? = null,
    private val userRepository: UserRepository = AXSSDK.user,
    private val emailValidationProvider: () -> String = { Constants.VALIDATION_EMAIL_REGEXP }
) : BaseViewModel() {
    private val inputForm = InputForm()

    val isValid = AppLiveData(false)

    val recentTransferContacts = LoadableLiveData<List<AXSRecentContact>>(null)
    val selectedContact = AppLiveData<AXSRecentContact?>(null)
    val firstName: InputForm.FormItem<String>
    val lastName: InputForm.FormItem<String>
    val email: InputForm.FormItem<String>
    val message: InputForm.FormItem<String>
    val availableTickets: List<AXSTicket>
    val selectedTickets = HashSet<AXSTicket>()
    val mode: AppLiveData<Mode>

    init {
        firstName = inputForm.register("").require { notEmpty() }
        lastName = inputForm.register("").require { notEmpty() }
        email = inputForm.register("").require { regex(emailValidationProvider()) }
        message = inputForm.register("")
        // Keeps tickets whose status is available and that can be transferred now, or that have a
        // transfer start date set later than the current time.
        availableTickets = order.tickets.filter {
            it.status.isAvailable() &&
                    (it.canTransfer || (it.transferStartDate.date != null && it.transferStartDate > AXSTime.now))
        }
        // Two tickets start in Compact, with tickets and recipient on one screen; three or more
        // start in TicketsOnly, which splits the flow into two steps.
        mode = AppLiveData(if (availableTickets.size < TICKETS_COUNT_FOR_EXPANDED_MODE) Mode.Compact else Mode.TicketsOnly)

        inputForm.setOnChangeListener { validate() }
        mode.observe(this) { validate() }

        reloadRecentTransfers()
    }

    fun reloadRecentTransfers() {
        recentTransferContacts.load(scope) {
            userRepository.getRecentTransferredContactList(order.memberId!!, order.region).data
        }
    }

    // Returns -1 when no contact is selected, the contacts are not loaded, or the selected contact
    // is not in the loaded list.
    fun getSelectedContactIndex(): Int {
        return selectedContact.value?.let {
            recentTransferContacts.value?.data?.indexOf(it)
        } ?: -1
    }

    fun setSelectedContact(contact: AXSRecentContact) {
        if (selectedContact.value != contact)
            selectedContact.value = contact
    }

    fun changeTicketSelection(ticket: AXSTicket, isSelected: Boolean) {
        if (isSelected)
            selectedTickets.add(ticket)
        else
            selectedTickets.remove(ticket)

        validate()
    }

    // Returns true only when it advanced from TicketsOnly; from Compact or any other mode nothing
    // changes.
    fun nextMode(): Boolean {
        if (mode.value == Mode.TicketsOnly) {
            mode.value = Mode.RecipientOnly
            return true
        }
        return false
    }

    fun prevMode(): Boolean {
        if (mode.value == Mode.RecipientOnly) {
            mode.value = Mode.TicketsOnly
            return true
        }
        return false
    }

    private fun validate() {
        // Compact and Ready fall through to else, which needs both a ready form and at least one
        // selected ticket.
        isValid.value = when (mode.value) {
            Mode.TicketsOnly -> selectedTickets.isNotEmpty()
            Mode.RecipientOnly -> inputForm.isReady
            else -> inputForm.isReady && selectedTickets.isNotEmpty()
        }
    }

    enum class Mode(val ticketsEnabled: Boolean, val recipientEnabled: Boolean) {
        Compact(true, true),
        TicketsOnly(true, false),
        RecipientOnly(false, true),
        Ready(false, false)
    }

    companion object {
        private const val TICKETS_COUNT_FOR_EXPANDED_MODE = 3
    }
}
