/*
 * Lets the user pick tickets from an order and enter a recipient's first name, last name and
 * email, then opens a review screen with that data. The three recipient fields are bound to the
 * view model, and the ticket rows report checkbox changes to it. Both the rows and the continue
 * action read the model's shared `selectedTickets`. Contact picking runs in order: a READ_CONTACTS
 * permission request, then a system contact picker, then two content-resolver queries in
 * `onActivityResult` that fill the fields. The continue button follows `model.isValid`, so
 * navigation happens only while the model reports the input as valid.
 */
package com.belrelia.sdk.ui.content.tickets.share

import android.Manifest
import android.animation.LayoutTransition
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.ContactsContract
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.belrelia.sdk.core.models.AXSTicket
import com.belrelia.sdk.core.models.AXSTime
import com.belrelia.sdk.core.utils.so
import com.belrelia.sdk.ui.R
import com.belrelia.sdk.ui.base.data.Services
import com.belrelia.sdk.ui.base.template.BaseFragment
import com.belrelia.sdk.ui.base.utils.getNavController
import com.belrelia.sdk.ui.base.utils.lazyViewModel
import com.belrelia.sdk.ui.base.utils.observe
import com.belrelia.sdk.ui.base.utils.adapters.HeaderFooterRecyclerViewAdapter
import com.belrelia.sdk.ui.base.utils.adapters.SimpleViewHolder
import com.belrelia.sdk.ui.base.utils.ext.bind
import com.belrelia.sdk.ui.base.utils.ext.enableLayoutTransition
import com.belrelia.sdk.ui.base.utils.ext.hideKeyboard
import com.belrelia.sdk.ui.base.utils.ext.makeVisibleOrGone
import com.belrelia.sdk.ui.base.utils.ext.setHtmlText
import com.belrelia.sdk.ui.base.utils.ext.setText
import com.belrelia.sdk.ui.content.tickets.share.review.ReviewShareViewModel
import com.belrelia.sdk.ui.data.DateFormatStyle
import com.belrelia.sdk.ui.data.dateFormatter
import com.belrelia.sdk.ui.template.AXSEventView
import kotlinx.android.synthetic.main.axs_tickets_selectable_ticket_item.view.*
import kotlinx.android.synthetic.main.axs_tickets_share_e_tickets_fragment.*
import java.util.Locale

class ShareETicketsFragment : BaseFragment() {

    private val model: ShareETicketsViewModel by lazyViewModel()
    /**
     * Medium-style formatter, used by `TicketsHolder` to print a ticket's future transfer start
     * date.
     */
    private val dateFormatter = Services.dateFormatter(DateFormatStyle.Medium)

