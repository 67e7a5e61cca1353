/*
 * Shows an order's e-tickets through two entry points: a ticket mode with a swipeable barcode
 * pager, a detail pager that follows it, and share, sell, revoke, refund and donation controls, or
 * a livestream mode with an enter button and a share count. The view model owns the order, the
 * tickets, the selected ticket and the screen state. The fragment observes that screen state and
 * the revoke loader and maps them onto views. A TicketDetailsHelper drives the refund, donation
 * and FAQ controls and feeds its state back into the view model. Each navigation hands the order
 * and the model's notification action to the next screen's view model.
 */
package com.belrelia.sdk.ui.content.tickets.details.eticket

import android.app.AlertDialog
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.constraintlayout.widget.Group
import androidx.viewpager2.widget.ViewPager2

import com.belrelia.sdk.core.managers.locale.LocalesRepository
import com.belrelia.sdk.core.models.AXSOrder
import com.belrelia.sdk.core.models.AXSTicket
import com.belrelia.sdk.ui.R
import com.belrelia.sdk.ui.base.data.Services
import com.belrelia.sdk.ui.base.utils.getNavController
import com.belrelia.sdk.ui.base.utils.getViewModel
import com.belrelia.sdk.ui.base.utils.observe
import com.belrelia.sdk.ui.base.utils.observeLater
import com.belrelia.sdk.ui.base.utils.adapters.SimpleRecyclerViewAdapter
import com.belrelia.sdk.ui.base.utils.adapters.SimpleViewHolder
import com.belrelia.sdk.ui.base.utils.ext.getQuantityString
import com.belrelia.sdk.ui.base.utils.ext.inflate
import com.belrelia.sdk.ui.base.utils.ext.makeVisibleOrGone
import com.belrelia.sdk.ui.base.utils.ext.makeVisibleOrInvisible
import com.belrelia.sdk.ui.base.utils.ext.setDrawableTint
import com.belrelia.sdk.ui.base.utils.ext.setHtmlText
import com.belrelia.sdk.ui.base.utils.ext.getThemeColor
import com.belrelia.sdk.ui.base.utils.widgets.BottomSheetNestedScrollView
import com.belrelia.sdk.ui.base.utils.widgets.DoubleTextLayout
import com.belrelia.sdk.ui.base.utils.widgets.FormConstraintCardView
import com.belrelia.sdk.ui.base.utils.widgets.LinkTextView
import com.belrelia.sdk.ui.base.utils.widgets.RecyclerViewPagerIndicator
import com.belrelia.sdk.ui.content.other.WebPageViewModel
import com.belrelia.sdk.ui.content.tickets.details.Details
import com.belrelia.sdk.ui.content.tickets.details.base.BannerMessageHandler
import com.belrelia.sdk.ui.content.tickets.details.base.TicketDetailsBaseFragment
import com.belrelia.sdk.ui.content.tickets.details.base.TicketDetailsBaseViewModel
import com.belrelia.sdk.ui.content.tickets.details.base.TicketDetailsHelper
import com.belrelia.sdk.ui.content.tickets.details.donations.DonationsViewModel
import com.belrelia.sdk.ui.content.tickets.details.eticket.ETicketsViewModel.State
import com.belrelia.sdk.ui.content.tickets.sell.SellTicketsViewModel
import com.belrelia.sdk.ui.content.tickets.share.ShareETicketsViewModel
import com.belrelia.sdk.ui.data.DateFormatStyle
import com.belrelia.sdk.ui.data.dateFormatter
import com.belrelia.sdk.ui.base.data.models.AppViewModel

import java.util.Locale

class ETicketsFragment : TicketDetailsBaseFragment() {

    /**
     * Created on first use. The viewModel override below returns this same instance, so the base
     * fragment and this class share one model.
     */
    private val model by lazy { getViewModel(ETicketsViewModel::class, null) }
    override val viewModel: TicketDetailsBaseViewModel
        get() { return model }

    /**
     * The activity-scoped model is reached through activity!!, which throws if the fragment is
     * detached when this is first read. It is only used to reload order history after a successful
     * revoke.
     */
    private val appModel by lazy { activity!!.getViewModel(AppViewModel::class, null) }

    /**
     * Medium-style formatter, used only by applyState to format the sell start date.
     */
    private val dateFormatter = Services.dateFormatter(DateFormatStyle.Medium)


