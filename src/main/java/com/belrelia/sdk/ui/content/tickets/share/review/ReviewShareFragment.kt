/*
 * Shows a read-only confirmation page for sharing a chosen set of tickets with one recipient, then
 * runs the share and reports how it went. The view model supplies the order, ticket list,
 * recipient names and email. onViewCreated copies these into the event header, the recipient block
 * and a list built by the two holder classes. The confirm button calls share(), and an observer on
 * the loader swaps the button and spinner and shows a success or error dialog based on the Boolean
 * result. Pressing OK after a success reloads order history in the activity-scoped AppViewModel
 * and returns to the order details screen.
 */
package com.belrelia.sdk.ui.content.tickets.share.review

import android.app.AlertDialog
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.belrelia.sdk.core.models.AXSTicket
import com.belrelia.sdk.ui.R
import com.belrelia.sdk.ui.base.data.models.AppViewModel
import com.belrelia.sdk.ui.base.template.BaseFragment
import com.belrelia.sdk.ui.base.utils.getNavController
import com.belrelia.sdk.ui.base.utils.getViewModel
import com.belrelia.sdk.ui.base.utils.observe
import com.belrelia.sdk.ui.base.utils.adapters.HeaderFooterRecyclerViewAdapter
import com.belrelia.sdk.ui.base.utils.adapters.SimpleViewHolder
import com.belrelia.sdk.ui.base.utils.ext.getQuantityString
import com.belrelia.sdk.ui.base.utils.ext.makeGone
import com.belrelia.sdk.ui.base.utils.ext.makeVisibleOrInvisible
import com.belrelia.sdk.ui.base.utils.ext.setHtmlText
import com.belrelia.sdk.ui.base.utils.widgets.DoubleTextLayout
import com.belrelia.sdk.ui.template.AXSOrderView
import com.belrelia.sdk.ui.template.fromEvent

internal class ReviewShareFragment : BaseFragment() {

    /**
     * Resolved lazily, so the view model is first looked up when onViewCreated reads the order.
     */
    private val model: ReviewShareViewModel by lazy { getViewModel(ReviewShareViewModel::class) }
    /**
     * Scoped to the activity rather than this fragment, so reloadOrderHistory reaches the model
     * other screens share; activity!! throws if the fragment is detached when this is first read
     * in the OK handler.
     */
    private val appModel: AppViewModel by lazy { activity!!.getViewModel(AppViewModel::class) }

    /**
     * Screen setup is declared at construction: back arrow in a visible toolbar, bottom bar
     * hidden.
     */
    init {
        configureFragment {
            layout = R.layout.axs_tickets_share_e_tickets_review_fragment
            title = R.string.axs_etickets_review_share_title
            homeIcon = R.drawable.axs_ic_toolbar_back
            toolbarVisible = true
            botBarVisible = false
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Fill in page data
        requireView().findViewById<AXSOrderView>(R.id.axsReviewShareEventInfo).fromEvent(model.order.event)
        // The name format string receives first name then last name, in that order.
        requireView().findViewById<DoubleTextLayout>(R.id.axsReviewShareRecipient).primaryText =
            getString(R.string.axs_etickets_review_share_name_format, model.firstName, model.lastName)
        requireView().findViewById<DoubleTextLayout>(R.id.axsReviewShareRecipient).secondaryText = model.email
        requireView().findViewById<RecyclerView>(R.id.axsReviewShareList).layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        // The list shows a header row, no footer (null) and one row per ticket in model.tickets.
        requireView().findViewById<RecyclerView>(R.id.axsReviewShareList).adapter =
            HeaderFooterRecyclerViewAdapter(
                model.tickets,
                { id.hashCode().toLong() },
                { ReviewShareHeaderHolder(it) },
                null,
                { ReviewShareTicketHolder(it) }
            )
        val stepLabel = requireView().findViewById<TextView>(R.id.axsReviewShareEventStepLabel)
        stepLabel.setHtmlText(getString(R.string.axs_etickets_review_share_step))

        // Subscribe to the finish flag
        requireView().findViewById<Button>(R.id.axsReviewShareConfirmBtn).setOnClickListener { model.share() }
        // Each status change hides either the spinner or the confirm button, so the share cannot
        // be started twice while a request is running.
        model.loader.observe(this) { status ->
            requireView().findViewById<ProgressBar>(R.id.axsReviewShareProgress).makeVisibleOrInvisible(status.isLoading)
            requireView().findViewById<Button>(R.id.axsReviewShareConfirmBtn).makeVisibleOrInvisible(!status.isLoading)
            // data starts as null and stays null until a share finishes, so no dialog appears
            // before the first result.
            when (status.data) {
                null -> {}
                true -> {
                    // The ticket count is passed twice: once to pick the plural form and once as
                    // the first format argument, followed by the email. For example, 3 tickets
                    // selects the plural form and fills in 3 and the address.
                    val message = context!!.getQuantityString(R.plurals.axs_etickets_review_share_success_message_format, model.tickets.size, model.tickets.size, model.email)
                    AlertDialog.Builder(context)
                        .setTitle(R.string.axs_etickets_review_share_success_title)
                        .setMessage(message)
                        .setCancelable(false)
                        .setNeutralButton(R.string.axs_app_ok) { _, _ ->
                            appModel.reloadOrderHistory()
                            // On OK go back to the order details.
                            getNavController().navigateUp(R.id.axs_order_details, true)
                        }
                        .show()
                }
                // The failure dialog only closes itself; once loading ends the confirm button is
                // visible again, so the user can retry.
                false -> AlertDialog.Builder(context)
                    .setCancelable(false)
                    .setMessage(R.string.axs_etickets_review_share_error)
                    .setNeutralButton(R.string.axs_app_ok) { _, _ -> }
                    .show()
            }
        }
    }

    /**
     * Header for the ticket list, with the ticket-number label hidden.
     */
    class ReviewShareHeaderHolder(parent: ViewGroup) : SimpleViewHolder<Unit>(R.layout.axs_tickets_selectable_ticket_header, parent) {
        init {
            containerView.findViewById<TextView>(R.id.axsListItemSelectableTicketHeaderNumber).makeGone()
        }
    }

    /**
     * Reuses the selectable-ticket row layout but hides the fill and the checkbox, because this
     * list is only a review.
     */
    private inner class ReviewShareTicketHolder(parent: ViewGroup) : SimpleViewHolder<AXSTicket>(R.layout.axs_tickets_selectable_ticket_item, parent) {
        init {
            containerView.findViewById<View>(R.id.axsListItemSelectableTicketFill).makeGone()
            containerView.findViewById<CheckBox>(R.id.axsListItemSelectableTicketChecked).makeGone()
        }

        override fun bind(item: AXSTicket) {
            super.bind(item)

            // Section and price code share one two-line widget, while row and seat go to their own
            // text views.
            containerView.findViewById<DoubleTextLayout>(R.id.axsListItemSelectableTicketSection).primaryText = item.section
            containerView.findViewById<DoubleTextLayout>(R.id.axsListItemSelectableTicketSection).secondaryText = item.priceCode
            containerView.findViewById<TextView>(R.id.axsListItemSelectableTicketRow).text = item.row
            containerView.findViewById<TextView>(R.id.axsListItemSelectableTicketSeat).text = item.seat
        }
    }
}
