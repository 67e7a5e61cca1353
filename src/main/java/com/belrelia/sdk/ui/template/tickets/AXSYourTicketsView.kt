/*
 * Shows the user's orders as swipeable tabs, where each tab page holds either its own nested list
 * of order rows or an empty-state page. The host configures the view through chained setters and
 * one of the init overloads, then show builds the tab list from the view model's feature flags,
 * wires the pager indicator and pull-to-refresh, and observes authorization and notification
 * changes. Order data comes in from outside through updateOrderHistoryState, which has the view
 * model split the history into upcoming, shared and transferred groups and pushes each group into
 * its own adapter. Reloading is delegated to a host-supplied provider lambda, so refresh gestures
 * do nothing until setOrderHistoryReloadProvider has been called.
 */
package com.belrelia.sdk.ui.template.tickets

import android.content.Context
import android.text.Spannable
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.belrelia.sdk.core.models.AXSEventTicketingStatus
import com.belrelia.sdk.core.models.AXSOrder
import com.belrelia.sdk.core.models.AXSOrderHistory
import com.belrelia.sdk.core.models.AXSTicket
import com.belrelia.sdk.core.models.AXSTransferRecipient
import com.belrelia.sdk.ui.R
import com.belrelia.sdk.ui.base.utils.AppLiveData
import com.belrelia.sdk.ui.base.utils.ExtDividerItemDecoration
import com.belrelia.sdk.ui.base.utils.adapters.HeaderFooterRecyclerViewAdapter
import com.belrelia.sdk.ui.base.utils.adapters.MultiTypeRecyclerViewAdapter
import com.belrelia.sdk.ui.base.utils.adapters.SimpleViewHolder
import com.belrelia.sdk.ui.base.utils.adapters.ViewTypeHandler
import com.belrelia.sdk.ui.base.utils.ext.getThemeColor
import com.belrelia.sdk.ui.base.utils.ext.inflate
import com.belrelia.sdk.ui.base.utils.ext.isAXSApp
import com.belrelia.sdk.ui.base.utils.ext.makeVisibleOrGone
import com.belrelia.sdk.ui.base.utils.ext.setHtmlText
import com.belrelia.sdk.ui.base.utils.observe
import com.belrelia.sdk.ui.content.auth.base.AuthorizationState
import com.belrelia.sdk.ui.content.tickets.Tickets
import com.belrelia.sdk.ui.content.tickets.details.Details
import com.belrelia.sdk.ui.content.tickets.helpers.OfflineBarcodeDialogFragment
import com.belrelia.sdk.ui.data.AXSTicketingStatusUtils
import com.belrelia.sdk.ui.template.AXSBanner
import com.belrelia.sdk.ui.template.AXSOrderView
import com.belrelia.sdk.ui.template.tickets.AXSYourTicketsViewModel.AvailableOrderInfo
import com.belrelia.sdk.ui.template.tickets.AXSYourTicketsViewModel.OrderCategory
import com.belrelia.sdk.ui.template.tickets.AXSYourTicketsViewModel.OrderInfo
import com.belrelia.sdk.ui.template.tickets.AXSYourTicketsViewModel.TransferredOrderInfo
import kotlinx.android.synthetic.main.axs_widget_your_tickets.view.*

internal class AXSYourTicketsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : AXSBaseComponentView<AXSYourTicketsViewModel>(context, attrs, defStyleAttr) {

    override val modelClass = AXSYourTicketsViewModel::class

    init {
        // Inflates the layout and attaches it to this view, so the synthetic view references below
        // are usable from here on.
        context.inflate(R.layout.axs_widget_your_tickets, this, true)

        // Attributes resolve from the XML attrs first, then the theme style named by defStyleAttr,
        // then the fallback Axs_Style_AxsYourTicketsView style.
        val a = context.obtainStyledAttributes(
            attrs,
            R.styleable.AXSYourTicketsView,
            defStyleAttr,
            R.style.Axs_Style_AxsYourTicketsView
        )
        // An unset tab background falls back to color 0, which is fully transparent.
        axsYourTicketsViewPagerIndicator.setBackgroundColor(a.getColor(R.styleable.AXSYourTicketsView_axsUITabBackground, 0))
        // Disabling the refresh container turns off pull-to-refresh; it stays enabled unless the
        // attribute sets it to false.
        axsYourTicketsContentGroup.isEnabled = a.getBoolean(R.styleable.AXSYourTicketsView_axsUIPullToRefreshEnabled, true)

        // The TypedArray goes back to the pool here, so every read from it has to happen above
        // this line.
        a.recycle()
    }