    /**
     * Looked up on every read, so requireView throws if this is read before the view exists or
     * after it is destroyed.
     */
    override val bottomSheetView: View
        get() { return requireView().findViewById<FrameLayout>(R.id.axsETicketBottomSheet) }


    override val order: AXSOrder
        get() { return model.order }


    /**
     * Builds a new FlipData on each read from the front card, the back card, the flip-back image,
     * the back text, and the navigation action used to open links from the back text in a web
     * page.
     */
    override val flipData: FlipData
        get() {
            val content = requireView().findViewById<FormConstraintCardView>(R.id.axsETicketContent)
            val contentBack = requireView().findViewById<FormConstraintCardView>(R.id.axsETicketContentBack)
            val flipBack = requireView().findViewById<ImageView>(R.id.axsETicketContentFlipBack)
            val contentBackContent = requireView().findViewById<LinkTextView>(R.id.axsETicketContentBackContent)
            val webViewNavigationId = R.id.action_axs_e_tickets_to_web_page
            return FlipData(
                content,
                contentBack,
                flipBack,
                contentBackContent,
                webViewNavigationId
            )
        }


    /**
     * Delegates to the model on every read, so a later read returns whatever list the model holds
     * then, for example after a revoke.
     */
    internal val tickets get() = model.tickets


    /**
     * Assigned only in initTicketsMode. Livestream mode never sets it, and reading it before
     * assignment throws.
     */
    private lateinit var ticketDetailsHelper : TicketDetailsHelper


    private val contentContainer: ViewGroup get() = requireView().findViewById<BottomSheetNestedScrollView>(R.id.axsETicketContentContainer)


    /**
     * The layout and window options are set in the constructor, so they are in place before the
     * base fragment inflates its view.
     */
    init {
        configureFragment {
            layout = R.layout.axs_tickets_e_ticket_fragment
            botBarVisible = false
            toolbarVisible = false
            translucentStatusBar = true
            translucentToolbar = true
            secure = true
        }
    }


