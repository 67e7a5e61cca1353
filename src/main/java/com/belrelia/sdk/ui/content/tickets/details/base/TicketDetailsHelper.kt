/*
 * Binds the refund, donation and order status parts of a ticket details screen, and one ticket
 * row, to data from TicketDetailsBaseViewModel. setupRefund first calls proceedOrderStatus, which
 * picks at most one order status banner and decides whether refund and donate controls may appear.
 * It then derives refund and donate flags from the order's refund data, wires the buttons and
 * observes refund progress and success. Every result is written into the observable state through
 * reduceState, so the last write to a field wins. TicketViewHolder separately fills one ticket
 * row, ordering seat text by the order's region.
 */
package com.belrelia.sdk.ui.content.tickets.details.base

import android.content.Context
import android.net.Uri
import android.text.SpannableString
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import com.belrelia.sdk.core.managers.locale.LocalesRepository
import com.belrelia.sdk.core.models.AXSEventTicketingStatus
import com.belrelia.sdk.core.models.AXSOrder
import com.belrelia.sdk.core.models.AXSTicket
import com.belrelia.sdk.core.utils.SpannableBuilder
import com.belrelia.sdk.ui.R
import com.belrelia.sdk.ui.base.data.Services
import com.belrelia.sdk.ui.base.utils.AppLiveData
import com.belrelia.sdk.ui.base.utils.observe
import com.belrelia.sdk.ui.base.utils.observeLater
import com.belrelia.sdk.ui.base.utils.adapters.SimpleViewHolder
import com.belrelia.sdk.ui.base.utils.ext.launchInBrowser
import com.belrelia.sdk.ui.base.utils.ext.makeVisibleOrGone
import com.belrelia.sdk.ui.base.utils.ext.marquee
import com.belrelia.sdk.ui.base.utils.widgets.ExtTextView
import com.belrelia.sdk.ui.data.AXSTicketingStatusUtils
import com.belrelia.sdk.ui.data.DateFormatStyle
import com.belrelia.sdk.ui.data.dateFormatter
import com.belrelia.sdk.ui.template.AXSBanner
import com.belrelia.sdk.ui.template.AXSTicketView

/**
 * Binds the refund, donation and order status parts of the ticket details screen to [TicketDetailsBaseViewModel].
 *
 * @param context is a context this helper currently uses, ex. host Activity or Fragment.
 * @param viewModel is a data provider.
 * @param openWebPage notify implementer to open a web page.
 * */