    // One pager page. category picks the tab label, the string resources fill the empty-state
    // page, and adapter holds the nested rows. The tab adapter picks the holder from
    // adapter.itemCount, so a tab with zero rows renders as NoEventsTabHolder, and loader
    // placeholders count as rows.
    internal data class TabData(
        val category: OrderCategory,
        @StringRes val noEventsTitle: Int,
        @StringRes val noEventsSubtitle: Int?,
        @StringRes val noEventsDescription: Int,
        val seeAllOffersAvailable: Boolean,
        var adapter: MultiTypeRecyclerViewAdapter<*>,
    )

    // Describes a banner. By default it is an Info banner that hides when clicked and does not
    // auto-hide, with autoHideDuration set to 3000 for when auto-hide is turned on.
    internal data class NotificationData(
        val notification: Tickets.Notification,
        @StringRes val messageId: Int,
        val message: Spannable? = null,
        val type: AXSBanner.Type = AXSBanner.Type.Info,
        @StringRes val buttonTextId: Int? = null,
        val isHideOnClick: Boolean = true,
        val onClick: ((AXSBanner) -> Unit)? = null,
        @DrawableRes val iconId: Int? = null,
        val isAutoHide: Boolean = false,
        val autoHideDuration: Long = 3000L,
        val onButtonClick: (() -> Unit)? = null,
    )

    // Outer pager adapter. The two handlers split on the nested row count. For example, Upcoming
    // with 0 rows gets NoEventsTabHolder, and after a load with 3 orders it gets EventsTabHolder.
    // That choice is only made again when this adapter is notified.
    private val tabsAdapter = MultiTypeRecyclerViewAdapter<TabData>(
        data = emptyList(),
        { item -> item.hashCode().toLong() },
        ViewTypeHandler({ it is TabData && it.adapter.itemCount > 0 }, { EventsTabHolder(it) }),
        ViewTypeHandler({ it is TabData && it.adapter.itemCount == 0 }, { NoEventsTabHolder(it) }),
    )
    // Upcoming rows: no header, a fixed footer, null items as loader rows and real orders as
    // AvailableOrderListHolder.
    private val upcomingAdapter = HeaderFooterRecyclerViewAdapter(
        mutableListOf<AvailableOrderInfo?>(),
        { hashCode().toLong() },
        null,
        { UpcomingEventsFooterHolder(it) },
        ViewTypeHandler({ it == null }, { LoaderListHolder(it) }),
        ViewTypeHandler({ it != null }, { AvailableOrderListHolder(it) }),
    )
    // Shared rows follow the same null-means-loader rule, but orders are drawn by
    // SharedOrderListHolder.
    private val sharedAdapter = MultiTypeRecyclerViewAdapter(
        data = mutableListOf<AvailableOrderInfo?>(),
        { item -> item.hashCode().toLong() },
        ViewTypeHandler({ it == null }, { LoaderListHolder(it) }),
        ViewTypeHandler({ it != null }, { SharedOrderListHolder(it) }),
    )
    // Transferred rows use the null-means-loader rule with TransferredOrderListHolder.
    private val transferredAdapter = MultiTypeRecyclerViewAdapter(
        data = mutableListOf<TransferredOrderInfo?>(),
        { item -> item.hashCode().toLong() },
        ViewTypeHandler({ it == null }, { LoaderListHolder(it) }),
        ViewTypeHandler({ it != null }, { TransferredOrderListHolder(it) }),
    )

    // Row click callbacks. A null callback means clicks on that kind of row are ignored.
    internal var onAvailableOrderClicked: ((AXSOrder) -> Unit)? = null
    internal var onSharedOrderClicked: ((AXSOrder) -> Unit)? = null
    internal var onTransferredOrderClicked: ((AXSOrder, Boolean, List<AXSTicket>, AXSTransferRecipient) -> Unit)? = null