    /**
     * Runs the base setup first, then inflates the ticket content into the container and wires the
     * adapters, pagers, observers and button handlers in order.
     */
    override fun initTicketsMode() {
        super.initTicketsMode()

        // The final true attaches the inflated layout to contentContainer at once, so the
        // findViewById calls below can find its views.
        inflate(R.layout.axs_tickets_e_ticket_content_tickets, contentContainer, true)

        val tickets = tickets
        // Barcode list adapter. Its key lambda turns the hash of id into a Long item ID.
        val listAdapter = SimpleRecyclerViewAdapter(tickets,
                { id.hashCode().toLong() },
                { ItemViewHolder(it) })

        // When the notice applies, barcodes stay disabled until the alert's first callback turns
        // them back on. The second callback dismisses the dialog and opens the given URL in the
        // in-app web page.
        if(model.shouldShowCovidNotice()){
            setBarcodesEnabled(listAdapter, false)
            model.covidManager.showAlert(context!!,model.order,
                    { setBarcodesEnabled(listAdapter, true) },
                    { dialog, url ->
                        dialog.dismiss()
                        getNavController().navigate(
                                R.id.action_axs_e_tickets_to_web_page,
                                WebPageViewModel(url, "", true))
                    })
        } else {
            setBarcodesEnabled(listAdapter, true)
        }

        // Any URL the helper needs to open goes through the same web page navigation used by the
        // covid alert.
        ticketDetailsHelper = TicketDetailsHelper(context!!, viewModel) {
            getNavController().navigate(
                R.id.action_axs_e_tickets_to_web_page,
                WebPageViewModel(it, "", true))
        }
        // Pushes every state the helper emits into the model, which folds it into the screen state
        // that applyState later renders.
        observe(ticketDetailsHelper.state, this) {
            model.setControlsState(it)

        }
        // Arguments in order: the refund deadline view, the refund button, the donate button and
        // the FAQ view, then two banner handlers, then callbacks that open donations, rebind all
        // barcode pages, and show or hide the refund loader.
        ticketDetailsHelper.setupRefund(
            requireView().findViewById(R.id.axsETicketRefundDeadline),
            requireView().findViewById(R.id.axsETicketRefundRequestBtn),
            requireView().findViewById(R.id.axsETicketIdDonateBtn),
            requireView().findViewById(R.id.axsETicketFAQs),
            BannerMessageHandler(requireView().findViewById(R.id.axsETicketBanner)),
            BannerMessageHandler(requireView().findViewById(R.id.axsETicketOrderStatusBanner)),
            {
                getNavController().navigate(
                        R.id.action_axs_e_tickets_to_donations,
                        DonationsViewModel(order, viewModel.onNotificationAction))
            },
            {
                requireView().findViewById<ViewPager2>(R.id.axsETicketsBarcodeList).adapter?.notifyDataSetChanged()
            },
            {
                requireView().findViewById<FrameLayout>(R.id.axsETicketRefundLoader).makeVisibleOrGone(it)
            })


        // Null screen states are skipped, so applyState only ever receives a value.
        observe(model.screenState, this) { it?.let {
            applyState(it)
        } }
        // The count is passed twice: once to pick the plural form and once as the format argument.
        requireView().findViewById<TextView>(R.id.axsETicketTitle).text = context!!.getQuantityString(
            R.plurals.axs_e_tickets_detail_count_format,
            model.ticketsCount,
            model.ticketsCount
        )
        // If userProfile is null, both name arguments are null and go into the format as they are.
        requireView().findViewById<TextView>(R.id.axsETicketUserName).text = getString(R.string.axs_ticket_detail_username_format,
            model.userProfile?.firstName,
            model.userProfile?.lastName)

        // The refund and FAQ icons are tinted with the theme's primary light color.
        val themeColor = context!!.getThemeColor(R.attr.axsPrimaryLightColor)
        requireView().findViewById<TextView>(R.id.axsETicketRefundRequestBtn)
            .setDrawableTint(themeColor)
        requireView().findViewById<TextView>(R.id.axsETicketFAQs)
            .setDrawableTint(themeColor)

        // The detail pager only follows the barcode list, it is not swiped directly
        requireView().findViewById<ViewPager2>(R.id.axsETicketTicketDetailPager).isUserInputEnabled = false
        // The detail pager gets its own adapter over the same ticket list and key lambda as the
        // barcode list, so position n in one pager matches position n in the other.
        val pagerAdapter = SimpleRecyclerViewAdapter(tickets,
                { id.hashCode().toLong() },
                { TicketViewHolder(it, R.layout.axs_tickets_e_ticket_item) })
        requireView().findViewById<ViewPager2>(R.id.axsETicketTicketDetailPager).adapter = pagerAdapter

        requireView().findViewById<ViewPager2>(R.id.axsETicketsBarcodeList).apply {
            adapter = listAdapter
        }

        // One indicator view per barcode page. The binder marks a view activated when value is
        // true.
        requireView().findViewById<RecyclerViewPagerIndicator>(R.id.axsETicketBarcodeIndicator).apply {
            bind(requireView().findViewById(R.id.axsETicketsBarcodeList),
                    R.layout.axs_indicator) { view, _, value ->
                    view.isActivated = value
                }
        }

        // The barcode list leads. Selecting page 2 stores tickets[2] in the model and moves the
        // detail pager to 2, unless that pager is being fake-dragged.
        requireView().findViewById<ViewPager2>(R.id.axsETicketsBarcodeList).registerOnPageChangeCallback(object: ViewPager2.OnPageChangeCallback(){
                override fun onPageSelected(position: Int) {
                    model.setSelectedTicket(tickets[position])
                    val ticketDetailPager = requireView().findViewById<ViewPager2>(R.id.axsETicketTicketDetailPager)
                    if (!ticketDetailPager.isFakeDragging)
                        ticketDetailPager.setCurrentItem(position)
                }
            })
        // When a bank account is required, a dialog that cannot be cancelled asks first. Only its
        // confirm button opens the sell screen, and cancel does nothing. Otherwise the sell screen
        // opens directly.
        requireView().findViewById<DoubleTextLayout>(R.id.axsETicketSellBtn).setOnClickListener {
            if(model.bankAccountRequired){
                AlertDialog.Builder(context)
                    .setTitle(getString(R.string.axs_ticket_detail_sell_alert_msg_title))
                    .setMessage(getString(R.string.axs_ticket_detail_sell_alert_msg))
                    .setCancelable(false)
                    .setPositiveButton(getString(R.string.axs_ticket_detail_sell_alert_confirm)) { _, _ ->
                        getNavController().navigate(
                                R.id.action_axs_e_tickets_to_sell_tickets,
                                SellTicketsViewModel(model.order, model.onNotificationAction))
                    }
                    .setNegativeButton(getString(R.string.axs_ticket_detail_sell_alert_cancel)) { _, _ ->

                    }
                    .show()
            } else {
                getNavController().navigate(
                        R.id.action_axs_e_tickets_to_sell_tickets,
                        SellTicketsViewModel(model.order, model.onNotificationAction))
            }
        }
        requireView().findViewById<Button>(R.id.axsETicketShareBtn).setOnClickListener {
            getNavController().navigate(
                    R.id.action_axs_e_tickets_to_share_e_tickets,
                    ShareETicketsViewModel(model.order, model.onNotificationAction))
        }
        // The ticket to revoke is the one at the barcode list's current page. Its forwardee's
        // first name goes into the confirmation message, and only confirm calls revoke.
        requireView().findViewById<Button>(R.id.axsETicketRevokeBtn).setOnClickListener {
            val ticket = tickets[requireView().findViewById<ViewPager2>(R.id.axsETicketsBarcodeList).currentItem]
            AlertDialog.Builder(context)
                .setMessage(getString(R.string.axs_e_tickets_detail_revoke_message_format, ticket.forwardedTo?.firstName))
                .setCancelable(false)
                .setPositiveButton(getString(R.string.axs_e_tickets_detail_revoke_alert_confirm)) { _, _ ->
                    model.revoke(ticket)
                }
                .setNegativeButton(getString(R.string.axs_e_tickets_detail_revoke_alert_cancel)) { _, _ ->

                }
                .show()
        }

        // Passes the base fragment's upcoming flag to the model after all views and observers are
        // set up.
        model.setUpcomingMode(isUpcomingMode)
        // While loading, a touch blocker and a spinner cover the screen. When loading ends, data
        // is read with !!, so a finished state with null data throws.
        observeLater(model.revokeLoader, this) {
            requireView().findViewById<View>(R.id.axsETicketDetailTouchBlocker).makeVisibleOrGone(it.isLoading)
            requireView().findViewById<ProgressBar>(R.id.axsETicketRevokeProgress).makeVisibleOrGone(it.isLoading)
            if (!it.isLoading) {
                if (it.data!!) {
                    // Rereads tickets from the model so the barcode list shows the post-revoke
                    // list. The detail pager's adapter is not reset here.
                    listAdapter.setData(tickets)
                    listAdapter.notifyDataSetChanged()
                    appModel.reloadOrderHistory()
                } else {
                    // Any failed revoke shows the same generic error with a single OK button.
                    AlertDialog.Builder(context).apply {
                        setCancelable(false)
                        setMessage(R.string.axs_app_unknown_error_action_close)
                        setNeutralButton(R.string.axs_app_ok) { _, _ ->
                        }
                        show()
                    }
                }
            }
        }
    }

