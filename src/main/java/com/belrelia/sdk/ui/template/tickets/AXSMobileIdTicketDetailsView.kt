/*
 * Shows the details of one mobile ID order: a barcode pager with a page indicator, a header with
 * the ticket count and the user's name, transfer and sell actions, refund and FAQ controls, and a
 * list of tickets that each carry a seat barcode. The host sets callbacks and handlers through
 * chained setters, calls one of the init overloads, then calls show(), which wires every child
 * view to the MobileIdViewModel and the activity-level AppViewModel. State flows from
 * TicketDetailsHelper.state into model.setState, and model.state drives applyState, which toggles
 * visibility and enabled flags. A seat barcode reload starts in updateSeatBarcode, which marks the
 * target ticket and reloads the order history. The orderHistoryTask observer then rebuilds the
 * tickets, reports failures and refreshes the list.
 */
package com.belrelia.sdk.ui.template.tickets

import android.content.Context
import android.graphics.PorterDuff
import android.text.SpannableString
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.belrelia.sdk.core.models.AXSOrder
import com.belrelia.sdk.core.models.AXSTicket
import com.belrelia.sdk.ui.R
import com.belrelia.sdk.ui.base.data.Services
import com.belrelia.sdk.ui.base.data.models.AppViewModel
import com.belrelia.sdk.ui.base.utils.getViewModel
import com.belrelia.sdk.ui.base.utils.observe
import com.belrelia.sdk.ui.base.utils.adapters.SimpleRecyclerViewAdapter
import com.belrelia.sdk.ui.base.utils.ext.getQuantityString
import com.belrelia.sdk.ui.base.utils.ext.getThemeColor
import com.belrelia.sdk.ui.base.utils.ext.inflate
import com.belrelia.sdk.ui.base.utils.ext.makeVisible
import com.belrelia.sdk.ui.base.utils.ext.makeVisibleOrGone
import com.belrelia.sdk.ui.base.utils.ext.makeVisibleOrInvisible
import com.belrelia.sdk.ui.base.utils.ext.setDrawableTint
import com.belrelia.sdk.ui.base.utils.ext.setHtmlText
import com.belrelia.sdk.ui.base.utils.widgets.DoubleTextLayout
import com.belrelia.sdk.ui.base.utils.widgets.RecyclerViewPagerIndicator
import com.belrelia.sdk.ui.content.tickets.details.Details
import com.belrelia.sdk.ui.content.tickets.details.base.SdkMessageHandler
import com.belrelia.sdk.ui.content.tickets.details.base.TicketDetailsHelper
import com.belrelia.sdk.ui.content.tickets.details.mobileid.MobileIdViewModel
import com.belrelia.sdk.ui.data.DateFormatStyle
import com.belrelia.sdk.ui.data.dateFormatter
import com.belrelia.sdk.ui.template.AXSBanner
import com.belrelia.sdk.ui.template.AXSFlashUserInfo
import com.belrelia.sdk.ui.template.mobileid.AXSMobileIdView

import java.util.Locale

import kotlin.reflect.KClass

/**
 * The AXSMobileId ticket details component view.
 */
class AXSMobileIdTicketDetailsView : AXSBaseComponentView<MobileIdViewModel> {
    /**
     * Supplies MobileIdViewModel as the model type for this component.
     */
    override val modelClass: KClass<MobileIdViewModel> get() = MobileIdViewModel::class

    /**
     * Set by whichever init overload ran. show() prefers fragment when it is set, falls back to
     * activity, and throws RuntimeException when neither is set.
     */
    private var activity: AppCompatActivity? = null // Either activity or fragment
    private var fragment: Fragment? = null // might not be initialized
    private var onTransferClick: ((AXSOrder) -> Unit)? = null
    /**
     * Passed only to TicketDetailsHelper.setupRefund, and its value is read at the time show()
     * runs.
     */
    private var ticketStatusMessageHandler: SdkMessageHandler? = null
    /**
     * The barcode reload listener and the order-history observer read this field when they fire,
     * so a later assignment reaches them. setupRefund gets the value held when show() ran.
     */
    private var generalMessageHandler: SdkMessageHandler? = null