    // When true, a finished load that the view model reports as failed opens the offline barcode
    // dialog.
    private var showBarcodeOnFail: Boolean = false

    // Called from the authorization observer in show: onSignedOut for Unknown, onNavigateUp for
    // Unauthorized.
    private var onSignedOut: (() -> Unit)? = null
    private var onNavigateUp: (() -> Unit)? = null
    internal var onNavigateToWebPage: ((String) -> Unit)? = null
    // Host-supplied loader. The view never fetches history itself and only reacts to
    // updateOrderHistoryState.
    private var orderHistoryReloadProvider: ((wait: Boolean, forceUpdate: Boolean) -> Unit)? = null
    // Custom tab indicator layout and binder. When they are null, show falls back to the default
    // layout and a title-only binder.
    private var tabIndicatorLayout: Int? = null
    private var tabIndicatorBinder: ((View, String, Boolean) -> Unit)? = null

    // Exposes the model's authorization state so the host can observe it too.
    val authState: AppLiveData<AuthorizationState> get() = model.authState

    override fun onResume() {
        super.onResume()
        // Re-checks account verification every time the view resumes.
        model.updateAccountVerificationStatus()
    }

    // Returns this so the configuration calls can be chained.
    fun init(activity: AppCompatActivity) = apply {
        initActivity(activity)
    }

    fun init(fragment: Fragment) = apply {
        initFragment(fragment)
    }

    // Only read inside updateOrderHistoryState, so it takes effect from the next history update
    // onward.
    fun showBarcodeOnFail(showBarcodeOnFail: Boolean) = apply {
        this.showBarcodeOnFail = showBarcodeOnFail
    }

    fun onSignedOut(listener: () -> Unit) = apply {
        onSignedOut = listener
    }

    fun onNavigateUp(listener: () -> Unit) = apply {
        onNavigateUp = listener
    }

    fun onNavigateToWebPage(listener: (String) -> Unit) = apply {
        onNavigateToWebPage = listener
    }

    fun onAvailableOrderClicked(listener: (AXSOrder) -> Unit) = apply {
        onAvailableOrderClicked = listener
    }

    fun onSharedOrderClicked(listener: (AXSOrder) -> Unit) = apply {
        onSharedOrderClicked = listener
    }

    fun onTransferredOrderClicked(listener: (AXSOrder, Boolean, List<AXSTicket>, AXSTransferRecipient) -> Unit) = apply {
        onTransferredOrderClicked = listener
    }

    // The binder receives the inflated indicator view, the localized tab label and whether that
    // tab is selected.
    fun configureTicketTabs(@LayoutRes tabIndicatorLayoutRes: Int, tabIndicatorBinder: (View, String, Boolean) -> Unit) = apply {
        tabIndicatorLayout = tabIndicatorLayoutRes
        this.tabIndicatorBinder = tabIndicatorBinder
    }

    fun setOrderHistoryReloadProvider(provider: (wait: Boolean, forceUpdate: Boolean) -> Unit) = apply {
        orderHistoryReloadProvider = provider
    }

    // Forwards to the model. The notificationData observer set up in show then rebinds all tabs.
    fun notify(notification: Tickets.Notification) {
        model.notify(notification)
    }

    override fun show() {
        super.show()

        // The refresh spinner takes its color from the theme's axsPrimaryLightColor attribute.
        axsYourTicketsContentGroup.setColorSchemeColors(context.getThemeColor(R.attr.axsPrimaryLightColor))
        axsYourTicketsContentGroup.setOnRefreshListener {
            // Once the lifecycle is at least RESUMED, the spinner is hidden right away and the
            // status text and the disabled refresh button show the progress instead. Before that,
            // the spinner is left running.
            if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
                axsYourTicketsContentGroup.isRefreshing = false
            }
            // Reloads with both flags false.
            reloadOrderHistory()
        }
        axsYourTicketsRefreshBtn.setOnClickListener { reloadOrderHistory() }