    /**
     * Livestream layout. It is inflated without attaching, given MATCH_PARENT in both directions,
     * and then added, so it fills the container whatever layout params the inflation produced.
     */
    override fun initLivestreamMode(data: LivestreamData) {
        super.initLivestreamMode(data)
        val inflatedView = inflate(R.layout.axs_tickets_e_ticket_content_livestream,
                                   contentContainer,
                                   false)
        inflatedView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                                           ViewGroup.LayoutParams.MATCH_PARENT)
        contentContainer.addView(inflatedView)

        requireView().findViewById<TextView>(R.id.axsETicketLivestreamTitle).text = context!!.getQuantityString(
            R.plurals.axs_e_tickets_detail_count_format,
            model.ticketsCount,
            model.ticketsCount
        )
        requireView().findViewById<TextView>(R.id.axsETicketLivestreamUserName).text = getString(R.string.axs_ticket_detail_username_format,
            model.userProfile?.firstName,
            model.userProfile?.lastName)
        // Enter is shown only when all three hold: the event has started, a URL exists, and the
        // model reports available tickets.
        requireView().findViewById<Button>(R.id.axsETicketLivestreamEnterBtn).makeVisibleOrGone(data.eventStarted && data.url != null && model.hasAvailableTickets)
        requireView().findViewById<TextView>(R.id.axsETicketLivestreamDescription).text = data.description
        requireView().findViewById<Button>(R.id.axsETicketLivestreamShareBtn).makeVisibleOrGone(model.canShare)
        // The share description is hidden at a count of zero, but its plural text is still set
        // below.
        requireView().findViewById<TextView>(R.id.axsETicketLivestreamShareDescription).makeVisibleOrGone(model.shareCount > 0)
        requireView().findViewById<TextView>(R.id.axsETicketLivestreamShareDescription).text = context!!.getQuantityString(
            R.plurals.axs_livestream_share_count_format,
            model.shareCount,
            model.shareCount
        )
        requireView().findViewById<Button>(R.id.axsETicketLivestreamShareBtn).setOnClickListener {
            getNavController().navigate(
                    R.id.action_axs_e_tickets_to_share_e_tickets,
                    ShareETicketsViewModel(model.order, model.onNotificationAction))
        }

