/*
 * Drives a two-step ticket transfer screen: choosing tickets from a list, then entering a
 * recipient, and finally opening a preview of the transfer. onViewCreated ties the four recipient
 * fields to the view model and fills the ticket list, then observes the model. The mode decides
 * which of the list and recipient groups is visible, validity enables Continue, and the recent
 * contacts state drives the loader, spinner and error banner. Continue and back step through the
 * model's modes, and navigation to the preview happens only once nextMode reports no further step.
 * Recipients can also come from the device contacts, through a READ_CONTACTS request, a pick
 * intent and two content queries in onActivityResult.
 */
package com.belrelia.sdk.ui.content.tickets.transfer

import android.Manifest
import android.animation.LayoutTransition
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.provider.ContactsContract
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.Button
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.belrelia.sdk.core.api.user.AXSRecentContact
import com.belrelia.sdk.core.models.AXSTicket
import com.belrelia.sdk.core.models.AXSTime
import com.belrelia.sdk.core.models.AXSTransferRecipient
import com.belrelia.sdk.core.utils.so
import com.belrelia.sdk.ui.R
import com.belrelia.sdk.ui.base.data.Services
import com.belrelia.sdk.ui.base.template.BaseFragment
import com.belrelia.sdk.ui.base.utils.getNavController
import com.belrelia.sdk.ui.base.utils.getViewModel
import com.belrelia.sdk.ui.base.utils.observe
import com.belrelia.sdk.ui.base.utils.observeLater
import com.belrelia.sdk.ui.base.utils.adapters.HeaderFooterRecyclerViewAdapter
import com.belrelia.sdk.ui.base.utils.adapters.SimpleViewHolder
import com.belrelia.sdk.ui.base.utils.ext.bind
import com.belrelia.sdk.ui.base.utils.ext.enableLayoutTransition
import com.belrelia.sdk.ui.base.utils.ext.hideKeyboard
import com.belrelia.sdk.ui.base.utils.ext.inflate
import com.belrelia.sdk.ui.base.utils.ext.makeVisibleOrGone
import com.belrelia.sdk.ui.base.utils.ext.makeVisibleOrInvisible
import com.belrelia.sdk.ui.base.utils.ext.setHtmlText
import com.belrelia.sdk.ui.base.utils.ext.setText
import com.belrelia.sdk.ui.base.utils.widgets.DoubleTextLayout
import com.belrelia.sdk.ui.base.utils.widgets.ExtendSpinner
import com.belrelia.sdk.ui.content.tickets.details.transferred.TransferDetailsViewModel
import com.belrelia.sdk.ui.data.DateFormatStyle
import com.belrelia.sdk.ui.data.dateFormatter
import com.belrelia.sdk.ui.template.AXSBanner
import com.belrelia.sdk.ui.template.AXSEventView
import com.google.android.material.textfield.TextInputLayout
import java.util.Locale

internal class TransferFlashTicketsFragment : BaseFragment() {

    internal companion object {
        /**
         * These request codes are matched in onRequestPermissionsResult and onActivityResult to
         * pick out this fragment's own contact permission request and contact pick.
         */
        private const val CODE_PICK_CONTACT = 3786
        private const val PERMISSION_CODE_READ_CONTACT = 1432
    }

    /**
     * Created lazily, so getViewModel first runs when onViewCreated or a list holder reads the
     * model.
     */
    internal val model by lazy { getViewModel(TransferFlashTicketsViewModel::class, null) }

    /**
     * Shared by every TicketsHolder to format future transfer start dates in the medium style.
     */
    private val dateFormatter = Services.dateFormatter(DateFormatStyle.Medium)