        // Upcoming is always the first tab. Transferred and Shared are added after it, in that
        // order, only when their flags are on. For example, with mobile ID off and e-tickets on,
        // the tabs are Upcoming at index 0 and Shared at index 1.
        val tabs = arrayListOf(
            TabData(
                category = OrderCategory.Upcoming,
                noEventsTitle = R.string.axs_your_tickets_no_upcoming_events_title,
                noEventsSubtitle = R.string.axs_your_tickets_no_upcoming_events_subtitle,
                noEventsDescription = R.string.axs_tickets_dont_see_tickets_description_message,
                seeAllOffersAvailable = true,
                adapter = upcomingAdapter,
            )
        )
        if (model.mobileIdEnabled) {
            tabs.add(
                TabData(
                    category = OrderCategory.Transferred,

                    noEventsTitle = R.string.axs_your_tickets_no_transfered_events_title,
                    noEventsSubtitle = null,
                    noEventsDescription = R.string.axs_your_tickets_no_transfered_events_description,
                    seeAllOffersAvailable = false,
                    adapter = transferredAdapter,
                )
            )
        }
        if (model.eTicketsEnabled) {
            tabs.add(
                TabData(
                    category = OrderCategory.Shared,
                    noEventsTitle = R.string.axs_your_tickets_no_shared_events_title,
                    noEventsSubtitle = null,
                    noEventsDescription = R.string.axs_your_tickets_no_shared_events_description,
                    seeAllOffersAvailable = false,
                    adapter = sharedAdapter,
                )
            )
        }
        // The nested adapters may still be empty here, so tabs start as empty-state pages until
        // updateOrderHistoryState fills them.
        tabsAdapter.setData(tabs)
        tabsAdapter.notifyDataSetChanged()
        axsYourTicketsOrdersList.adapter = tabsAdapter

        val indicatorLayoutId = tabIndicatorLayout ?: R.layout.axs_tab_indicator
        // The default binder writes the label into axsTabIndicatorTitle, if that view exists, and
        // mirrors the selection onto the view's selected state.
        val binder: (View, String, Boolean) -> Unit = tabIndicatorBinder ?: { view, label, isSelected ->
            view.findViewById<TextView>(R.id.axsTabIndicatorTitle)?.text = label
            view.isSelected = isSelected
        }

        // Ties the indicator to the pager. Tapping an indicator scrolls the pager to that index
        // with animation.
        axsYourTicketsViewPagerIndicator.bind(
            viewPager = axsYourTicketsOrdersList,
            layoutRes = indicatorLayoutId,
            onIndicatorClick = { _, index ->
                axsYourTicketsOrdersList.setCurrentItem(index, true)
            },
            onUpdate = { view, index, isSelected ->
                val tab = tabs[index]
                val label = when (tab.category) {
                    OrderCategory.Upcoming -> context.getString(R.string.axs_your_tickets_tab_upcoming)
                    OrderCategory.Transferred -> context.getString(R.string.axs_your_tickets_tab_transferred)
                    OrderCategory.Shared -> context.getString(R.string.axs_your_tickets_tab_shared)
                }
                binder.invoke(view, label, isSelected)
            },
        )

