/*
 * Shows an order's tickets in a vertical list, split into groups of available and listed tickets,
 * and opens a detail screen for the group that is tapped. The order's event fills the header, and
 * the view model's data list feeds a multi-type adapter that picks a holder by each item's
 * subtype. Both holders share a base that fills the section and row text and sends clicks to the
 * subtype's onClick. Each subclass then chooses which count badge and status text appear.
 * Navigation builds new view models that reuse the order and the notification callback.
 */
package com.belrelia.sdk.ui.content.tickets.details.mixed

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.belrelia.sdk.core.utils.sameBy
import com.belrelia.sdk.ui.R
import com.belrelia.sdk.ui.base.template.BaseFragment
import com.belrelia.sdk.ui.base.utils.getNavController
import com.belrelia.sdk.ui.base.utils.getViewModel
import com.belrelia.sdk.ui.base.utils.adapters.MultiTypeRecyclerViewAdapter
import com.belrelia.sdk.ui.base.utils.adapters.SimpleViewHolder
import com.belrelia.sdk.ui.base.utils.adapters.ViewTypeHandler
import com.belrelia.sdk.ui.base.utils.ext.makeInvisible
import com.belrelia.sdk.ui.base.utils.ext.makeVisible
import com.belrelia.sdk.ui.content.tickets.details.listed.ListingDetailsViewModel
import com.belrelia.sdk.ui.content.tickets.details.mobileid.MobileIdViewModel
import com.belrelia.sdk.ui.template.AXSOrderView

internal class MixedTicketsFragment : BaseFragment() {

    /**
     * Lazy, so getViewModel runs on first access, which is in onViewCreated rather than at
     * construction.
     */
    private val model: MixedTicketsViewModel by lazy { getViewModel(MixedTicketsViewModel::class, null) }

    init {
        // Sets the layout and title for this screen, hides the bottom bar, and shows the toolbar
        // with a back icon.
        configureFragment {
            layout = R.layout.axs_tickets_mixed_tickets_fragment
            title = R.string.axs_mixed_tickets_title
            homeIcon = R.drawable.axs_ic_toolbar_back
            botBarVisible = false
            toolbarVisible = true
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The header shows the order's event.
        view.findViewById<AXSOrderView>(R.id.axsMixedTicketsOrder).fromEvent(model.order.event)
        // Each item goes to the handler whose predicate matches its subtype. Available groups get
        // AvailableTicketsHolder and Listed groups get ListedTicketsHolder.
        view.findViewById<RecyclerView>(R.id.axsMixedTicketsList).adapter = MultiTypeRecyclerViewAdapter(
            model.data,
            { hashCode().toLong() },
            ViewTypeHandler({ item -> item is MixedTicketsViewModel.GroupedTicketsData.Available }, this::AvailableTicketsHolder),
            ViewTypeHandler({ item -> item is MixedTicketsViewModel.GroupedTicketsData.Listed }, this::ListedTicketsHolder)
        )
        // Vertical and not reversed, so groups appear in the order of model.data.
        view.findViewById<RecyclerView>(R.id.axsMixedTicketsList).layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        view.findViewById<RecyclerView>(R.id.axsMixedTicketsList).addItemDecoration(
            DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
        )
    }

    private inner class AvailableTicketsHolder(parent: ViewGroup) :
        TicketsHolder<MixedTicketsViewModel.GroupedTicketsData.Available>(parent) {

        override fun bind(item: MixedTicketsViewModel.GroupedTicketsData.Available) {
            super.bind(item)
            // Both holders inflate the same item layout, so each one sets the visibility of both
            // badges itself. This one uses the plain badge for available tickets.
            containerView.findViewById<TextView>(R.id.axsMixedTicketsListItemTicketsCountPlain).makeVisible()
            containerView.findViewById<TextView>(R.id.axsMixedTicketsListItemTicketsCountOutline).makeInvisible()
            containerView.findViewById<TextView>(R.id.axsMixedTicketsListItemTicketsCountPlain).text =
                item.tickets.size.toString()
            containerView.findViewById<TextView>(R.id.axsMixedTicketsListItemStatus).setText(R.string.axs_mixed_tickets_quantity)
        }

        /**
         * The tapped group is not used. The mobile ID screen gets the whole order and the
         * notification callback.
         */
        override fun onClick(item: MixedTicketsViewModel.GroupedTicketsData.Available) {
            getNavController().navigate(
                R.id.action_axs_mixed_tickets_to_mobile_id,
                MobileIdViewModel(
                    model.order,
                    model.onNotificationAction
                )
            )
        }
    }

    private inner class ListedTicketsHolder(parent: ViewGroup) :
        TicketsHolder<MixedTicketsViewModel.GroupedTicketsData.Listed>(parent) {

        override fun bind(item: MixedTicketsViewModel.GroupedTicketsData.Listed) {
            super.bind(item)
            // The listed style shows the outline badge and hides the plain one, which is the
            // reverse of the available holder.
            containerView.findViewById<TextView>(R.id.axsMixedTicketsListItemTicketsCountPlain).makeInvisible()
            containerView.findViewById<TextView>(R.id.axsMixedTicketsListItemTicketsCountOutline).makeVisible()
            containerView.findViewById<TextView>(R.id.axsMixedTicketsListItemTicketsCountOutline).text =
                item.tickets.size.toString()
            containerView.findViewById<TextView>(R.id.axsMixedTicketsListItemStatus).setText(R.string.axs_mixed_tickets_listed)
        }

        override fun onClick(item: MixedTicketsViewModel.GroupedTicketsData.Listed) {
            // The listing details screen opens in Review mode for this group's listing. It
            // receives the group's tickets and their ids, which come from the same list.
            getNavController().navigate(
                R.id.action_axs_mixed_tickets_to_listing_details,
                ListingDetailsViewModel(
                    ListingDetailsViewModel.Mode.Review(model.order, item.listing),
                    item.tickets,
                    item.tickets.map { it.id },
                    model.onNotificationAction
                )
            )
        }
    }

    private abstract inner class TicketsHolder<Data : MixedTicketsViewModel.GroupedTicketsData>(parent: ViewGroup) :
        SimpleViewHolder<Data>(R.layout.axs_tickets_mixed_tickets_list_item, parent) {

        init {
            // item is null until the holder is first bound, so a click before that does nothing.
            itemView.setOnClickListener { item?.let { onClick(it) } }
        }

        override fun bind(item: Data) {
            super.bind(item)
            // When every ticket shares a section, the first ticket's section is shown. For
            // example, sections A and A show "A", while A and B show the multiple-sections text.
            // Rows follow the same rule below.
            containerView.findViewById<TextView>(R.id.axsMixedTicketsListItemSection).text =
                if (!item.tickets.sameBy { it.section })
                    getString(R.string.axs_mixed_tickets_multiple_sections)
                else
                    item.tickets[0].section
            containerView.findViewById<TextView>(R.id.axsMixedTicketsListItemRow).text =
                if (!item.tickets.sameBy { it.row })
                    getString(R.string.axs_mixed_tickets_multiple_rows)
                else
                    item.tickets[0].row
        }

        /**
         * Each subclass decides where a tap on its group navigates.
         */
        abstract fun onClick(item: Data)
    }
}
