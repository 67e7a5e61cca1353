/*
 * Displays the order list published by OrderHistoryViewModel. onViewCreated sets up the
 * RecyclerView and its adapter, lets the reload button restart loading, and observes the loadable
 * state to switch between the progress, error, empty and list views. Each row is bound by the
 * inner view holder, which uses the fragment's shared date formatter.
 */
package com.belrelia.sdk.ui.content.account.orders

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.belrelia.sdk.core.models.AXSOrder
import com.belrelia.sdk.ui.R
import com.belrelia.sdk.ui.base.data.Services
import com.belrelia.sdk.ui.base.template.BaseFragment
import com.belrelia.sdk.ui.base.utils.getViewModel
import com.belrelia.sdk.ui.base.utils.observe
import com.belrelia.sdk.ui.base.utils.adapters.SimpleRecyclerViewAdapter
import com.belrelia.sdk.ui.base.utils.adapters.SimpleViewHolder
import com.belrelia.sdk.ui.base.utils.ext.makeVisibleOrGone
import com.belrelia.sdk.ui.data.DateFormatStyle
import com.belrelia.sdk.ui.data.dateFormatter

import java.util.Locale

class OrderHistoryFragment : BaseFragment() {

    /**
     * Resolved lazily, so the view model is first fetched when onViewCreated touches it.
     */
    private val model by lazy { getViewModel(OrderHistoryViewModel::class, null) }
    /**
     * One medium-style formatter is shared by every row for both order and event dates.
     */
    private val dateFormatter = Services.dateFormatter(DateFormatStyle.Medium)

    init {
        configureFragment {
            layout = R.layout.axs_account_order_history_fragment
            title = R.string.axs_my_account_order_history
            homeIcon = R.drawable.axs_ic_toolbar_back
            botBarVisible = false
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val adapter = SimpleRecyclerViewAdapter(arrayListOf<AXSOrder>(), { id.hashCode().toLong() }) {
            OrderHistoryViewHolder(it)
        }

        view.findViewById<RecyclerView>(R.id.axsOrderHistoryOrdersList).apply {
            this.adapter = adapter
            layoutManager = LinearLayoutManager(this@OrderHistoryFragment.context, RecyclerView.VERTICAL, false)
            addItemDecoration(DividerItemDecoration(this@OrderHistoryFragment.context, LinearLayoutManager.VERTICAL))
        }

        // Reloading re-runs the view model's fetch and sort, and the result comes back through the
        // observer below.
        view.findViewById<Button>(R.id.axsLoadableScreenReloadBtn).setOnClickListener { model.getSortedOrderHistory() }

        model.orderHistory.observe(this) {
            val orders = it.data
            val loading = it.isLoading

            // The four views are mutually exclusive: while loading only the progress bar shows, a
            // finished load with null data shows the error group, an empty list shows the
            // no-orders layout, and only a non-empty list shows the RecyclerView.
            val success = !loading && orders != null && orders.isNotEmpty()

            requireView().findViewById<ProgressBar>(R.id.axsLoadableScreenProgress).makeVisibleOrGone(it.isLoading)
            requireView().findViewById<Group>(R.id.axsLoadableScreenErrorGroup).makeVisibleOrGone(!it.isLoading && orders == null)
            requireView().findViewById<ConstraintLayout>(R.id.axsOrderHistoryNoOrders).makeVisibleOrGone(!it.isLoading && orders != null && orders.isEmpty())
            requireView().findViewById<RecyclerView>(R.id.axsOrderHistoryOrdersList).makeVisibleOrGone(success)

            // The adapter is refilled only on success, so while loading or on error it keeps its
            // previous rows, just hidden.
            if (success) {
                adapter.setData(orders!!)
                adapter.notifyDataSetChanged()
            }
        }
    }

    inner class OrderHistoryViewHolder(parent: ViewGroup) :
        SimpleViewHolder<AXSOrder>(R.layout.axs_account_order_history_order_list_item, parent) {

        override fun bind(item: AXSOrder) {
            super.bind(item)

            // A missing order date gives an empty string, so the title still formats with the
            // order number.
            val formattedDate = itemData?.orderDate?.format(dateFormatter)?.toUpperCase(Locale.getDefault()) ?: ""
            val mobileOrder = item.system == AXSOrder.System.Flash

            // The order number title is hidden for Flash orders
            containerView.findViewById<TextView>(R.id.axsListItemOrderHistoryTitle).makeVisibleOrGone(!mobileOrder)
            if (!mobileOrder) {
                containerView.findViewById<TextView>(R.id.axsListItemOrderHistoryTitle).text =
                    getString(R.string.axs_order_history_order_number_date_format, item.orderNumber, formattedDate)
            }

            val event = item.event

            // Hidden when the event has no start date, though the text is still set below.
            containerView.findViewById<TextView>(R.id.axsListItemOrderHistoryEventDate).makeVisibleOrGone(event.startDate.date != null)
            containerView.findViewById<TextView>(R.id.axsListItemOrderHistoryEventDate).text = event.startDate.format(dateFormatter)

            containerView.findViewById<TextView>(R.id.axsListItemOrderHistoryEventTitle).text = event.title

            // Without a city only the venue title is shown; with one, the title, city and state
            // are combined, and a missing state becomes an empty string.
            containerView.findViewById<TextView>(R.id.axsListItemOrderHistoryVenueTitle).text = when {
                event.venue.city == null -> event.venue.title
                else -> getString(R.string.axs_order_history_venue_format, event.venue.title, event.venue.city, event.venue.state ?: "")
                        ?: event.venue.title
            }
        }
    }
}