        // Observed with this view as owner. Authorized needs no action because the view is already
        // showing content.
        model.authState.observe(this) {
            when {
                it == AuthorizationState.Unknown -> onSignedOut?.invoke()
                it == AuthorizationState.Unauthorized -> onNavigateUp?.invoke()
                it == AuthorizationState.Authorized -> {}
            }
        }
        model.notificationData.observe(this) {
            // Resets the same tab list and forces every tab holder to rebind.
            tabsAdapter.setData(tabs)
            tabsAdapter.notifyDataSetChanged()
        }
    }

    fun reloadOrderHistory(forced: Boolean = false, allowCache: Boolean = false) {
        // With no provider set, this call does nothing.
        orderHistoryReloadProvider?.invoke(allowCache, forced)
    }

    // Called by the host whenever loading state or data changes. The view model turns the raw
    // histories into per-category row lists plus the last-update time.
    fun updateOrderHistoryState(isLoading: Boolean, apiOrderHistory: AXSOrderHistory?, cachedOrderHistory: AXSOrderHistory?) {
        // The refresh button stays disabled while a load is in progress.
        axsYourTicketsRefreshBtn.isEnabled = !isLoading

        // For the API history, only whether it exists is passed on; the cached history supplies
        // the content.
        val state = model.proceedOrderHistory(isLoading, apiOrderHistory != null, cachedOrderHistory)

        // The dialog is only considered once loading has finished, never during it.
        if (!isLoading && state.isOrderHistoryFailed && showBarcodeOnFail) {
            openMobileId()
        }

        // While loading with no group data, each adapter gets two loader rows. After loading, a
        // missing group becomes an empty list.
        upcomingAdapter.setData(state.upcomingOrders, isLoading)

        sharedAdapter.setData(state.sharedOrders, isLoading)

        transferredAdapter.setData(state.transferredOrders, isLoading)

        // The status line shows a refreshing message during a load and the last-update description
        // otherwise.
        axsYourTicketsStatus.setHtmlText(if (isLoading) context.getString(R.string.axs_shared_order_history_state_refreshing) else Details.lastUpdateDescription(state.lastUpdate, context))

        // Tab view types depend on nested row counts, so the pager is only refreshed once data has
        // settled. During a load, tabs keep their current page type.
        if (!isLoading) {
            tabsAdapter.notifyDataSetChanged()
        }
    }

    // While loading without data, two null items are shown as loader placeholders
    private inline fun <reified T> MultiTypeRecyclerViewAdapter<T>.setData(data: List<T>?, isLoading: Boolean) {
        // arrayOfNulls yields nulls typed as T, which the null handlers render as loader rows. For
        // example, data null with isLoading false gives an empty list, and that tab later turns
        // into its empty-state page.
        @Suppress("UNCHECKED_CAST")
        setData(data ?: if (isLoading) arrayOfNulls<T>(2).toList() as List<T> else emptyList())
        // Each call redraws the whole list rather than applying item-level changes.
        notifyDataSetChanged()
    }

    fun openMobileId() {
        val fm = fragmentManager
        // The tag check stops repeated failed loads from stacking several dialogs. With no
        // fragment manager, nothing is shown.
        if (fm != null && fm.findFragmentByTag(TAG_OFFLINE_DIALOG) == null) {
            OfflineBarcodeDialogFragment().show(fm, TAG_OFFLINE_DIALOG)
        }
    }

    // A page that hosts a vertical nested list. Its divider predicate returns true, so dividers
    // apply to every row.
    private inner class EventsTabHolder(parent: ViewGroup) : SimpleViewHolder<TabData>(R.layout.axs_tickets_your_tickets_tab_list_item, parent) {
        init {
            itemView.findViewById<RecyclerView>(R.id.axsListItemYourTicketsTabList).apply {
                layoutManager = LinearLayoutManager(this@AXSYourTicketsView.context, RecyclerView.VERTICAL, false)
                addItemDecoration(
                    ExtDividerItemDecoration(
                        itemView.context,
                        RecyclerView.VERTICAL,
                    ) { _, _, _ ->
                        true
                    }
                )
            }
        }

        override fun bind(item: TabData) {
            // Attaches the tab's nested adapter, so this page shows that category's rows.
            itemView.findViewById<RecyclerView>(R.id.axsListItemYourTicketsTabList).adapter = itemData?.adapter
        }
    }

    internal inner class NoEventsTabHolder(parent: ViewGroup) : SimpleViewHolder<TabData>(R.layout.axs_tickets_your_tickets_no_events_list_item, parent) {

        init {
            // The fix button opens a fixed help page through onNavigateToWebPage. It does nothing
            // when no listener is set.
            itemView.findViewById<Button>(R.id.axsListItemYourTicketsNoEventsFixBtn).setOnClickListener {
                onNavigateToWebPage?.invoke("https://tickets.example/production-resolution-page")
            }
        }

        override fun bind(item: TabData) {
            val isAXSWhiteLabel = itemView.context.isAXSApp()
            // The fix title and button need both isAXSApp and the tab flag. In show, only Upcoming
            // sets seeAllOffersAvailable to true.
            val seeAllOffersVisibility = isAXSWhiteLabel && (item.seeAllOffersAvailable)
            itemView.findViewById<TextView>(R.id.axsListItemYourTicketsNoEventsFixTitle).makeVisibleOrGone(seeAllOffersVisibility)
            itemView.findViewById<Button>(R.id.axsListItemYourTicketsNoEventsFixBtn).makeVisibleOrGone(seeAllOffersVisibility)
            // Transferred and Shared pass a null subtitle, so their subtitle view is hidden.
            itemView.findViewById<TextView>(R.id.axsListItemYourTicketsNoEventsSubtitle).makeVisibleOrGone(item.noEventsSubtitle != null)

            itemView.findViewById<TextView>(R.id.axsListItemYourTicketsNoEventsTitle).setText(item.noEventsTitle)
            item.noEventsSubtitle?.let { itemView.findViewById<TextView>(R.id.axsListItemYourTicketsNoEventsSubtitle).setText(it) }
            itemView.findViewById<TextView>(R.id.axsListItemYourTicketsNoEventsDescription).setText(item.noEventsDescription)
        }
    }

    // Layout-only placeholder row for the null loader items; it binds nothing.
    private inner class LoaderListHolder(parent: ViewGroup) : SimpleViewHolder<TabData>(R.layout.axs_tickets_your_tickets_loader_list_item, parent)

    // Static footer under the upcoming list, with no bound data.
    private inner class UpcomingEventsFooterHolder(parent: ViewGroup) : SimpleViewHolder<Unit>(R.layout.axs_tickets_your_tickets_upcoming_events_list_footer, parent)

    // Shared base for order rows: one order-item layout, with the order's event drawn using a wide
    // image.
    internal abstract inner class BaseOrderListHolder<T : OrderInfo>(parent: ViewGroup) : SimpleViewHolder<T>(R.layout.axs_tickets_your_tickets_order_list_item, parent) {
        /**
         * Lets subclasses reach the enclosing view.
         */
        val ticketsView: AXSYourTicketsView get() = this@AXSYourTicketsView

        override fun bind(item: T) {
            super.bind(item)
            itemView.findViewById<AXSOrderView>(R.id.axsListItemYourTicketsOrder).fromEvent(
                item.order.event,
                showWideImage = true
            )
        }
    }

    internal inner class AvailableOrderListHolder(parent: ViewGroup) : BaseOrderListHolder<AvailableOrderInfo>(parent) {

        init {
            // Clicks made before any data is bound are ignored.
            itemView.findViewById<AXSOrderView>(R.id.axsListItemYourTicketsOrder).setOnClickListener {
                itemData?.let {
                    onAvailableOrderClicked?.invoke(it.order)
                }
            }
        }

        override fun bind(item: AvailableOrderInfo) {
            super.bind(item)

            val ticketingStatus = item.order.event.ticketingStatus
            // A filled total count is shown only when nothing is shared or listed, the event is
            // not Cancelled and the order is not refunded. For example, total 4 with 1 shared
            // shows an outline 4 plus the shared text, while total 4 with nothing shared on an
            // active event shows a filled 4.
            val useTotalTicketsCount = (itemData?.let { it.sharedTicketsCount > 0 || it.listedTicketsCount > 0 } != true)
                && (ticketingStatus != AXSEventTicketingStatus.Cancelled)
                && !isRefunded(item.order.refund)

            itemView.findViewById<AXSOrderView>(R.id.axsListItemYourTicketsOrder).setTicketsCount(if(useTotalTicketsCount) itemData?.totalTicketsCount else null)
            itemView.findViewById<AXSOrderView>(R.id.axsListItemYourTicketsOrder).setOutlineTicketsCount(if (useTotalTicketsCount) null else itemData?.totalTicketsCount)
            // The delayed label appears only when isDelayed is set. Otherwise the hint is cleared.
            itemView.findViewById<AXSOrderView>(R.id.axsListItemYourTicketsOrder).setHint(itemData?.let { if (it.isDelayed) context.getString(R.string.axs_your_tickets_delivery_delayed_label) else null })

            // Listed takes priority over shared. With 2 listed and 1 shared, only the listed text
            // is shown.
            itemView.findViewById<AXSOrderView>(R.id.axsListItemYourTicketsOrder).setTicketsState(
                when {
                    item.listedTicketsCount > 0 -> context.getString(R.string.axs_tickets_listed_format, item.listedTicketsCount)
                    item.sharedTicketsCount > 0 -> context.getString(R.string.axs_tickets_shared_format, item.sharedTicketsCount)
                    else -> null
                }
            )

            // The outline count text is disabled for refunded orders.
            itemView.findViewById<AXSOrderView>(R.id.axsListItemYourTicketsOrder).findViewById<TextView>(R.id.axsOrderOutlineTicketsCount)
                .isEnabled = !isRefunded(item.order.refund)


            // When no status info exists, the status is cleared so a recycled row does not keep an
            // old value.
            val eventStatus = AXSTicketingStatusUtils.getInfo(itemView.context, item.order)
            if (eventStatus != null) {
                itemView.findViewById<AXSOrderView>(R.id.axsListItemYourTicketsOrder).setEventStatus(eventStatus.shortDescription)
                itemView.findViewById<AXSOrderView>(R.id.axsListItemYourTicketsOrder).findViewById<TextView>(R.id.axsOrderEventStatus)
                    .setTextColor(eventStatus.color)
            } else {
                itemView.findViewById<AXSOrderView>(R.id.axsListItemYourTicketsOrder).setEventStatus(null)
            }
        }

        /**
         * Returns true only when a refund status is present and is in the approved set. A null
         * refund or null status gives false.
         */
        fun isRefunded(refund: AXSOrder.Refund?): Boolean =
            refund?.status?.let(AXSOrderHistory.REFUND_APPROVED_STATUSES::contains) ?: false
    }

    // Shared rows always show the total as an outline count, with the shared count as their state
    // text.
    internal inner class SharedOrderListHolder(parent: ViewGroup) : BaseOrderListHolder<AvailableOrderInfo>(parent) {

        init {
            itemView.findViewById<AXSOrderView>(R.id.axsListItemYourTicketsOrder).setOnClickListener {
                itemData?.let {
                    onSharedOrderClicked?.invoke(it.order)
                }
            }
        }

        override fun bind(item: AvailableOrderInfo) {
            super.bind(item)

            itemView.findViewById<AXSOrderView>(R.id.axsListItemYourTicketsOrder).setOutlineTicketsCount(item.totalTicketsCount)
            itemView.findViewById<AXSOrderView>(R.id.axsListItemYourTicketsOrder).setTicketsState(
                context.getString(R.string.axs_tickets_shared_format, item.sharedTicketsCount)
            )
        }
    }

    internal inner class TransferredOrderListHolder(parent: ViewGroup) : BaseOrderListHolder<TransferredOrderInfo>(parent) {

        init {
            // The listener sits on the whole row rather than the order view, and a null ticket
            // list is passed on as empty.
            itemView.setOnClickListener {
                itemData?.let {
                    onTransferredOrderClicked?.invoke(it.order, it.pending, it.transferredTickets.orEmpty(), it.forwardedTo)
                }
            }
        }

        override fun bind(item: TransferredOrderInfo) {
            super.bind(item)

            // Pending rows get the pending hint and an outline count, and sent rows are activated
            // with a filled count. For example, pending with 3 tickets shows outline 3 and no
            // filled count.
            val stringRes = if (item.pending) R.string.axs_your_tickets_transferred_pending_format else R.string.axs_your_tickets_transferred_sent_format
            itemView.findViewById<AXSOrderView>(R.id.axsListItemYourTicketsOrder).isActivated = !item.pending
            itemView.findViewById<AXSOrderView>(R.id.axsListItemYourTicketsOrder).setHint(context.getString(stringRes, item.forwardedTo.email))
            itemView.findViewById<AXSOrderView>(R.id.axsListItemYourTicketsOrder).setOutlineTicketsCount(if (item.pending) item.transferredTickets?.size else null)
            itemView.findViewById<AXSOrderView>(R.id.axsListItemYourTicketsOrder).setTicketsCount(if (!item.pending) item.transferredTickets?.size else null)
        }
    }

    companion object {
        private const val DONATE_BANNER_AUTO_HIDE_DURATION = 10_000L
        /**
         * Lets openMobileId detect an offline barcode dialog that is already showing.
         */
        private const val TAG_OFFLINE_DIALOG = "dialog_offline_barcode"
    }
}
