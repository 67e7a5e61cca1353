/*
 * Shows an order's tickets as a swipeable barcode carousel with an optional last-updated line, on
 * top of the shared ticket-details base screen. The base class gets the OutboxViewModel, its order
 * and the content card used as the bottom sheet. onViewCreated then builds a two-view-type adapter
 * over the sorted tickets, so each page either draws the decoded barcode image or falls back to
 * event and ticket details.
 */
package com.belrelia.sdk.ui.content.tickets.details.outbox

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.viewpager2.widget.ViewPager2

import com.belrelia.sdk.core.models.AXSOrder
import com.belrelia.sdk.core.models.AXSTicket
import com.belrelia.sdk.ui.R
import com.belrelia.sdk.ui.base.utils.adapters.MultiTypeRecyclerViewAdapter
import com.belrelia.sdk.ui.base.utils.adapters.SimpleViewHolder
import com.belrelia.sdk.ui.base.utils.adapters.ViewTypeHandler
import com.belrelia.sdk.ui.base.utils.ext.makeGone
import com.belrelia.sdk.ui.base.utils.ext.makeVisibleOrGone
import com.belrelia.sdk.ui.base.utils.ext.setHtmlText
import com.belrelia.sdk.ui.base.utils.getViewModel
import com.belrelia.sdk.ui.base.utils.widgets.FormCardView
import com.belrelia.sdk.ui.base.utils.widgets.RecyclerViewPagerIndicator
import com.belrelia.sdk.ui.content.tickets.details.Details
import com.belrelia.sdk.ui.content.tickets.details.base.TicketDetailsBaseFragment
import com.belrelia.sdk.ui.content.tickets.details.base.TicketDetailsBaseViewModel
import com.belrelia.sdk.ui.template.AXSOrderView
import com.belrelia.sdk.ui.template.AXSTicketView

class OutboxFragment : TicketDetailsBaseFragment() {
    /**
     * Created lazily on first access and then reused, so the base-class overrides and both view
     * holders share one OutboxViewModel instance.
     */
    private val model: OutboxViewModel by lazy { getViewModel(OutboxViewModel::class, null) }

    init {
        // Full-screen setup: the bottom bar and toolbar are hidden, and the status bar and toolbar
        // are translucent.
        configureFragment {
            layout = R.layout.axs_tickets_outbox_fragment
            botBarVisible = false
            toolbarVisible = false
            translucentStatusBar = true
            translucentToolbar = true
        }
    }

    override val viewModel: TicketDetailsBaseViewModel
        get() = model

    override val order: AXSOrder
        get() = model.order

    /**
     * Looked up from the current view on each read, so it only works while the view exists;
     * requireView throws otherwise.
     */
    override val bottomSheetView: View
        get() = requireView().findViewById<FormCardView>(R.id.axsOutboxContent)

    /**
     * Recomputed and re-sorted by AXSTicket's natural ordering on every read; the adapter keeps
     * the list as sorted when onViewCreated ran.
     */
    private val tickets : List<AXSTicket>
        get() = model.order.tickets.sorted()

    /**
     * Item ids come from each ticket id's hash, so tickets with equal ids get equal ids in the
     * pager. The two handlers have opposite predicates, so each ticket matches exactly one: a
     * present renderedBarcode gives the image page, and a missing one gives the details page.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Barcode carousel
        val adapter = MultiTypeRecyclerViewAdapter<AXSTicket>(
            tickets,
            { ticket -> ticket.id.hashCode().toLong() },
            ViewTypeHandler(isForViewType = { item -> item.renderedBarcode != null },
                viewHolderProvider = this::OutboxItemViewHolder),
            ViewTypeHandler(isForViewType = { item -> item.renderedBarcode == null },
                viewHolderProvider = this::OutboxUnavailableItemViewHolder),
        )
        val viewPager = requireView().findViewById<ViewPager2>(R.id.axsOutboxBarcodeList)
        viewPager.adapter = adapter
        // Dots appear only with two or more tickets. With one or zero tickets the indicator is
        // gone but is still bound on the next line, where each dot is activated while its page is
        // selected.
        requireView().findViewById<RecyclerViewPagerIndicator>(R.id.axsOutboxBarcodeIndicator).makeVisibleOrGone(tickets.size > 1)
        requireView().findViewById<RecyclerViewPagerIndicator>(R.id.axsOutboxBarcodeIndicator).bind(viewPager, R.layout.axs_indicator) { dotView, _, isSelected -> dotView.isActivated = isSelected }

        // Last updated
        if(isUpcomingMode){
            // Hidden when there is no cached order-history timestamp; outside upcoming mode the
            // line is always hidden, whatever lastUpdated holds.
            requireView().findViewById<TextView>(R.id.axsOutboxLastUpdated).makeVisibleOrGone(model.lastUpdated != null)
            val lastUpdated = model.lastUpdated
            requireView().findViewById<TextView>(R.id.axsOutboxLastUpdated).setHtmlText(Details.lastUpdateDescription(lastUpdated, context))
        }else{
            requireView().findViewById<TextView>(R.id.axsOutboxLastUpdated).makeGone()
        }
    }

    private inner class OutboxItemViewHolder(parent: ViewGroup) : SimpleViewHolder<AXSTicket>(R.layout.axs_tickets_outbox_barcode_list_item, parent) {
        override fun bind(item: AXSTicket) {
            super.bind(item)
            // Decodes the Base64 barcode on every bind without caching, so rebinding a page
            // repeats the decode.
            containerView.findViewById<ImageView>(R.id.axsOutboxListItemRenderedImage).setImageBitmap(model.getTicketBarcode(item))
        }
    }

    private inner class OutboxUnavailableItemViewHolder(parent: ViewGroup) : SimpleViewHolder<AXSTicket>(R.layout.axs_tickets_outbox_unavailable_barcode_list_item, parent) {
        override fun bind(item: AXSTicket) {
            super.bind(item)
            // Shows the whole order's event and its total ticket count, not just this ticket's,
            // followed by this ticket's own details.
            containerView.findViewById<AXSOrderView>(R.id.axsOutboxListItemEventDetail).fromEvent(model.order.event)
            containerView.findViewById<AXSOrderView>(R.id.axsOutboxListItemEventDetail).setTicketsCount(model.order.tickets.size)
            containerView.findViewById<AXSTicketView>(R.id.axsOutboxListItemTicketDetail).fromTicket(item)
        }
    }
}
