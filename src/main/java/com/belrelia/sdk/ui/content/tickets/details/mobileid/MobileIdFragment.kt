/*
 * Shows the details of a mobile ID order on the shared ticket-details screen. The fragment gives
 * its base class a view model, an order, a bottom sheet and flip views. It then fills one content
 * container with either a ticket-list view (tickets mode) or a livestream panel. Actions navigate
 * to sell, transfer, donations or web-page screens, and each gets a newly built view model that
 * carries the tickets or the order along with the order's notification callback.
 */
package com.belrelia.sdk.ui.content.tickets.details.mobileid

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.belrelia.sdk.core.models.AXSOrder
import com.belrelia.sdk.ui.R
import com.belrelia.sdk.ui.base.utils.getNavController
import com.belrelia.sdk.ui.base.utils.lazyViewModel
import com.belrelia.sdk.ui.base.utils.ext.getQuantityString
import com.belrelia.sdk.ui.base.utils.ext.inflate
import com.belrelia.sdk.ui.base.utils.ext.makeVisibleOrGone
import com.belrelia.sdk.ui.content.other.WebPageViewModel
import com.belrelia.sdk.ui.content.tickets.details.base.BannerMessageHandler
import com.belrelia.sdk.ui.content.tickets.details.base.TicketDetailsBaseFragment
import com.belrelia.sdk.ui.content.tickets.details.base.TicketDetailsBaseViewModel
import com.belrelia.sdk.ui.content.tickets.details.donations.DonationsViewModel
import com.belrelia.sdk.ui.content.tickets.sell.SellTicketsViewModel
import com.belrelia.sdk.ui.content.tickets.transfer.TransferFlashTicketsViewModel
import com.belrelia.sdk.ui.template.AXSFlashUserInfo
import com.belrelia.sdk.ui.template.tickets.AXSMobileIdTicketDetailsView

internal class MobileIdFragment : TicketDetailsBaseFragment() {
    init {
        configureFragment {
            layout = R.layout.axs_tickets_mobile_id_fragment
            botBarVisible = false
            toolbarVisible = false
            translucentStatusBar = true
            translucentToolbar = true
            secure = true
        }
    }

    /**
     * Both `viewModel` and `order` go through this property, so the base class works with the same
     * instance that this fragment uses.
     */
    private val model: MobileIdViewModel by lazyViewModel()

    override val viewModel: TicketDetailsBaseViewModel get() = model

    /**
     * Each getter below looks its views up again through requireView, so they can only be read
     * while the fragment's view exists, and FlipData is built fresh on every access.
     */
    override val bottomSheetView: View get() = requireView().findViewById(R.id.axsMobileIdBottomSheet)

    override val order: AXSOrder get() = model.order

    override val flipData: FlipData get() = FlipData(
        target = requireView().findViewById(R.id.axsMobileIdContent),
        back = requireView().findViewById(R.id.axsMobileIdContentBack),
        flipBackBtn = requireView().findViewById(R.id.axsMobileIdContentFlipBack),
        contentHolder = requireView().findViewById(R.id.axsMobileIdContentBackContent),
        webPageNavigationRes = R.id.action_axs_mobile_id_to_web_page
    )