public class TicketDetailsHelper(
    private val context: Context,
    private val viewModel: TicketDetailsBaseViewModel,
    private val openWebPage: ((url: String) -> Unit)?,
) {
    /**
     * Read from the view model on every access rather than cached, so each use sees the view
     * model's current order.
     */
    private val order: AXSOrder
        get() = viewModel.order

    /**
     * Built once per helper and reused for the refund deadline text.
     */
    private val refundDateFormatter = Services.dateFormatter(DateFormatStyle.Medium, true)

    /**
     * Starts with every flag true. reduceState depends on this value never being null.
     */
    public val state: AppLiveData<State> = AppLiveData(State())

    /**
     * Sets up refund section: deadline message, refund and donate buttons and banners for refund progress.
     * */
    public fun setupRefund(
        messageView: TextView,
        submitRefundView: TextView,
        donateBtn: Button,
        faqView: TextView,
        generalMessageHandler: SdkMessageHandler?,
        ticketsMessageHandler: SdkMessageHandler?,
        openDonationsPage: ((order: AXSOrder) -> Unit)?,
        disableBarcode: (() -> Unit)?,
        onRefundLoadingChanged: ((isLoading: Boolean) -> Unit)?,
    ) {
        // determine should we show buttons depending on order info
        val areControlsAvailable = proceedOrderStatus(faqView, ticketsMessageHandler)

        // true if order info allows refund
        val refundStatus = order.refund
        // Refund needs both the Available status and allowRefund; a missing refund block makes
        // both false.
        val isStatusAvailable = refundStatus?.status == AXSOrder.Refund.Status.Available
        val isAllowRefund = refundStatus?.allowRefund ?: false
        val showRefund = isStatusAvailable && isAllowRefund

        // true if order info allows donate
        val isAllowDonate = refundStatus?.allowDonate ?: false
        // Donate uses the same Available status check as refund, but its own allowDonate flag.
        val showDonate = isAllowDonate && isStatusAvailable

        // refund deadline is used only when refund is shown and deadline is supported
        val allowRefund = showRefund && viewModel.isRefundDeadlineSupported

        // showRefund is true only when refund data exists with status Available, so the non-null
        // assertion on the deadline below cannot fail here.
        if (showRefund) {
            // date
            val deadline = refundStatus!!.deadline
            // Deadline text is formatted with the shared formatter and upper-cased before it goes
            // into the message.
            val formattedDate = deadline.format(refundDateFormatter)?.toUpperCase()

            // set msg and request text
            messageView.text = context.getString(R.string.axs_ticket_detail_refund_deadline, formattedDate)
            // Request wording depends on deadline support; the _uk string is used when it is not
            // supported.
            submitRefundView.text = context.getString(
                if (viewModel.isRefundDeadlineSupported) {
                    R.string.axs_ticket_detail_refund_request
                } else {
                    R.string.axs_ticket_detail_refund_request_uk
                }
            )
        }

        // Set whether or not donation is shown; a null callback makes the tap do nothing.
        donateBtn.setOnClickListener {
            openDonationsPage?.invoke(order)
        }

        // A refund is requested only from the dialog's positive button. The dialog cannot be
        // cancelled, so the user must pick a button, and the negative one does nothing.
        submitRefundView.setOnClickListener {
            AlertDialog.Builder(context)
                .setTitle(context.getString(R.string.axs_ticket_detail_refund_alert_msg_header))
                .setMessage(
                    context.getString(
                        if (viewModel.isRefundDeadlineSupported) {
                            R.string.axs_ticket_detail_refund_alert_msg
                        } else {
                            R.string.axs_ticket_detail_refund_alert_msg_uk
                        }
                    )
                )
                .setCancelable(false)
                .setPositiveButton(
                    context.getString(R.string.axs_ticket_detail_refund_alert_msg_confirmation)
                ) { _, _ ->
                    viewModel.requestRefund()
                }
                .setNegativeButton(
                    context.getString(R.string.axs_ticket_detail_refund_alert_msg_cancel)
                ) { _, _ -> }
                .show()
        }

        // On each progress value the loading flag is forwarded and the general message is hidden.
        // When loading ends with data, refund is hidden; when it ends without data, a warning
        // banner is shown.
        viewModel.refundProgress.observeLater(viewModel) { loadable ->
            onRefundLoadingChanged?.invoke(loadable.isLoading)
            // make message invisible at first
            generalMessageHandler?.hide()
            if (!loadable.isLoading) {
                if (loadable.data != null) {
                    // all good => hide refund
                    reduceState {
                        copy(
                            refundAvailable = false,
                        )
                    }
                } else {
                    // refund failed, show warning message
                    generalMessageHandler?.show(
                        SdkMessageHandler.MessageConfig(
                            SdkMessageHandler.MessageType.fromBannerType(AXSBanner.Type.Warning),
                            SpannableString(context.getString(R.string.axs_ticket_detail_refund_error)),
                        )
                    )
                }
            }
        }

        // On a true value this shows the refund requested banner as Success, which also clears all
        // refund and donate flags, and then disables the barcode. A false value is ignored.
        viewModel.refundSucceeded.observe(viewModel) { success ->
            if (success) {
                proceedRefundRequestedBanner(ticketsMessageHandler, AXSBanner.Type.Success)
                disableBarcode?.invoke()
            }
        }

        // react to AXSOrder.Refund state
        reduceState {
            // Runs after proceedOrderStatus and overwrites the flags it set. For a Pending refund:
            // the banner helper cleared the flags, proceedOrderStatus returned false, and
            // showRefund is false because the status is not Available, so all stay false.
            // isRefundDeadlineSupported stores allowRefund, so it is false whenever refund is
            // hidden, even if the view model supports deadlines.
            copy(
                refundAvailable = showRefund,
                donateAvailable = showDonate,
                controlsAvailable = areControlsAvailable,
                isRefundDeadlineSupported = allowRefund,
            )
        }
    }

    /**
     * Applies the handler to a copy of the current value. The initial State() is what makes the
     * non-null assertion hold.
     */
    private fun reduceState(handler: State.() -> State) {
        state.value = handler(state.value!!)
    }

    /**
     * Shows the order status banner, if any. Returns whether refund and donate controls are available.
     */
    private fun proceedOrderStatus(faqView: TextView, ticketsMessageHandler: SdkMessageHandler?): Boolean {
        // The FAQ link opens the help URL in the browser whatever banner is chosen below.
        faqView.setOnClickListener {
            context.launchInBrowser(Uri.parse(viewModel.helpUrl))
        }

        val refundStatus = order.refund?.status
        val eventStatus = order.event.ticketingStatus
        // A null result means no banner is shown, controls count as available, and
        // isTicketFAQEnabled keeps its current value.
        val eventInfo = AXSTicketingStatusUtils.getInfo(context, order)

        return if (eventInfo != null) {
            reduceState { copy(isTicketFAQEnabled = viewModel.isTicketFAQEnabled) }

            // Checks run in order: Pending refund, then refund Error, then a cancelled event, then
            // the regular banner. Only the first match shows a banner.
            if (refundStatus == AXSOrder.Refund.Status.Pending) {
                proceedRefundRequestedBanner(ticketsMessageHandler, AXSBanner.Type.Info)
                false
            } else if (refundStatus == AXSOrder.Refund.Status.Error) {
                // The error banner shows the short description in bold, then the full description,
                // and a button that opens the help URL in the browser.
                showOrderStatusBanner(
                    ticketsMessageHandler,
                    AXSBanner.Type.Error,
                    eventInfo.shortDescription,
                    eventInfo.altFullDescription,
                    R.string.axs_ticket_detail_refund_error_button,
                    viewModel.helpUrl,
                    true
                )
                false
            } else if (eventStatus == AXSEventTicketingStatus.Cancelled) {
                // show only header for cancelled events
                showOrderStatusBanner(
                    ticketsMessageHandler,
                    AXSBanner.Type.Error,
                    eventInfo.header,
                )
                // A cancelled event shows only the header, with no message or link, and its
                // controls are blocked.
                false
            } else {
                // proceed order status banner by regular flow
                showOrderStatusBanner(
                    ticketsMessageHandler,
                    AXSBanner.Type.Info,
                    eventInfo.header,
                    eventInfo.altFullDescription,
                )
                // The regular banner has no link and leaves the controls available.
                true
            }
        } else {
            true
        }
    }

    /**
     * Shows the refund pending banner with a learn more link to the help URL in the browser, then
     * turns off refund, donate and controls in state. It is used with Info for a Pending status
     * and with Success after a refund succeeds.
     */
    private fun proceedRefundRequestedBanner(ticketsMessageHandler: SdkMessageHandler?, type: AXSBanner.Type) {
        showOrderStatusBanner(
            ticketsMessageHandler,
            type,
            context.getString(R.string.axs_your_tickets_order_refund_pending),
            context.getString(
                if (viewModel.isRefundDeadlineSupported) {
                    R.string.axs_ticket_detail_refund_pending_message
                } else {
                    R.string.axs_ticket_detail_refund_pending_message_uk
                }
            ),
            R.string.axs_tickets_learn_more,
            viewModel.helpUrl,
            true
        )

        reduceState {
            copy(
                refundAvailable = false,
                donateAvailable = false,
                controlsAvailable = false,
            )
        }
    }

    /**
     * Display message and handle "Learn more" link if nonnull
     */
    private fun showOrderStatusBanner(
        ticketsMessageHandler: SdkMessageHandler?,
        type: AXSBanner.Type,
        messageHeader: String?,
        message: String? = null,
        @StringRes buttonTextId: Int? = null,
        url: String? = null,
        openInBrowser: Boolean = false,
    ) {
        // listOfNotNull can drop only the third entry, the link. The header and message entries
        // are always added, even when their text is null.
        val spanData = listOfNotNull(
            SpannableBuilder.SpanData(messageHeader, fontRes = R.font.axs_sdk_font_bold),
            SpannableBuilder.SpanData(message),
            if (buttonTextId != null && url != null) {
                // The link is added only when both button text and URL are given. A tap opens the
                // URL in the browser when openInBrowser is set; otherwise it goes to openWebPage,
                // which may be null.
                SpannableBuilder.SpanData(
                    context.getString(buttonTextId),
                    fontRes = R.font.axs_sdk_font_black,
                    onClick = {
                        if (openInBrowser) {
                            context.launchInBrowser(Uri.parse(url))
                        } else {
                            openWebPage?.invoke(url)
                        }
                    }
                )
            } else null
        )

        // The pieces are combined into one spannable in list order: header, message, then link.
        val messageSpannableString = SpannableBuilder.buildSpannable(context, spanData)

        // Nothing is shown when no handler is passed.
        ticketsMessageHandler?.show(
            SdkMessageHandler.MessageConfig(
                SdkMessageHandler.MessageType.fromBannerType(type),
                messageSpannableString
            )
        )
    }

    /**
     * Open so subclasses can extend binding. The order supplies the region and system used to
     * build the seat text.
     */
    public open class TicketViewHolder(
        parent: ViewGroup,
        @LayoutRes layout: Int,
        private val context: Context,
        private val order: AXSOrder
    ) : SimpleViewHolder<AXSTicket>(parent = parent, layout = layout) {
        override fun bind(item: AXSTicket) {
            super.bind(item)

            // The ticket view fills its own fields from the ticket before the row-specific views
            // below are set.
            with(itemView.findViewById<AXSTicketView>(R.id.axsTicketDetailsItemTicketDetail)) {
                fromTicket(item)
            }

            // section
            itemView.findViewById<AXSTicketView>(R.id.axsTicketDetailsItemTicketDetail)
                .findViewById<ExtTextView>(R.id.axsTicketSection).apply {
                    // Section text is made to marquee, so long section names scroll instead of
                    // being cut off.
                    marquee()
                }

            // price code + vip
            val hasPrice = item.priceCode?.isNotEmpty() == true
            // Price code shows only when it is non-empty, and the VIP icon needs both a price code
            // and isVip.
            itemView.findViewById<TextView>(R.id.axsTicketDetailsItemPriceCode).makeVisibleOrGone(hasPrice)
            itemView.findViewById<ImageView>(R.id.axsTicketDetailsItemVipIcon).makeVisibleOrGone(hasPrice && item.isVip)
            itemView.findViewById<TextView>(R.id.axsTicketDetailsItemPriceCode).text = item.priceCode

            // listed
            val isListed = item.status == AXSTicket.Status.Listed
            // Listed is shown only for tickets whose status is Listed.
            itemView.findViewById<TextView>(R.id.axsTicketDetailsItemListed).makeVisibleOrGone(isListed)

            // |
            itemView.findViewById<TextView>(R.id.axsTicketDetailsItemListedSeparator)
                .makeVisibleOrGone(isListed && hasPrice)

            // neighborhood
            itemView.findViewById<TextView>(R.id.axsTicketDetailsItemNeighborghood)
                .makeVisibleOrGone(item.neighborhood?.isNotEmpty() == true)
            // Neighborhood is hidden when it is null or empty.
            itemView.findViewById<TextView>(R.id.axsTicketDetailsItemNeighborghood).text = item.neighborhood

            // seat description
            val seatDescription = buildSeatDescription(item)
            itemView.findViewById<TextView>(R.id.axsTicketDetailsItemSeatDescription)
                .makeVisibleOrGone(seatDescription != null)
            itemView.findViewById<TextView>(R.id.axsTicketDetailsItemSeatDescription).text = seatDescription.orEmpty()
        }

        private fun buildSeatDescription(ticket: AXSTicket): String? {
            // UK orders put seatInfo2 first. For example, with seatInfo "Row A", seatInfo2 "Seat
            // 5" and no attributes, UK gives "Seat 5", then the parts separator, then "Row A".
            // Other regions give "Row A" first. Blank parts are dropped.
            val rawDescriptions = if (order.region == LocalesRepository.RegionData.UK) {
                listOf(ticket.seatInfo2, ticket.seatInfo, ticket.seatAttributes)
            } else {
                listOf(ticket.seatInfo, ticket.seatInfo2, ticket.seatAttributes)
            }.filter { !it.isNullOrBlank() }

            val description = if (rawDescriptions.isNotEmpty()) {
                rawDescriptions.joinToString(context.getString(R.string.axs_ticket_detail_description_parts_separator))
            } else null

            // A seat id is added only for GA tickets: seatId on Flash, primarySeatId on Veritix,
            // and none for any other system.
            val seatId = when {
                ticket.isGA && order.system == AXSOrder.System.Flash -> ticket.seatId
                ticket.isGA && order.system == AXSOrder.System.Veritix -> ticket.primarySeatId
                else -> null
            }

            // Joins the description and the formatted seat id with the description separator and
            // drops blank pieces. When both are missing the result is an empty string.
            return listOf(description, seatId?.let {
                context.getString(R.string.axs_ticket_detail_seat_id_format, it)
            }).filter { !it.isNullOrBlank() }.joinToString(context.getString(R.string.axs_ticket_detail_description_separator))
        }
    }

    /**
     * UI state for [TicketDetailsHelper]
     * */
    public data class State(
        /**
         * Refund is available to user
         * */
        val refundAvailable: Boolean = true,

        /**
         * Donate is available to user
         * */
        val donateAvailable: Boolean = true,

        /**
         * Refund and donate controls are available
         * */
        val controlsAvailable: Boolean = true,

        val isTicketFAQEnabled: Boolean = true,

        /**
         * Shows if refund deadline is supported
         * */
        val isRefundDeadlineSupported: Boolean = true,
    )
}
