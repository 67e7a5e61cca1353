/*
 * Shows a ticket transfer screen in one of two modes taken from the view model: Preview, where the
 * user confirms sending tickets, and Review, where a pending transfer can be recalled.
 * onViewCreated fills the event, recipient and ticket list from the view model once, wires the
 * recall and confirm buttons to model.recall and model.transfer, then observes model.loader. Each
 * loader emission toggles the progress bar and buttons, and when its data is true or false it
 * shows a success or error dialog. On success the AppViewModel order history is reloaded before
 * navigating up.
 */
package com.belrelia.sdk.ui.content.tickets.details.transferred

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.belrelia.sdk.core.models.AXSTicket
import com.belrelia.sdk.ui.R
import com.belrelia.sdk.ui.base.data.models.AppViewModel
import com.belrelia.sdk.ui.base.template.BaseFragment
import com.belrelia.sdk.ui.base.utils.adapters.HeaderFooterRecyclerViewAdapter
import com.belrelia.sdk.ui.base.utils.adapters.SimpleViewHolder
import com.belrelia.sdk.ui.base.utils.getNavController
import com.belrelia.sdk.ui.base.utils.getViewModel
import com.belrelia.sdk.ui.base.utils.observe
import com.belrelia.sdk.ui.base.utils.ext.getQuantityString
import com.belrelia.sdk.ui.base.utils.ext.makeGone
import com.belrelia.sdk.ui.base.utils.ext.makeVisibleOrGone
import com.belrelia.sdk.ui.base.utils.ext.makeVisibleOrInvisible
import com.belrelia.sdk.ui.base.utils.ext.setHtmlText
import com.belrelia.sdk.ui.base.utils.widgets.DoubleTextLayout
import com.belrelia.sdk.ui.content.tickets.details.transferred.TransferDetailsViewModel.Mode.Preview
import com.belrelia.sdk.ui.content.tickets.details.transferred.TransferDetailsViewModel.Mode.Review
import com.belrelia.sdk.ui.template.AXSEventView

internal class TransferDetailsFragment : BaseFragment() {

    /**
     * Supplies mode, order, recipient, tickets and the loader that every view in onViewCreated
     * reads.
     */
    private val model by lazy { getViewModel(TransferDetailsViewModel::class) }
    /**
     * Obtained through the host activity rather than the fragment; activity!! throws if the
     * fragment is detached when this is first read, which happens in the success dialog's OK
     * handler.
     */
    private val appModel by lazy { activity!!.getViewModel(AppViewModel::class) }

    /**
     * Runs at construction, before any view exists, so layout and toolbar settings are in place
     * for view creation; the title is set later because it depends on model.mode.
     */
    init {
        configureFragment {
            layout = R.layout.axs_tickets_transfer_details_fragment
            homeIcon = R.drawable.axs_ic_toolbar_back
            toolbarVisible = true
            botBarVisible = false
        }
    }

    @SuppressLint("StringFormatMatches")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The title depends on the mode, so it is set here and then applied by
        // invalidateFragmentConfig.
        configureFragment { title = (if (model.mode is Review) R.string.axs_transfer_details_title else R.string.axs_transfer_details_preview_title) }
        invalidateFragmentConfig()

        view.findViewById<AXSEventView>(R.id.axsTransferDetailsEventInfo).fromEvent(model.order.event)

        // Copied into a local val so the is Review checks can smart cast it for reading pending,
        // here and inside the observer lambda.
        val mode = model.mode
        // Visible only for a Review whose pending flag is true; always gone in Preview.
        view.findViewById<TextView>(R.id.axsTransferDetailsPending).makeVisibleOrGone(mode is Review && mode.pending)

        view.findViewById<TextView>(R.id.axsTransferDetailsStepThree).setHtmlText(getString(R.string.axs_transfer_tickets_step_three))
        view.findViewById<TextView>(R.id.axsTransferDetailsStepThree).makeVisibleOrGone(mode is Preview)

        view.findViewById<TextView>(R.id.axsTransferDetailsMessage).text = model.recipient.message
        // Hidden when the message is null, empty or only whitespace.
        view.findViewById<TextView>(R.id.axsTransferDetailsMessage).makeVisibleOrGone(!model.recipient.message.isNullOrBlank())

        view.findViewById<DoubleTextLayout>(R.id.axsTransferDetailsRecipient).run {
            primaryText = getString(R.string.axs_transfer_details_name_format, model.recipient.firstName, model.recipient.lastName)
            secondaryText = model.recipient.email
        }

        view.findViewById<RecyclerView>(R.id.axsTransferDetailsList).run {
            layoutManager = LinearLayoutManager(this@TransferDetailsFragment.context, RecyclerView.VERTICAL, false)
            // The adapter wraps the tickets between one header and one footer; idProvider turns
            // the hash of each ticket id into its Long item id.
            adapter = HeaderFooterRecyclerViewAdapter(
                data = model.tickets,
                idProvider = { id.hashCode().toLong() },
                headerViewHolderProvider = ::TransferDetailsHeaderHolder,
                footerViewHolderProvider = ::TransferDetailsFooterHolder,
                viewHolderProvider = ::TransferDetailsTicketHolder
            )
        }