    /**
     * Called when sell button click on a specific ticket
     */
    private var onSellClick: ((AXSOrder) -> Unit)? = null

    /**
     * Read once in show(); a change made after show() does not reach the barcode view.
     */
    private var covidPromptEnabled: Boolean = true
    /**
     * This callback, onNavigateToWebPage and onNavigateToDonationsPage are handed over by value
     * inside show(), so they must be set before show() to take effect.
     */
    private var onRefundLoadingStateChanged: ((Boolean) -> Unit)? = null
    private var onNavigateToWebPage: ((String) -> Unit)? = null
    private var onNavigateToDonationsPage: ((AXSOrder) -> Unit)? = null

    /**
     * Medium-style formatter used by applyState to render the sell and transfer start dates.
     */
    private val dateFormatter = Services.dateFormatter(DateFormatStyle.Medium)
    /**
     * Assigned only by init. flush, show, updateSeatBarcode and the row view holders throw
     * UninitializedPropertyAccessException if no init overload was called first.
     */
    private lateinit var appModel : AppViewModel

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        // The layout must be inflated before the findViewById calls below, which expect these
        // children to exist.
        inflate(context, R.layout.axs_widget_mobile_id_details, this, true)
        val typedArray = context.obtainStyledAttributes(
            attrs,
            R.styleable.AXSMobileIdTicketDetailsView,
            defStyleAttr,
            0
        )
        // A color of 0 counts as unset. When the attribute is missing, getColor returns the
        // default 0, takeIf turns it into null, and no tint is applied. As a result, fully
        // transparent 0 cannot be chosen as a tint.
        val uiControlTint =
            typedArray.getColor(R.styleable.AXSMobileIdTicketDetailsView_axsUIControlColor, 0)
                .takeIf { it != 0 }
        // The tint colors the last-updated text and both arrow images: the refund request arrow
        // and the FAQ arrow.
        uiControlTint?.let { color ->
            findViewById<TextView>(R.id.axsUserMobileIdLastUpdated)
                .setTextColor(color)
            val tint = color
            findViewById<ImageView>(R.id.axsMobileIdRefundRequestBtnArrow)
                .setColorFilter(tint, PorterDuff.Mode.SRC_ATOP)
            findViewById<ImageView>(R.id.axsMobileIdFAQsArrow)
                .setColorFilter(tint, PorterDuff.Mode.SRC_ATOP)
            invalidate()
        }
        // The TypedArray must be recycled once the attribute has been read.
        typedArray.recycle()
    }

    /**
     * Enables the last updated text
     */
    fun lastRefreshedTextEnabled(enabled: Boolean): AXSMobileIdTicketDetailsView {
        // Like the other setters here, this returns this so configuration calls can be chained
        // before init and show.
        model.setLastUpdatedTextEnabled(enabled)
        return this
    }

    /**
     * Called when transfer button click
     */
    fun onTransferClick(listener: ((AXSOrder) -> Unit)?): AXSMobileIdTicketDetailsView {
        onTransferClick = listener
        return this
    }

    /**
     * Whenever the sell button is clicked this listener gets triggered.
     */
    fun onSellClick(listener: ((AXSOrder) -> Unit)?): AXSMobileIdTicketDetailsView {
        this.onSellClick = listener
        return this
    }

    /**
     * Called when the refund loading state changes
     */
    fun onRefundLoadingStateChanged(listener: ((Boolean) -> Unit)?) : AXSMobileIdTicketDetailsView {
        this.onRefundLoadingStateChanged = listener
        return this
    }

    /**
     * Called when a web page should be opened
     */
    fun onNavigateToWebPage(listener: (String) -> Unit) : AXSMobileIdTicketDetailsView {
        this.onNavigateToWebPage = listener
        return this
    }

    /**
     * Called when the donations page should be opened for the order
     */
    fun onNavigateToDonationsPage(listener: (AXSOrder) -> Unit) : AXSMobileIdTicketDetailsView {
        this.onNavigateToDonationsPage = listener
        return this
    }

    /**
     * The handler for general messages display. Please don't assign a new handler after calling this component's "show" method.
     */
    fun setGeneralMessageHandler(handler: SdkMessageHandler?) : AXSMobileIdTicketDetailsView {
        this.generalMessageHandler = handler
        return this
    }

    /**
     * The handler for specific ticket status messages display.
     */
    fun setTicketStatusMessageHandler(handler: SdkMessageHandler?) : AXSMobileIdTicketDetailsView {
        this.ticketStatusMessageHandler = handler
        return this
    }

    /**
     * Enables the covid notice on the barcode view
     */
    fun setCovidPromptEnabled(enabled: Boolean) : AXSMobileIdTicketDetailsView {
        this.covidPromptEnabled = enabled
        return this
    }

    /********************************************************************************************
     * Public Methods
     ********************************************************************************************/

    fun init(fragment: Fragment, model: MobileIdViewModel) : AXSMobileIdTicketDetailsView {
        // The fragment must already be attached, because fragment.activity!! throws
        // NullPointerException otherwise. AppViewModel is obtained from the host activity, not
        // from the fragment.
        initFragment(fragment, model)
        this.fragment = fragment
        appModel = fragment.activity!!.getViewModel(AppViewModel::class)
        return this
    }

    fun init(activity: AppCompatActivity, model: MobileIdViewModel) : AXSMobileIdTicketDetailsView {
        initActivity(activity, model)
        this.activity = activity
        appModel = activity.getViewModel(AppViewModel::class)
        return this
    }

    /**
     * Rebuilds the model's tickets from the order history currently held by appModel. This
     * requires init to have run.
     */
    fun flush() {
        model.flushTickets(appModel.orderHistory)
    }

    override fun show() {
        super.show()
        // Each call to show() builds a new helper and registers observers again. The helper opens
        // web pages through the callback held at this moment.
        val detailsHelper = TicketDetailsHelper(
            context,
            model,
            openWebPage = onNavigateToWebPage
        )
        // The theme's special-on color tints the drawables of the refund button and FAQ text. This
        // is separate from the constructor's color filter on the arrow images.
        val refundArrowTint = context.getThemeColor(R.attr.axsOnSpecialColor)
        findViewById<TextView>(R.id.axsMobileIdRefundRequestBtn).setDrawableTint(refundArrowTint)
        findViewById<TextView>(R.id.axsMobileIdFAQs).setDrawableTint(refundArrowTint)
        // The FAQ arrow follows the model's FAQ flag here, while applyState controls the FAQ text
        // itself.
        findViewById<ImageView>(R.id.axsMobileIdFAQsArrow).makeVisibleOrGone(model.isTicketFAQEnabled)

        // The barcode view is initialized with the same owner this component was initialized with.
        if (fragment != null){
            findViewById<AXSMobileIdView>(R.id.axsUserMobileIdBarcode).init(fragment!!)
        } else if (activity != null){
            findViewById<AXSMobileIdView>(R.id.axsUserMobileIdBarcode).init(activity!!)
        } else {
            throw RuntimeException("Not initialized")
        }

        // After a refresh, the indicator is shown only when there is more than one barcode. A
        // failed reload shows a warning banner through the general handler, and a successful
        // reload hides it.
        findViewById<AXSMobileIdView>(R.id.axsUserMobileIdBarcode)
            .setOnRefreshListener { updateIndicator(it.itemsCount) }
            .setOnReloadListener { success ->
                if (!success) {
                    generalMessageHandler?.show(
                        SdkMessageHandler.MessageConfig(
                            SdkMessageHandler.MessageType.fromBannerType(AXSBanner.Type.Warning),
                            SpannableString(context.getString(R.string.axs_ticket_detail_mobile_id_refresh_error))
                        )
                    )
                } else {
                    generalMessageHandler?.hide()
                }
            }
            .setCovidNoticeEnabled(covidPromptEnabled)
            .onNavigateToWebPage(onNavigateToWebPage)

        // The member and mobile IDs are used only when the order has both. The barcode view then
        // shows just that pair for the model's region, and the indicator is hidden because there
        // is one page.
        if(model.order.memberId != null && model.order.mobileId != null) {
            val memberId = model.order.memberId!!
            val mobileId = model.order.mobileId!!
            findViewById<AXSMobileIdView>(R.id.axsUserMobileIdBarcode).showOnly(
                memberId,
                mobileId,
                model.regionId
            )
            // While a refund is activated, the barcode view is switched to its fake barcode.
            findViewById<AXSMobileIdView>(R.id.axsUserMobileIdBarcode).fakeBarcodeEnabled =
                model.isRefundActivated
            updateIndicator(1)
        }

        // Called whether or not showOnly ran above.
        findViewById<AXSMobileIdView>(R.id.axsUserMobileIdBarcode).show()

        // The indicator follows the barcode view's pager. Each dot is activated only while its
        // page is selected.
        findViewById<RecyclerViewPagerIndicator>(R.id.axsUserMobileIdPagerIndicator).bind(
            findViewById<AXSMobileIdView>(R.id.axsUserMobileIdBarcode).barcodesViewPager,
            R.layout.axs_indicator_light
        ) { view, _, selected ->
            view.isActivated = selected
        }

        // The title uses the plural form for the available ticket count; for example, 3 tickets
        // picks the plural form and fills in 3. The subtitle uses the profile's first and last
        // name.
        findViewById<AXSFlashUserInfo>(R.id.axsUserMobileIdHeader)
            .init(
                title = context.getQuantityString(
                    R.plurals.axs_mobile_id_tickets_count_format,
                    model.availableTickets.count(),
                    model.availableTickets.count()
                ),
                subtitle = context.getString(
                    R.string.axs_ticket_detail_username_format,
                    model.userProfile?.firstName,
                    model.userProfile?.lastName
                ),
                userImage = model.userImage) {

                // The header action opens an informational dialog whose only button just dismisses
                // it.
                AlertDialog.Builder(context)
                    .setTitle(R.string.axs_mobile_id_about_title)
                    .setMessage(R.string.axs_mobile_id_about_content)
                    .setPositiveButton(R.string.axs_mobile_id_about_btn_ok) { _, _ -> }
                    .show()
            }

        // Transfer always hands the whole order to the callback, not a single ticket.
        findViewById<DoubleTextLayout>(R.id.axsUserMobileIdTransfer).setOnClickListener {
            onTransferClick?.invoke(model.order)
        }

        findViewById<DoubleTextLayout>(R.id.axsUserMobileIdSell).setOnClickListener {
            // When a bank account is required, a dialog that cannot be cancelled asks first.
            // onSellClick runs only on confirm, and cancel does nothing.
            if(model.bankAccountRequired){
                AlertDialog.Builder(context)
                    .setTitle(context.getString(R.string.axs_ticket_detail_sell_alert_msg_title))
                    .setMessage(context.getString(R.string.axs_ticket_detail_sell_alert_msg))
                    .setCancelable(false)
                    .setPositiveButton(context.getString(R.string.axs_ticket_detail_sell_alert_confirm)) { _, _ ->
                        onSellClick?.invoke(model.order)
                    }
                    .setNegativeButton(
                        context.getString(R.string.axs_ticket_detail_sell_alert_cancel)
                    ) { _, _ -> }
                    .show()
            } else {
                onSellClick?.invoke(model.order)
            }
        }

        // Rows are MobileIdTicketViewHolder instances built around the same order. The data is
        // replaced whenever the order-history task emits.
        val adapter = SimpleRecyclerViewAdapter<AXSTicket>(
            data = model.availableTickets,
            idProvider = { id.hashCode().toLong() },
            viewHolderProvider = { parent: ViewGroup ->
                MobileIdTicketViewHolder(parent, context, model.order)
            }
        )
        findViewById<RecyclerView>(R.id.axsMobileIdContentList).apply {
            this.adapter = adapter
            layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        }

        // setupRefund wires the refund deadline, refund button, donate and FAQ views. Its
        // disableBarcode callback switches the barcode view to the fake barcode.
        detailsHelper.apply {
            setupRefund(
                findViewById(R.id.axsMobileIdRefundDeadline),
                findViewById(R.id.axsMobileIdRefundRequestBtn),
                findViewById(R.id.axsUserMobileIdDonate),
                findViewById(R.id.axsMobileIdFAQs),
                generalMessageHandler,
                ticketStatusMessageHandler,
                onNavigateToDonationsPage,
                disableBarcode = {this@AXSMobileIdTicketDetailsView.disableBarcode()},
                onRefundLoadingChanged = onRefundLoadingStateChanged
            )
        }

        // The helper's refund state is pushed into the model, and the model's state then drives
        // applyState, so both sources end up in one rendering path.
        detailsHelper.state.observe(this) { state ->
            model.setState(state)
        }
        model.state.observe(this, ::applyState)

        // Reload handling runs only once the task has stopped loading and a seat-barcode target is
        // set. The adapter refresh at the end runs on every emission, including the start of
        // loading, so the reloading row can show its progress view.
        appModel.orderHistoryTask.observe(this) { task ->
            if (!task.isLoading && model.seatBarcodeReloadingTarget != null) {
                // The target is copied before it is cleared below, because both the lookup and the
                // retry action still need it.
                val currentReloadingItem = model.seatBarcodeReloadingTarget
                // Update tickets
                model.flushTickets(appModel.orderHistory)
                // Cleared before the rows rebind, so no row is still treated as reloading.
                model.seatBarcodeReloadingTarget = null
                // find target ticket that was reloading
                val reloadingTargetTicket =
                    model.availableTickets.find { it.id == currentReloadingItem?.id }
                // Check for errors
                if (task.data == null) {
                    // When task.data is null, a warning banner offers a retry that repeats
                    // updateSeatBarcode for the same ticket.
                    generalMessageHandler?.show(
                        SdkMessageHandler.MessageConfig(
                            SdkMessageHandler.MessageType.fromBannerType(AXSBanner.Type.Warning),
                            SpannableString(context.getString(R.string.axs_app_unknown_error_action_retry)),
                            context.getString(R.string.axs_app_error_reload),
                            {
                                currentReloadingItem?.let {
                                    updateSeatBarcode(currentReloadingItem)
                                }
                            }
                        )
                    )
                } else if (reloadingTargetTicket?.flashBarcode == null || reloadingTargetTicket.lastScannedDate.date == null) {
                    // The dialog appears when the reloaded ticket is missing, has no flashBarcode,
                    // or has no last scanned date.
                    AlertDialog.Builder(context)
                        .setTitle(R.string.axs_mobile_id_seat_locator_update_dialog_title)
                        .setMessage(R.string.axs_mobile_id_seat_locator_update_dialog_error)
                        .setPositiveButton(
                            R.string.axs_mobile_id_seat_locator_update_dialog_btn
                        ) { _, _ -> }
                        .show()
                }
            }
            // The adapter gets the current available tickets and redraws every row, so each row
            // recomputes its seat barcode state.
            adapter.setData(model.availableTickets)
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * A missing start date, or one that formats to blank text, yields null. A non-null date
     * becomes an uppercased medium-style string in the default locale, which disables the matching
     * button and fills its secondary text.
     */
    private fun applyState(state: MobileIdViewModel.State) {
        val sellText = state.sellStartDate?.format(dateFormatter)?.uppercase(Locale.getDefault())?.takeIf { it.isNotBlank() }
        val transferText = state.transferStartDate?.format(dateFormatter)?.uppercase(Locale.getDefault())?.takeIf { it.isNotBlank() }

        findViewById<DoubleTextLayout>(R.id.axsUserMobileIdTransfer).makeVisibleOrGone(state.transferBtnVisible)
        findViewById<DoubleTextLayout>(R.id.axsUserMobileIdSell).makeVisibleOrGone(state.sellBtnVisible)
        findViewById<Group>(R.id.axsUserMobileIdDonateGroup).makeVisibleOrGone(state.donateAvailable)
        findViewById<TextView>(R.id.axsMobileIdRefundDeadline).makeVisibleOrGone(state.isRefundDeadlineSupported)
        findViewById<Group>(R.id.axsMobileIdRefundGroup).makeVisibleOrGone(state.refundAvailable)
        findViewById<TextView>(R.id.axsMobileIdFAQs).makeVisibleOrGone(state.isTicketFAQEnabled)
        // The last-updated text is visible only when lastUpdatedIn is non-null. Its value is
        // converted to Int before it is described.
        findViewById<TextView>(R.id.axsUserMobileIdLastUpdated).makeVisibleOrGone(state.lastUpdatedIn != null)

        state.lastUpdatedIn?.toInt()?.let {
            findViewById<TextView>(R.id.axsUserMobileIdLastUpdated).setHtmlText(Details.lastUpdateDescription(it, context))
        }

        findViewById<DoubleTextLayout>(R.id.axsUserMobileIdSell).apply {
            // Selling is enabled only when there is no future sell date. With a date, the button
            // stays visible if sellBtnVisible is true but is disabled, and it shows the formatted
            // date.
            isEnabled = sellText == null
            secondaryText = sellText?.let {
                context.getString(
                    R.string.axs_ticket_detail_future_sell_transfer_format,
                    it
                )
            }
        }

        findViewById<DoubleTextLayout>(R.id.axsUserMobileIdTransfer).apply {
            // Same rule as sell: a pending transfer start date disables the button and shows the
            // date as secondary text.
            isEnabled = transferText == null
            secondaryText = transferText?.let {
                context.getString(
                    R.string.axs_ticket_detail_future_sell_transfer_format,
                    it
                )
            }
        }
    }

    /**
     * The indicator is shown only for more than one item: 1 hides it, and 2 shows it.
     */
    private fun updateIndicator(itemsCount: Int): RecyclerViewPagerIndicator {
        return findViewById<RecyclerViewPagerIndicator>(R.id.axsUserMobileIdPagerIndicator)
            .makeVisibleOrGone(itemsCount > 1)
    }

    /**
     * Used by the refund helper to switch the main barcode to its fake rendering.
     */
    private fun disableBarcode() {
        findViewById<AXSMobileIdView>(R.id.axsUserMobileIdBarcode)?.fakeBarcodeEnabled = true
    }

    /**
     * The target must be set before the reload starts, so the order-history observer and the row
     * bindings can tell which ticket is reloading.
     */
    internal fun updateSeatBarcode(ticket: AXSTicket) {
        model.seatBarcodeReloadingTarget = ticket
        appModel.reloadOrderHistory(false)
    }

    /**
     * An inner class, so each row can read model and appModel and call updateSeatBarcode on the
     * enclosing view.
     */
    inner class MobileIdTicketViewHolder(
        parent: ViewGroup,
        context: Context,
        order: AXSOrder,
    ) : TicketDetailsHelper.TicketViewHolder(parent, R.layout.axs_tickets_mobile_id_item, context, order) {

        init {
            // A tap either starts a reload, when the model says this ticket's seat barcode needs
            // an update, or simply redraws the row.
            itemView.findViewById<Button>(R.id.axsTicketDetailsItemDigitalSeatShowBtn).setOnClickListener {
                itemData?.let { ticket ->
                    if (model.isSeatBarcodeNeedUpdate(ticket)) {
                        (this@AXSMobileIdTicketDetailsView).updateSeatBarcode(ticket)
                    } else {
                        displaySeatBarcode(ticket)
                    }
                }
            }
            // The digital seat section is always shown for this row type. displaySeatBarcode
            // decides what appears inside it.
            itemView.findViewById<ConstraintLayout>(R.id.axsTicketDetailsItemDigitalSeatGroup).makeVisible()
        }

        override fun bind(item: AXSTicket) {
            super.bind(item)
            // Seat barcode views are reset on every bind, so recycled rows never keep another
            // ticket's state.
            displaySeatBarcode(item)
        }

        /**
         * With a scanned barcode, the image and description show while the title, button and
         * progress are hidden. Without one, this row shows progress while it is the reloading
         * target, and otherwise shows the button. The button is disabled while any ticket reloads
         * or while seat barcodes are unavailable.
         */
        fun displaySeatBarcode(item: AXSTicket) {
            val hasBarcode = model.isSeatBarcodeScanned(item)
            val isSeatBarcodeAvailable = model.isSeatBarcodeAvailable()
            val appModelLoading = appModel.orderHistoryTask.isLoading
            val isReloading = appModelLoading && model.seatBarcodeReloadingTarget != null
            // A row counts as reloading only while the task is loading and the target equals this
            // item.
            val isItemReloading = isReloading && model.seatBarcodeReloadingTarget?.equals(item) == true
            // Setup the titles visibility
            itemView.findViewById<TextView>(R.id.axsTicketDetailsItemDigitalSeatTitle)
                .makeVisibleOrGone(!hasBarcode)
            // Setup the button
            itemView.findViewById<Button>(R.id.axsTicketDetailsItemDigitalSeatShowBtn)
                .makeVisibleOrInvisible(!hasBarcode && !isItemReloading)
            // Setup the progressbar
            itemView.findViewById<FrameLayout>(R.id.axsTicketDetailsItemDigitalSeatProgress)
                .makeVisibleOrInvisible(!hasBarcode && isItemReloading)
            // Setup the barcode
            itemView.findViewById<ImageView>(R.id.axsTicketDetailsItemDigitalSeatBarcode)
                .makeVisibleOrGone(hasBarcode)
            itemView.findViewById<TextView>(R.id.axsTicketDetailsItemDigitalSeatBarcodeDescription)
                .makeVisibleOrGone(hasBarcode)

            // The title explains whether seat barcodes are enabled. It is shown only when no
            // barcode has been scanned.
            itemView.findViewById<TextView>(R.id.axsTicketDetailsItemDigitalSeatTitle).setText(
                if (isSeatBarcodeAvailable) R.string.axs_mobile_id_seat_id_enabled_description
                else R.string.axs_mobile_id_seat_id_disabled_description
            )
            itemView.findViewById<Button>(R.id.axsTicketDetailsItemDigitalSeatShowBtn).isEnabled =
                isSeatBarcodeAvailable && !isReloading

            itemView.findViewById<ImageView>(R.id.axsTicketDetailsItemDigitalSeatBarcode)
                .setImageBitmap(
                    if (hasBarcode) {
                        // The bitmap is fetched only for scanned tickets. Null clears any image
                        // left over from a recycled row.
                        model.getSeatBarcode(item)
                    } else {
                        null
                    }
                )

            // The description always shows the ticket's flashBarcode, but it is visible only when
            // a barcode is scanned.
            itemView.findViewById<TextView>(R.id.axsTicketDetailsItemDigitalSeatBarcodeDescription).text =
                item.flashBarcode
        }
    }
}