        requireView().findViewById<Button>(R.id.axsETicketLivestreamEnterBtn).setOnClickListener {
            // Hands the livestream URL to whatever activity handles ACTION_VIEW for it.
            startActivity(Intent(Intent.ACTION_VIEW).setData(data.url))
        }
    }

    /**
     * Stores the flag on the model, then rebinds every barcode page so each bind reads the new
     * flag through the model.
     */
    private fun setBarcodesEnabled(listAdapter: SimpleRecyclerViewAdapter<AXSTicket>, enabled: Boolean){
        model.barcodeEnabled = enabled
        listAdapter.notifyDataSetChanged()
    }

    /**
     * Renders one ScreenState onto the views. The sell button also receives the formatted start
     * date.
     */
    private fun applyState(state: ETicketsViewModel.ScreenState){
        // The formatted sell start date is upper-cased in the default locale. A null or blank
        // result becomes null, which means no start date.
        var startDateString = state.sellStartDate?.format(dateFormatter)?.toUpperCase(Locale.getDefault())
        startDateString = if (startDateString.isNullOrBlank()) null else startDateString

        requireView().findViewById<Button>(R.id.axsETicketShareBtn).apply {
            applyButtonState(state.shareBtnState)
        }
        // A start date forces the sell button visible but disabled, with the date in its secondary
        // text. Without a date, the secondary text is cleared to null.
        requireView().findViewById<DoubleTextLayout>(R.id.axsETicketSellBtn).apply {
            applyButtonState(state.sellBtnState, startDateString != null)
            secondaryText =
                startDateString?.let { this@ETicketsFragment.context?.getString(R.string.axs_ticket_detail_future_sell_transfer_format, it) }
        }
        requireView().findViewById<Button>(R.id.axsETicketRevokeBtn).apply {
            applyButtonState(state.revokeBtnState)
        }
        requireView().findViewById<TextView>(R.id.axsETicketDeliveryDelayExplanation).makeVisibleOrGone(state.deliveryDelayed)
        requireView().findViewById<Group>(R.id.axsETicketDonationsGroup).makeVisibleOrGone(state.donateAvailable)
        requireView().findViewById<TextView>(R.id.axsETicketRefundDeadline).makeVisibleOrGone(state.refundDeadlineSupported)
        requireView().findViewById<Group>(R.id.axsETicketRefundGroup).makeVisibleOrGone(state.refundAvailable)
        requireView().findViewById<TextView>(R.id.axsETicketFAQs).makeVisibleOrGone(state.ticketFAQAvailable)
        requireView().findViewById<RecyclerViewPagerIndicator>(R.id.axsETicketBarcodeIndicator).makeVisibleOrGone(state.indicatorVisible)
        // The last-updated line is shown only when lastUpdatedIn is not null. Its value is
        // converted to Int and described through Details.
        requireView().findViewById<TextView>(R.id.axsETicketLastUpdated).makeVisibleOrGone(state.lastUpdatedIn != null)
        state.lastUpdatedIn?.let {
            requireView().findViewById<TextView>(R.id.axsETicketLastUpdated).setHtmlText(Details.lastUpdateDescription(it.toInt(), context))
        }
    }

    /**
     * Disabled gives a visible, disabled button. Hidden gives a gone button. Any other state gives
     * a visible, enabled button. hasStartDate overrides all of these: Hidden with a start date is
     * visible but disabled.
     */
    private fun View.applyButtonState(state: ETicketsViewModel.ScreenState.ButtonState, hasStartDate: Boolean = false){
        isEnabled = state != ETicketsViewModel.ScreenState.ButtonState.Disabled && !hasStartDate
        makeVisibleOrGone(state != ETicketsViewModel.ScreenState.ButtonState.Hidden || hasStartDate)
    }

    /**
     * Binds one barcode page by the ticket's state from the model, which chooses the barcode image
     * or a message, and which of the title, message and barcode views show.
     */
    private inner class ItemViewHolder(parent: ViewGroup) : SimpleViewHolder<AXSTicket>(R.layout.axs_tickets_e_tickets_barcode_list_item, parent){
        override fun bind(item: AXSTicket) {
            // The when below covers every State listed here, so a state added to ETicketsViewModel
            // must also be handled here.
            val ticketState = model.getTicketInfo(item).state

            when (ticketState) {
                State.Available -> {
                    containerView.findViewById<ImageView>(R.id.axsETicketListItemBarcode).setImageBitmap(model.getTicketBarcode(item))
                    show(missingTitle = false, missingDescription = false, barcode = true)
                }
                State.DifferentMOD ->{
                    containerView.findViewById<TextView>(R.id.axsETicketListItemMissingDescription).setText(R.string.axs_e_tickets_detail_will_call_info)
                    show(missingTitle = true, missingDescription = true, barcode = false)
                }
                State.Unavailable -> {
                    // For US orders, the page shows only the unavailable message. In every other
                    // region, it shows the will-call message together with the missing title.
                    val isUs = order.region == LocalesRepository.RegionData.US
                    containerView.findViewById<TextView>(R.id.axsETicketListItemMissingDescription).setText(if(isUs) R.string.axs_e_tickets_detail_unavailable else R.string.axs_e_tickets_detail_will_call_info)
                    show(missingTitle = !isUs, missingDescription = true, barcode = false)
                }
                State.Cancelled -> {
                    containerView.findViewById<TextView>(R.id.axsETicketListItemMissingDescription).setText(R.string.axs_e_tickets_detail_cancelled_order)
                    show(missingTitle = false, missingDescription = true, barcode = false)
                }
                State.Shared -> {
                    // A forwarded ticket names its recipient by first name and email. Either value
                    // is null when forwardedTo is null.
                    containerView.findViewById<TextView>(R.id.axsETicketListItemMissingDescription).text = getString(R.string.axs_e_tickets_detail_forwarded_format, item.forwardedTo?.firstName, item.forwardedTo?.email)
                    show(missingTitle = false, missingDescription = true, barcode = false)
                }
                State.Unknown -> {
                    containerView.findViewById<TextView>(R.id.axsETicketListItemMissingDescription).setText(R.string.axs_ticket_detail_unknown)
                    show(missingTitle = false, missingDescription = true, barcode = false)
                }
                // A refund in progress keeps the barcode slot but shows the invalid-barcode
                // drawable in place of a real code.
                State.RefundActivated -> {
                    containerView.findViewById<ImageView>(R.id.axsETicketListItemBarcode).setImageResource(R.drawable.axs_invalid_barcode)
                    show(missingTitle = false, missingDescription = false, barcode = true)
                }
                // A delayed delivery is shown the same way as a refund in progress: the
                // invalid-barcode drawable in the barcode slot.
                State.DeliveryDelayed -> {
                    containerView.findViewById<ImageView>(R.id.axsETicketListItemBarcode).setImageResource(R.drawable.axs_invalid_barcode)
                    show(missingTitle = false, missingDescription = false, barcode = true)
                }
            }
        }

        /**
         * The title and description collapse to gone, but the barcode only becomes invisible, so
         * its space stays reserved and the page height stays stable between states.
         */
        private fun show(missingTitle : Boolean, missingDescription: Boolean, barcode: Boolean){
            containerView.findViewById<TextView>(R.id.axsETicketListItemMissingTitle).makeVisibleOrGone(missingTitle)
            containerView.findViewById<TextView>(R.id.axsETicketListItemMissingDescription).makeVisibleOrGone(missingDescription)
            containerView.findViewById<ImageView>(R.id.axsETicketListItemBarcode).makeVisibleOrInvisible(barcode)
        }
    }
}