        view.findViewById<Button>(R.id.axsTransferDetailsRecallBtn).run {
            // Enabled only when a transferActionId exists; visibility is decided separately in the
            // loader observer.
            isEnabled = model.recipient.transferActionId != null
            setOnClickListener { model.recall() }
        }
        view.findViewById<Button>(R.id.axsTransferDetailsConfirmBtn).setOnClickListener { model.transfer() }

        model.loader.observe(this) {
            view.findViewById<ProgressBar>(R.id.axsTransferDetailsProgress).makeVisibleOrInvisible(it.isLoading)

            // Recall applies only to a pending Review, confirm only to Preview; while loading both
            // are made invisible so the layout keeps their space.
            val isRecallVisible = mode is Review && mode.pending
            val isConfirmVisible = mode is Preview
            view.findViewById<Button>(R.id.axsTransferDetailsRecallBtn).makeVisibleOrInvisible(!it.isLoading && isRecallVisible)
            view.findViewById<Button>(R.id.axsTransferDetailsConfirmBtn).makeVisibleOrInvisible(!it.isLoading && isConfirmVisible)
            // The button group is gone only when nothing is loading and neither button applies,
            // for example a Review whose pending flag is false.
            view.findViewById<FrameLayout>(R.id.axsTransferDetailsButtonsGroup).makeVisibleOrGone(it.isLoading || isRecallVisible || isConfirmVisible)

            // true means the action succeeded, false that it failed, and null leaves the screen
            // without a dialog.
            when (it.data) {
                // Not cancelable, so the user must press OK; in Preview the ticket count picks the
                // plural form and also fills the message, with an empty string if email is null.
                true -> AlertDialog.Builder(context).setCancelable(false)
                    .setTitle(R.string.axs_transfer_details_transfer_success_title)
                    .setMessage(if (mode is Review) getString(R.string.axs_transfer_details_revoke_success) else getQuantityString(context!!, R.plurals.axs_transfer_details_transfer_success_message_format, model.tickets.size, model.tickets.size, model.recipient.email ?: ""))
                    .setNeutralButton(R.string.axs_app_ok) { _, _ ->
                        appModel.reloadOrderHistory()
                        // Preview pops back to and including axs_order_details; Review passes 0 as
                        // the destination instead.
                        getNavController(this).navigateUp(if (mode is Preview) R.id.axs_order_details else 0, inclusive = true)
                    }
                    .show()
                // The error dialog only dismisses itself and leaves this screen in place.
                false -> AlertDialog.Builder(context).setCancelable(false)
                    .setMessage(if (mode is Review) R.string.axs_transfer_details_recall_error else R.string.axs_transfer_details_transfer_error)
                    .setNeutralButton(R.string.axs_app_ok) { dialog, _ -> dialog.dismiss() }
                    .show()
                null -> {
                }
            }
        }
    }

    /**
     * Reuses the selectable ticket header layout with its number view hidden.
     */
    private class TransferDetailsHeaderHolder(parent: ViewGroup) : SimpleViewHolder<Unit>(
        layout = R.layout.axs_tickets_selectable_ticket_header,
        parent = parent
    ) {
        init {
            containerView.findViewById<TextView>(R.id.axsListItemSelectableTicketHeaderNumber).makeGone()
        }
    }

    /**
     * Inflates the transfer fee footer layout and adds no binding of its own.
     */
    private class TransferDetailsFooterHolder(parent: ViewGroup) : SimpleViewHolder<Unit>(
        layout = R.layout.axs_tickets_transfer_details_transfer_fee_footer,
        parent = parent
    ) {

    }

    /**
     * Reuses the selectable ticket row but hides the fill view and the checkbox, as nothing is
     * selected on this screen.
     */
    private inner class TransferDetailsTicketHolder(parent: ViewGroup) : SimpleViewHolder<AXSTicket>(
        layout = R.layout.axs_tickets_selectable_ticket_item,
        parent = parent
    ) {
        init {
            containerView.findViewById<View>(R.id.axsListItemSelectableTicketFill).makeGone()
            containerView.findViewById<CheckBox>(R.id.axsListItemSelectableTicketChecked).makeGone()
        }

        /**
         * Calls super.bind first, then shows the section with the price code beneath it, followed
         * by the row and the seat.
         */
        override fun bind(item: AXSTicket) {
            super.bind(item)
            containerView.findViewById<DoubleTextLayout>(R.id.axsListItemSelectableTicketSection).run {
                primaryText = item.section
                secondaryText = item.priceCode
            }
            containerView.findViewById<TextView>(R.id.axsListItemSelectableTicketRow).text = item.row
            containerView.findViewById<TextView>(R.id.axsListItemSelectableTicketSeat).text = item.seat
        }
    }
}