    init {
        // Screen setup is given in `init`, before any lifecycle callback. It uses a back icon in a
        // visible toolbar and hides the bottom bar.
        configureFragment {
            layout = R.layout.axs_tickets_share_e_tickets_fragment
            title = R.string.axs_etickets_share_title
            homeIcon = R.drawable.axs_ic_toolbar_back
            botBarVisible = false
            toolbarVisible = true
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Both transition types are enabled so siblings animate into place when a child of the
        // content view appears or disappears.
        axsShareETicketsContent.enableLayoutTransition(LayoutTransition.CHANGE_APPEARING)
        axsShareETicketsContent.enableLayoutTransition(LayoutTransition.CHANGE_DISAPPEARING)
        // Touching the content background hides the soft keyboard.
        axsShareETicketsContent.setOnTouchListener { v, _ ->
            v?.let { it.hideKeyboard() }.so(false)
        }
        // Each input is bound to its model value, and the continue handler later reads those
        // values.
        model.firstName.bind(this, axsShareETicketsRecipientFirstName){ null }
        model.lastName.bind(this, axsShareETicketsRecipientLastName){ null }
        model.email.bind(this, axsShareETicketsRecipientEmail){ null }
        axsShareETicketsList.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        // Tickets are sorted once, when the view is created, and a header row comes before them.
        axsShareETicketsList.adapter = HeaderFooterRecyclerViewAdapter(
            data = model.availableTickets.sorted(),
            viewHolderProvider = ::TicketsHolder,
            headerViewHolderProvider = ::TicketsHeaderHolder,
            idProvider = { hashCode().toLong() }
        )

        axsShareETicketsStepOne.setHtmlText(getString(R.string.axs_etickets_share_step_one))
        axsShareETicketsStepTwo.setHtmlText(getString(R.string.axs_etickets_share_step_two))

        // Fills the event header from the order's event.
        axsShareETicketsEvent.fromEvent(model.order.event)

        axsShareETicketsRecipientAddFromContactsBtn.setOnClickListener {
            // The picker opens only after the permission result arrives in
            // `onRequestPermissionsResult` with this request code.
            requestPermissions(PERMISSION_CODE_READ_CONTACT, Manifest.permission.READ_CONTACTS)
        }
        axsShareETicketsContinueBtn.setOnClickListener {
            getNavController().navigate(R.id.action_axs_share_e_tickets_to_review_share,
                ReviewShareViewModel(
                    order = model.order,
                    tickets = model.selectedTickets.toList(),
                    firstName = model.firstName.value,
                    lastName = model.lastName.value,
                    email = model.email.value,
                    onNotificationAction = model.onNotificationAction
                )
            )
        }
        model.isValid.observe(this){
            axsShareETicketsContinueBtn.isEnabled = it
        }
    }

    /**
     * If the permission is denied, nothing happens. If it is granted, the system contact picker
     * opens, and its result returns to `onActivityResult` under `CODE_PICK_CONTACT`.
     */
    override fun onRequestPermissionsResult(requestCode: Int, granted: Boolean) {
        super.onRequestPermissionsResult(requestCode, granted)
        when (requestCode) {
            PERMISSION_CODE_READ_CONTACT -> {
                if (granted) {
                    startActivityForResult(Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI), CODE_PICK_CONTACT)
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            CODE_PICK_CONTACT -> {
                if (resultCode == android.app.Activity.RESULT_OK) {
                    // `!!` throws if the picker returns OK without a contact URI.
                    val uri: Uri = data!!.data!!

                    var id: String? = null
                    // Reads the name and ID from the picked contact's first row. The ID is read
                    // only when the contact has a non-blank display name, so a contact without a
                    // name never fills in the email.
                    context!!.contentResolver.query(uri, null, null, null, null)?.use { cursor ->
                        if (cursor.moveToFirst()) {
                            var fullName: String? = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Contacts.DISPLAY_NAME))
                            if(fullName?.isBlank() == true) fullName = null
                            if (fullName != null) {
                                if(!TextUtils.isEmpty(fullName)) {
                                    // First word fills the first name, last word the last name
                                    val parts = fullName.split(" ".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                                    // For example, "Mary Ann Smith" splits into [Mary, Ann,
                                    // Smith], giving first name Mary and last name Smith. "Cher"
                                    // sets only the first name and leaves the last name field as
                                    // it was.
                                    if (parts.isNotEmpty())
                                        axsShareETicketsRecipientFirstName.setText(parts[0])
                                    if (parts.size > 1)
                                        axsShareETicketsRecipientLastName.setText(parts[parts.size - 1])
                                }
                                id = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID))
                            }
                        }
                    }

                    // A blank ID counts as no contact, which skips the email lookup.
                    if(id?.isBlank() == true) id = null
                    if(id != null) {
                        // Looks up email rows for this contact ID. Only the first row is used, so
                        // for a contact with several addresses the first one returned fills the
                        // field.
                        context!!.contentResolver.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, null, "${ContactsContract.CommonDataKinds.Email.CONTACT_ID}  = ?", arrayOf(id), null)?.use { cursor ->
                            if (cursor.moveToFirst()) {
                                var email: String? = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Email.DATA1))
                                // A missing or blank email leaves whatever the user already typed.
                                if (email != null && !email.isBlank()) {
                                    axsShareETicketsRecipientEmail.setText(email)
                                }
                            }
                        }
                    }
                }

            }
        }
    }

    /**
     * Header row with no data, built from the header layout alone.
     */
    class TicketsHeaderHolder(parent: ViewGroup): SimpleViewHolder<Unit>(
        R.layout.axs_tickets_selectable_ticket_header, parent)

    /**
     * Declared `inner` so it can reach the fragment's `model` and `dateFormatter`.
     */
    inner class TicketsHolder(parent: ViewGroup): SimpleViewHolder<AXSTicket>(
        R.layout.axs_tickets_selectable_ticket_item, parent) {

        init {
            // The listener is set once per holder and uses `itemData` when it fires, so a recycled
            // holder reports the ticket it currently shows.
            containerView.axsListItemSelectableTicketChecked.setOnCheckedChangeListener { _, isChecked ->
                itemData?.let { model.changeTicketSelection(it, isChecked) }
            }
        }

        override fun bind(item: AXSTicket) {
            super.bind(item)

            // Non-null only when the ticket has a transfer start date that is strictly later than
            // now. A past or missing date gives null, and the ticket stays selectable.
            val transferFeature: AXSTime? = item.transferStartDate.takeIf { it.date != null }?.takeIf { it > AXSTime.now }
            val transferDate = transferFeature?.format(dateFormatter)?.toUpperCase(Locale.getDefault())

            containerView.axsListItemSelectableTicketSection.primaryText = item.section
            containerView.axsListItemSelectableTicketSection.secondaryText = item.priceCode

            containerView.axsListItemSelectableTicketRow.text = item.row
            containerView.axsListItemSelectableTicketSeat.text = item.seat

            // Taken from the model on each bind, so recycled rows show the right selection.
            containerView.axsListItemSelectableTicketChecked.isChecked = model.selectedTickets.contains(item)
            // A ticket whose transfer opens later can't be selected. Its row is disabled, and the
            // uppercase date is shown in its place.
            containerView.axsListItemSelectableTicketChecked.isEnabled = transferDate == null

            containerView.axsListItemSelectableSellTransferDate.makeVisibleOrGone(transferDate != null)
            // The text is set even when the date is null and the view is gone.
            containerView.axsListItemSelectableSellTransferDate.text = context?.getString(R.string.axs_sell_future_share_date_format, transferDate)
            itemView.isEnabled = transferDate == null

        }

    }

    companion object {
        /**
         * Request codes that tell apart the permission callback and the contact picker result.
         */
        private const val PERMISSION_CODE_READ_CONTACT = 1432
        private const val CODE_PICK_CONTACT = 3786
    }

}