    /**
     * The super call runs first, and the layout is then attached to the container, so the lookup
     * of axsMobileIdTicketsView below finds it.
     */
    override fun initTicketsMode() {
        super.initTicketsMode()

        val contentContainer = getContentContainer()
        inflate(R.layout.axs_tickets_mobile_id_content_tickets, contentContainer, true)
        // The chained setup ends with show(). General messages and ticket-status messages go to
        // two separate banners, and the last-refreshed text is turned on only in upcoming mode.
        requireView().findViewById<AXSMobileIdTicketDetailsView>(R.id.axsMobileIdTicketsView).init(this, model)
            .setGeneralMessageHandler(BannerMessageHandler(requireView().findViewById(R.id.axsMobileIdBanner)))
            .setTicketStatusMessageHandler(BannerMessageHandler(requireView().findViewById(R.id.axsMobileIdOrderStatusBanner)))
            .lastRefreshedTextEnabled(isUpcomingMode)
            .onSellClick {
                // `it` is whatever the view hands to its sell callback, passed on together with
                // the order's notification callback.
                getNavController().navigate(R.id.action_axs_mobile_id_to_sell_tickets, SellTicketsViewModel(it, model.onNotificationAction))
            }
            .onTransferClick {
                getNavController().navigate(R.id.action_axs_mobile_id_to_transfer_flash_tickets, TransferFlashTicketsViewModel(it, model.onNotificationAction))
            }
            .onRefundLoadingStateChanged { isLoading ->
                requireView().findViewById<View>(R.id.axsGlobalLoaderFullscreen)
                    .makeVisibleOrGone(isLoading)
            }
            .onNavigateToWebPage { url ->
                getNavController().navigate(R.id.action_axs_mobile_id_to_web_page, WebPageViewModel(url, "", true))
            }
            .onNavigateToDonationsPage {
                // `viewModel` returns `model`, so this is the same notification callback that the
                // sell and transfer actions pass.
                getNavController().navigate(R.id.action_axs_mobile_id_to_donations, DonationsViewModel(order, viewModel.onNotificationAction))
            }
            .show()
    }

    /**
     * Livestream mode fills the same container as tickets mode, again after the base setup has
     * run.
     */
    override fun initLivestreamMode(data: LivestreamData) {
        super.initLivestreamMode(data)

        val contentContainer = getContentContainer()
        inflate(R.layout.axs_tickets_mobile_id_content_livestream, contentContainer, true)

        // The title uses the plural form for the number of available tickets, so three tickets
        // picks the plural string with 3 as its argument. The trailing lambda opens an about
        // dialog whose OK button does nothing beyond closing it.
        requireView().findViewById<AXSFlashUserInfo>(R.id.axsMobileIdLivestreamUserInfo).init(
            title = context!!.getQuantityString(
                R.plurals.axs_mobile_id_tickets_count_format,
                model.availableTickets.size, model.availableTickets.size
            ),
            subtitle = context!!.getString(
                R.string.axs_ticket_detail_username_format,
                model.userProfile?.firstName,
                model.userProfile?.lastName
            ),
            userImage = model.userImage) {
            AlertDialog.Builder(context!!)
                .setTitle(R.string.axs_mobile_id_about_title)
                .setMessage(R.string.axs_mobile_id_about_content)
                .setPositiveButton(R.string.axs_mobile_id_about_btn_ok) { _, _ -> }
                .show()
        }

        // The enter button shows only once the event has started and a URL exists, and its click
        // handler further down opens that URL.
        requireView().findViewById<Button>(R.id.axsMobileIdLivestreamEnterBtn)
            .makeVisibleOrGone(data.eventStarted && data.url != null)

        requireView().findViewById<TextView>(R.id.axsMobileIdLivestreamDescription).text = data.description

        requireView().findViewById<Button>(R.id.axsMobileIdLivestreamTransferBtn).makeVisibleOrGone(model.canTransfer)
        // The description is shown only for a positive transfer count, but its text below is set
        // either way. A count of 2, for example, picks the plural form with 2.
        requireView().findViewById<TextView>(R.id.axsMobileIdLivestreamTransferDescription).makeVisibleOrGone(model.getTransferCount() > 0)

        requireView().findViewById<TextView>(R.id.axsMobileIdLivestreamTransferDescription)
            .text = context!!.getQuantityString(
            R.plurals.axs_livestream_transfer_count_format,
            model.getTransferCount(),
            model.getTransferCount()
        )
        // Unlike tickets mode, the transfer action here passes the whole order instead of selected
        // tickets.
        requireView().findViewById<Button>(R.id.axsMobileIdLivestreamTransferBtn).setOnClickListener {
            getNavController().navigate(R.id.action_axs_mobile_id_to_transfer_flash_tickets, TransferFlashTicketsViewModel(model.order, model.onNotificationAction))
        }
        requireView().findViewById<Button>(R.id.axsMobileIdLivestreamEnterBtn)
            .setOnClickListener { startActivity(Intent(Intent.ACTION_VIEW).setData(data.url)) }
    }

    /**
     * Both modes inflate their content into this container.
     */
    private fun getContentContainer(): ViewGroup =
        requireView().findViewById(R.id.axsMobileIdContentContainer)
}