    init {
        // The screen shows the toolbar with a back icon and hides the bottom bar.
        configureFragment {
            layout = R.layout.axs_tickets_transfer_flash_tickets_fragment
            title = R.string.axs_transfer_tickets_title
            homeIcon = R.drawable.axs_ic_toolbar_back
            botBarVisible = false
            toolbarVisible = true
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The appearing and disappearing transition types are enabled with two separate calls on
        // the same container.
        requireView().findViewById<LinearLayout>(R.id.axsTransferFlashTicketsContent)
            .enableLayoutTransition(LayoutTransition.CHANGE_APPEARING)
        requireView().findViewById<LinearLayout>(R.id.axsTransferFlashTicketsContent)
            .enableLayoutTransition(LayoutTransition.CHANGE_DISAPPEARING)
        // Touching the content area hides the soft keyboard.
        requireView().findViewById<LinearLayout>(R.id.axsTransferFlashTicketsContent).setOnTouchListener { view, _ ->
            view?.hideKeyboard().so(false)
        }

        // The same bind call is used for all four recipient fields; the Continue handler later
        // reads their current values back from the model to build the recipient.
        model.firstName.bind(this, requireView().findViewById(R.id.axsTransferFlashTicketsRecipientFirstName)) { null }
        model.lastName.bind(this, requireView().findViewById(R.id.axsTransferFlashTicketsRecipientLastName)) { null }
        model.email.bind(this, requireView().findViewById(R.id.axsTransferFlashTicketsRecipientEmail)) { null }
        model.message.bind(this, requireView().findViewById(R.id.axsTransferFlashTicketsRecipientMessage)) { null }

        requireView().findViewById<RecyclerView>(R.id.axsTransferFlashTicketsList)
            .layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        // Tickets are sorted once, when the view is created. Each row's stable id comes from the
        // ticket's id, and the null argument sits between the header holder and the ticket holder.
        requireView().findViewById<RecyclerView>(R.id.axsTransferFlashTicketsList)
            .adapter = HeaderFooterRecyclerViewAdapter<AXSTicket>(
                model.availableTickets.sorted(),
                { id.toLong() },
                ::TicketsHeaderHolder,
                null,
                ::TicketsHolder
            )

        requireView().findViewById<TextView>(R.id.axsTransferFlashTicketsStepOne)
            .setHtmlText(getString(R.string.axs_transfer_tickets_step_one))
        requireView().findViewById<TextView>(R.id.axsTransferFlashTicketsStepTwo)
            .setHtmlText(getString(R.string.axs_transfer_tickets_step_two))
        requireView().findViewById<AXSEventView>(R.id.axsTransferFlashTicketsEvent)
            .fromEvent(model.order.event)

        // This only asks for READ_CONTACTS; the contact picker is opened from
        // onRequestPermissionsResult, and only when the permission is granted.
        requireView().findViewById<TextView>(R.id.axsTransferFlashTicketsRecipientAddFromContactsBtn)
            .setOnClickListener {
                requestPermissions(PERMISSION_CODE_READ_CONTACT, *arrayOf(Manifest.permission.READ_CONTACTS))
            }

        requireView().findViewById<Button>(R.id.axsTransferFlashTicketsContinueBtn)
            .setOnClickListener {
                // A true result means the model moved to another step of this screen. Only false,
                // meaning there is no step left, leads on to the preview.
                if (!model.nextMode()) {
                    // The preview gets a snapshot: toList copies the selected tickets into a new
                    // list, and the recipient is built from the four field values as they are at
                    // the moment of the tap.
                    getNavController().navigate(
                        R.id.action_axs_transfer_flash_tickets_to_transfer_details,
                        TransferDetailsViewModel(
                            mode = TransferDetailsViewModel.Mode.Preview,
                            order = model.order,
                            tickets = model.selectedTickets.toList(),
                            recipient = AXSTransferRecipient(
                                email = model.email.value,
                                firstName = model.firstName.value,
                                lastName = model.lastName.value,
                                message = model.message.value
                            ),
                            onNotificationAction = model.onNotificationAction
                        )
                    )
                }
            }

        // Clearing empties all four recipient fields and moves the recent contacts spinner back to
        // INVALID_POSITION, so no recent contact stays shown as chosen.
        requireView().findViewById<Button>(R.id.axsTransferFlashTicketsClearBtn)
            .setOnClickListener {
                requireView().findViewById<TextInputLayout>(R.id.axsTransferFlashTicketsRecipientFirstName)
                    .setText(null)
                requireView().findViewById<TextInputLayout>(R.id.axsTransferFlashTicketsRecipientLastName)
                    .setText(null)
                requireView().findViewById<TextInputLayout>(R.id.axsTransferFlashTicketsRecipientEmail)
                    .setText(null)
                requireView().findViewById<TextInputLayout>(R.id.axsTransferFlashTicketsRecipientMessage)
                    .setText(null)

                requireView().findViewById<ExtendSpinner>(R.id.axsTransferFlashTicketsRecentTransferredContactSpinner)
                    .setSelection(AdapterView.INVALID_POSITION)
            }

        // The banner is configured here but stays hidden until recent contacts finish loading
        // without data; its reload button asks the model to fetch them again.
        requireView().findViewById<AXSBanner>(R.id.axsTransferFlashTicketsBanner)
            .reset()
            .message(AXSBanner.Type.Warning, R.string.axs_app_unknown_error_action_retry)
            .button(R.string.axs_app_error_reload) {
                model.reloadRecentTransfers()
            }

        // Each mode says separately whether the ticket list group and the recipient group are
        // shown.
        model.mode.observe(this) {
            requireView().findViewById<LinearLayout>(R.id.axsTransferFlashTicketsListGroup)
                .makeVisibleOrGone(it.ticketsEnabled)
            requireView().findViewById<LinearLayout>(R.id.axsTransferFlashTicketsRecipientGroup)
                .makeVisibleOrGone(it.recipientEnabled)
        }

        // Continue is enabled only while the model reports the current input as valid.
        model.isValid.observe(this) {
            requireView().findViewById<Button>(R.id.axsTransferFlashTicketsContinueBtn).isEnabled = it
        }

        // A null contact leaves the fields as they are. A chosen contact overwrites first name,
        // last name and email, but never the message.
        model.selectedContact.observeLater(this) {
            if (it != null) {
                requireView().findViewById<TextInputLayout>(R.id.axsTransferFlashTicketsRecipientFirstName)
                    .setText(it.firstName)
                requireView().findViewById<TextInputLayout>(R.id.axsTransferFlashTicketsRecipientLastName)
                    .setText(it.lastName)
                requireView().findViewById<TextInputLayout>(R.id.axsTransferFlashTicketsRecipientEmail)
                    .setText(it.emailAddress)
            }
        }

        // There are three states. While loading, the group and loader are shown and the spinner is
        // invisible. After loading with data, the loader is hidden, the spinner is shown and set
        // up. After loading with null data, the whole group is gone and the banner is shown.
        model.recentTransferContacts.observe(this) {
            requireView().findViewById<Group>(R.id.axsTransferFlashTicketsRecentTransferredContactGroup)
                .makeVisibleOrGone(it.isLoading || it.data != null)
            requireView().findViewById<ProgressBar>(R.id.axsTransferFlashTicketsRecentTransferredContactLoader)
                .makeVisibleOrInvisible(it.isLoading)
            requireView().findViewById<ExtendSpinner>(R.id.axsTransferFlashTicketsRecentTransferredContactSpinner)
                .makeVisibleOrInvisible(!it.isLoading && it.data != null)

            if (!it.isLoading) {
                if (it.data != null) {
                    // The model's stored index is passed in, so each rebuild of the spinner shows
                    // the contact that was selected before.
                    setupRecentTransfers(it.data!!, model.getSelectedContactIndex(), model::setSelectedContact)
                } else {
                    requireView().findViewById<AXSBanner>(R.id.axsTransferFlashTicketsBanner).show()
                }
            }
        }
    }

    /**
     * The toolbar home icon behaves exactly like the back button.
     */
    override fun onHomePressed(): Boolean {
        return onBackPressed()
    }

    override fun onBackPressed(): Boolean {
        // Back first steps back through the model's modes and consumes the press. The default
        // handling runs only when prevMode returns false.
        return if (model.prevMode()) {
            true
        } else {
            super.onBackPressed()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, granted: Boolean) {
        super.onRequestPermissionsResult(requestCode, granted)

        // A denied permission, or a result for any other request code, does nothing here.
        if (requestCode == PERMISSION_CODE_READ_CONTACT && granted) {
            startActivityForResult(Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI), CODE_PICK_CONTACT)
        }
    }

    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // The contact's display name fills the name fields, and its _ID is what the chain returns.
        // If the name is blank, the chain yields null, so the email lookup below is skipped.
        if (requestCode == CODE_PICK_CONTACT && resultCode == Activity.RESULT_OK) {
            val contactData = data!!.data
            val contactId = context!!.contentResolver.query(contactData!!, null, null, null, null)
                ?.takeIf { it.moveToFirst() }
                ?.use {
                    it.getString(it.getColumnIndexOrThrow(ContactsContract.Contacts.DISPLAY_NAME)).takeUnless { it.isBlank() }?.let { name ->
                        if (!TextUtils.isEmpty(name)) {
                            // First word goes to the first name, last word to the last name
                            val nameOnly = name.split(" ".toRegex()).dropLastWhile { part -> part.isEmpty() }.toTypedArray()

                            // For example, "Ann Marie Smith" splits into three parts, so Ann
                            // becomes the first name, Smith the last name, and Marie is dropped. A
                            // single word such as "Cher" sets only the first name and leaves the
                            // last name field untouched.
                            if (nameOnly.isNotEmpty()) {
                                requireView().findViewById<TextInputLayout>(R.id.axsTransferFlashTicketsRecipientFirstName)
                                    .setText(nameOnly[0])
                            }

                            if (nameOnly.size > 1) {
                                requireView().findViewById<TextInputLayout>(R.id.axsTransferFlashTicketsRecipientLastName)
                                    .setText(nameOnly[nameOnly.size - 1])
                            }
                        }

                        // The _ID string is the value of the whole chain; a null or blank id is
                        // turned into null by takeUnless.
                        it.getString(it.getColumnIndex(ContactsContract.Contacts._ID)).apply {
                            it.close()
                        }
                    }
                }.takeUnless { it.isNullOrBlank() }

            // Only the first email row of the contact is read. A blank address leaves the email
            // field unchanged, as does a contact with no email rows.
            contactId?.let { id ->
                context!!.contentResolver.query(
                    ContactsContract.CommonDataKinds.Email.CONTENT_URI,
                    null,
                    "${ContactsContract.CommonDataKinds.Email.CONTACT_ID}  = ?",
                    arrayOf(id),
                    null
                )?.takeIf { it.moveToFirst() }?.use {
                    it.getString(it.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Email.ADDRESS)).takeUnless { it.isNullOrBlank() }?.let { address ->
                        requireView().findViewById<TextInputLayout>(R.id.axsTransferFlashTicketsRecipientEmail)
                            .setText(address)
                    }
                }
            }
        }
    }

    /**
     * Builds the spinner from three view factories. The placeholder row's text depends on whether
     * any contacts exist. The selected view shows the formatted first and last name. Each dropdown
     * row shows the name with the email address below it.
     */
    private fun setupRecentTransfers(data: List<AXSRecentContact>, selected: Int, onSelect: (AXSRecentContact) -> Unit) {
        val hasData = data.isNotEmpty()

        requireView().findViewById<ExtendSpinner>(R.id.axsTransferFlashTicketsRecentTransferredContactSpinner)
            .setUpSpinner<AXSRecentContact>(
                data,
                { parent ->
                    inflate(context!!, R.layout.axs_template_spinner_list_item_no_selection, parent, false).apply {
                        findViewById<TextView>(R.id.axsListItemNoSelection).text = getString(
                            if (hasData) R.string.axs_transfer_recent_contacts
                            else R.string.axs_transfer_no_recent_contacts
                        )
                    }
                },
                { parent, item ->
                    inflate(context!!, R.layout.axs_template_spinner_list_item_selected, parent, false).apply {
                        findViewById<TextView>(R.id.axsListItemSelectedTitle).text = getString(
                            R.string.axs_transfer_recepient_format, item.firstName, item.lastName
                        )
                    }
                },
                {
                    SimpleViewHolder<AXSRecentContact>(R.layout.axs_template_spinner_list_item_selected_multiline, it, { value ->
                        containerView.findViewById<DoubleTextLayout>(R.id.axsListItemDropdownMultilineItem).apply {
                            primaryText = this@TransferFlashTicketsFragment.getString(
                                    R.string.axs_transfer_recepient_format, value.firstName, value.lastName
                                )
                            secondaryText = value.emailAddress
                        }
                    })
                }
            )

        // Every selection is handed to onSelect, which is the model's setSelectedContact. The
        // listener is attached before the stored index is applied.
        requireView().findViewById<ExtendSpinner>(R.id.axsTransferFlashTicketsRecentTransferredContactSpinner)
            .setOnSelectionChangedListener { value, _ ->
                onSelect(value as AXSRecentContact)
            }

        requireView().findViewById<ExtendSpinner>(R.id.axsTransferFlashTicketsRecentTransferredContactSpinner)
            .setSelection(selected)

        // With an empty list the spinner stays disabled and shows only the no-recent-contacts
        // placeholder.
        requireView().findViewById<ExtendSpinner>(R.id.axsTransferFlashTicketsRecentTransferredContactSpinner)
            .isEnabled = hasData
    }

    private class TicketsHeaderHolder(parent: ViewGroup) :
        SimpleViewHolder<Unit>(R.layout.axs_tickets_selectable_ticket_header, parent)

    /**
     * Declared inner so it can reach the fragment's model and dateFormatter. The checkbox listener
     * is set once per holder and ignores changes made before any item has been bound.
     */
    private inner class TicketsHolder(parent: ViewGroup) :
        SimpleViewHolder<AXSTicket>(R.layout.axs_tickets_selectable_ticket_item, parent) {

        init {
            containerView.findViewById<CheckBox>(R.id.axsListItemSelectableTicketChecked)
                .setOnCheckedChangeListener { _, isChecked ->
                    if (itemData != null) {
                        model.changeTicketSelection(itemData!!, isChecked)
                    }
                }
        }

        /**
         * startDate is non-null only when the ticket's transfer start date is set and is later
         * than now. In that case the ticket can't be selected, and its formatted, uppercased date
         * is shown. For a date tomorrow, the checkbox and row are disabled and the date line
         * appears; for a past or missing date, the date line is gone and the ticket is selectable.
         */
        override fun bind(item: AXSTicket) {
            super.bind(item)
            val startDate = item.transferStartDate.takeIf {
                it.date != null && it > AXSTime.now
            }?.format(dateFormatter)?.uppercase(Locale.getDefault())

            containerView.findViewById<DoubleTextLayout>(R.id.axsListItemSelectableTicketSection)
                .apply {
                    primaryText = item.section
                    secondaryText = item.priceCode
                }
            containerView.findViewById<TextView>(R.id.axsListItemSelectableTicketRow)
                .text = item.row
            containerView.findViewById<TextView>(R.id.axsListItemSelectableTicketSeat)
                .text = item.seat

            containerView.findViewById<CheckBox>(R.id.axsListItemSelectableTicketChecked).let {
                // Holders are reused for different tickets, so the checked state is restored from
                // the model's selection on every bind.
                it.isChecked = model.selectedTickets.contains(item)
                it.isEnabled = startDate == null
            }

            containerView.findViewById<TextView>(R.id.axsListItemSelectableSellTransferDate)
                .apply {
                    makeVisibleOrGone(startDate != null)
                    // If the fragment has no context, the date text becomes null.
                    text = this@TransferFlashTicketsFragment.context
                        ?.getString(R.string.axs_transfer_future_transfer_date_format, startDate)
                }

            itemView.isEnabled = startDate == null
        }
    }
}
