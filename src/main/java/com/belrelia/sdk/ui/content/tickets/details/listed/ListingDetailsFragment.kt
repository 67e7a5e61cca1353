/*
 * Shows one ticket listing's seat location, event, price breakdown and optional payout card, and
 * offers a single action: list the tickets in preview mode or retract the listing in review mode.
 * Seat and event details are filled once from the view model's tickets and order. Two observers
 * then follow the model. The data stream toggles the loading, error and content views and fills
 * prices through initWithData. The operation stream shows result dialogs and swaps the action
 * buttons for a progress bar. Button taps call the model, and their outcome returns through the
 * operation stream.
 */
package com.belrelia.sdk.ui.content.tickets.details.listed

import android.app.AlertDialog
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import com.belrelia.sdk.core.managers.locale.LocalesRepository
import com.belrelia.sdk.core.models.AXSCreditCard
import com.belrelia.sdk.core.models.AXSOrder
import com.belrelia.sdk.core.utils.sameBy
import com.belrelia.sdk.ui.R
import com.belrelia.sdk.ui.base.data.Services
import com.belrelia.sdk.ui.base.data.models.AppViewModel
import com.belrelia.sdk.ui.base.template.BaseFragment
import com.belrelia.sdk.ui.base.utils.getNavController
import com.belrelia.sdk.ui.base.utils.getViewModel
import com.belrelia.sdk.ui.base.utils.observe
import com.belrelia.sdk.ui.base.utils.ext.makeGone
import com.belrelia.sdk.ui.base.utils.ext.makeVisible
import com.belrelia.sdk.ui.base.utils.ext.makeVisibleOrGone
import com.belrelia.sdk.ui.base.utils.ext.makeVisibleOrInvisible
import com.belrelia.sdk.ui.content.tickets.details.listed.ListingDetailsViewModel.ListingInfo
import com.belrelia.sdk.ui.content.tickets.details.listed.ListingDetailsViewModel.Mode
import com.belrelia.sdk.ui.content.tickets.details.listed.ListingDetailsViewModel.OperationResult
import com.belrelia.sdk.ui.content.tickets.sell.cards.Cards
import com.belrelia.sdk.ui.data.DateFormatStyle
import com.belrelia.sdk.ui.data.dateFormatter
import com.belrelia.sdk.ui.data.localTimeZone
import com.belrelia.sdk.ui.data.timeFormatter
import com.belrelia.sdk.ui.template.AXSEventView

class ListingDetailsFragment : BaseFragment() {

    /**
     * The created and expiry timestamps both use these formatters, with the date and the time
     * formatted separately.
     */
    private val eventDateFormat = Services.dateFormatter(DateFormatStyle.Medium, true)
    private val eventTimeFormat = Services.timeFormatter(DateFormatStyle.Short, true)

    private val model by lazy { getViewModel(ListingDetailsViewModel::class) }
    /**
     * This model is scoped to the activity, so it is shared beyond this screen, and the fragment
     * must be attached when it is first read.
     */
    private val appModel by lazy { activity!!.getViewModel(AppViewModel::class) }

    init {
        configureFragment {
            layout = R.layout.axs_tickets_listing_details_fragment
            homeIcon = R.drawable.axs_ic_toolbar_back
            toolbarVisible = true
            botBarVisible = false
        }
    }

    /**
     * The toolbar home button runs the same back logic, so Veritix orders get the same navigation
     * from either control.
     */
    override fun onHomePressed(): Boolean = onBackPressed()

    /**
     * For Veritix orders, back goes up to the order-details destination (passing true) instead of
     * the default back handling.
     */
    override fun onBackPressed(): Boolean = when (model.mode.order.system) {
        AXSOrder.System.Veritix -> getNavController().navigateUp(R.id.axs_order_details, true)
        else -> super.onBackPressed()
    }

// =========================================================================================================================
// Lifecycle
// =========================================================================================================================

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // region [ INITIAL VIEW STATE ]

        // fragment title
        configureFragment { title = (if (model.mode is Mode.Preview) R.string.axs_listing_details_preview_title else R.string.axs_listing_details_title) }

        // section
        view.findViewById<TextView>(R.id.axsListingDetailsSection).text = if (!model.tickets.sameBy { it.section }) {
            // The mixed-sections label is used when sameBy reports differing sections; otherwise
            // the first ticket's section is shown, so the ticket list must not be empty.
            getString(R.string.axs_mixed_tickets_multiple_sections)
        } else {
            model.tickets[0].section
        }

        // row
        view.findViewById<TextView>(R.id.axsListingDetailsRow).text = if (!model.tickets.sameBy { it.row }) {
            getString(R.string.axs_mixed_tickets_multiple_rows)
        } else {
            model.tickets[0].row
        }

        // seat(s)
        view.findViewById<TextView>(R.id.axsListingDetailsSeat).text = model.tickets.sortedBy { it.seat }.let {
            // The seats are sorted first, so several tickets show as a first-to-last range, for
            // example seats 3, 4, 5 become "3-5"; a single ticket shows its own seat.
            when {
                it.size > 1 -> "${it.first().seat}-${it.last().seat}"
                else -> it.first().seat
            }
        }

        // event
        view.findViewById<AXSEventView>(R.id.axsListingDetailsEventInfo).apply {
            // The event summary comes from the order, not from the tickets.
            fromEvent(model.mode.order.event)
        }

        // endregion

        // region [ LOADING OBSERVER ]

        model.data.observe(this) { res ->
            // loading progress
            requireView().findViewById<ProgressBar>(R.id.axsLoadableScreenProgress).makeVisibleOrGone(res.isLoading)
            // error view
            requireView().findViewById<Group>(R.id.axsLoadableScreenErrorGroup).makeVisibleOrGone(!res.isLoading && res.data == null)
            // The retry button reruns the model's load, and its new results arrive back in this
            // same observer.
            requireView().findViewById<Button>(R.id.axsLoadableScreenReloadBtn).setOnClickListener { model.reload() }
            // content view
            requireView().findViewById<LinearLayout>(R.id.axsListingDetailsContent).makeVisibleOrGone(!res.isLoading && res.data != null)

            // Prices are filled only after loading ends with data. For isLoading false and data
            // null, the progress bar and content are gone and the error group is visible.
            if (!res.isLoading) {
                res.data?.let { data -> initWithData(data) }
            }
        }

        // endregion

        // region [ OPERATION OBSERVER ]

        model.operationProgress.observe(this) { res ->
            if (!res.isLoading) {
                // Only finished operations raise a dialog. A success message depends on the mode:
                // preview means a listing was created, any other mode means it was deleted.
                when (res.data) {
                    is OperationResult.Success -> AlertDialog.Builder(context)
                        .setTitle(R.string.axs_listing_notification_success_title)
                        .setCancelable(false)
                        .setMessage(when (model.mode) {
                            is Mode.Preview -> R.string.axs_listing_notification_listing_created
                            else            -> R.string.axs_listing_notification_listing_deleted
                        })
                        .setNeutralButton(R.string.axs_app_ok) { _, _ ->
                            appModel.reloadOrderHistory()
                            // Order history is reloaded in the shared app model before leaving, so
                            // the previous screens show the changed listing.
                            getNavController().navigateUp(R.id.axs_order_details, true)
                        }
                        .show()

                    is OperationResult.Error -> AlertDialog.Builder(context)
                        .setCancelable(false)
                        .setMessage((res.data as? OperationResult.Error)?.message.let {
                            // The server message is used unless it is null or blank, for example "
                            // " becomes null. The fallback text is the retract error in review
                            // mode and the listing error otherwise.
                            it?.run { if (isBlank()) null else it } ?: getString(when (model.mode) {
                                is Mode.Review -> R.string.axs_listing_retract_error
                                else           -> R.string.axs_listing_listing_error
                            })
                        })
                        .setNeutralButton(R.string.axs_app_ok) { _, _ -> }
                        .show()
                }
            }

            // While an operation runs, the progress bar shows and both buttons are made invisible
            // rather than gone, so the layout keeps its space.
            requireView().findViewById<ProgressBar>(R.id.axsListingDetailsOperationProgress).makeVisibleOrInvisible(res.isLoading)
            requireView().findViewById<Button>(R.id.axsListingDetailsRetractBtn).makeVisibleOrInvisible(!res.isLoading && model.mode is Mode.Review)
            // After the operation, only the button matching the current mode reappears; a mode
            // that is neither preview nor review leaves both hidden.
            requireView().findViewById<Button>(R.id.axsListingDetailsListBtn).makeVisibleOrInvisible(!res.isLoading && model.mode is Mode.Preview)
        }

        // endregion

        // region [ OPERATION CTAS ]

        view.findViewById<Button>(R.id.axsListingDetailsRetractBtn).setOnClickListener { model.retract() }
        // Listing and retracting report back only through the operation observer above.
        view.findViewById<Button>(R.id.axsListingDetailsListBtn).setOnClickListener { model.listTicketsForSale() }

        // endregion

        initCreditCard((model.mode as? Mode.Preview)?.card)
    }

    /**
     * Only preview mode passes a card here; in any other mode the card block is hidden.
     */
    private fun initCreditCard(card: AXSCreditCard?) {
        val view = requireView()
        // The expiry year is reduced to two digits with % 100, for example 2027 becomes 27.
        if(card != null) {
            view.findViewById<ConstraintLayout>(R.id.axsListingDetailsCardInfo).makeVisible()
            // expiration
            view.findViewById<TextView>(R.id.axsListingDetailsCreditCardExpiration).text =
                getString(R.string.axs_credit_card_expiration_date_format, card.expirationMonth, card.expirationYear % 100)

            // title & logo
            val cardTypeData = Cards.getCardTypeData(card.type)
            // The card's type supplies the display title, and the title is combined with the
            // card's last digits.
            val title = getString(cardTypeData.titleRes)
            view.findViewById<TextView>(R.id.axsListingDetailsCreditCardName).text = getString(R.string.axs_credit_card_title_format, title, card.lastDigits)
            cardTypeData.iconRes?.let {
                view.findViewById<ImageView>(R.id.axsListingDetailsCreditCardImg).setImageResource(it)
            }
            // The icon is set only when the card type has one, and the image view is hidden when
            // it does not.
            view.findViewById<ImageView>(R.id.axsListingDetailsCreditCardImg).makeVisibleOrGone(cardTypeData.iconRes != null)

            view.findViewById<Button>(R.id.axsListingDetailsCreditCardChangeBtn).setOnClickListener {
                // Changing the card simply navigates up; no card picker is opened from this
                // screen.
                navigateUp()
            }
        } else {
            view.findViewById<ConstraintLayout>(R.id.axsListingDetailsCardInfo).makeGone()
        }
    }

// =========================================================================================================================
// Init
// =========================================================================================================================

    private fun initWithData(data: ListingInfo) {
        val view = requireView()
        // Every amount below uses a currency format from the model's region for the order's own
        // currency code.
        val currencyFormat = model.region.getCurrencyFormat(model.mode.order.currencyCode)

        // created
        view.findViewById<TextView>(R.id.axsListingDetailsStatus).makeVisibleOrGone(data.created.date != null)
        // The created text is always set, but it stays hidden when the created date is null.
        view.findViewById<TextView>(R.id.axsListingDetailsStatus).text =
            getString(R.string.axs_listing_details_created_date_format, data.created.format(eventDateFormat), data.created.format(eventTimeFormat), Services.localTimeZone)

        // expires
        view.findViewById<TextView>(R.id.axsListingDetailsExpiration).text =
            getString(R.string.axs_listing_details_expiration_date_format, data.expires.format(eventDateFormat), data.expires.format(eventTimeFormat), Services.localTimeZone)

        // 'my price'
        view.findViewById<TextView>(R.id.axsListingDetailsMyPrice).text = currencyFormat.format(data.pricePerTicket)
        // quantity
        view.findViewById<TextView>(R.id.axsListingDetailsQuantity).text = model.tickets.size.toString()
        // subtotal
        view.findViewById<TextView>(R.id.axsListingDetailsSubtotal).text = currencyFormat.format(data.purchasePrice)
        // AXS fee
        view.findViewById<TextView>(R.id.axsListingDetailsTaxOnFeeLabel).makeVisibleOrGone(model.mode.order.region != LocalesRepository.RegionData.UK)
        // Deductions are shown as negative amounts. A connection fee of 4.50 is converted to Float
        // and formatted as -4.5, while the subtotal and total are shown as given.
        view.findViewById<TextView>(R.id.axsListingDetailsConnectionFee).text = currencyFormat.format(-data.connectionFee.toFloat())
        // AXS fee tax
        view.findViewById<TextView>(R.id.axsListingDetailsTaxOnFee).makeVisibleOrGone(model.mode.order.region != LocalesRepository.RegionData.UK)
        // The tax on the fee is also shown negated, like the other deductions.
        view.findViewById<TextView>(R.id.axsListingDetailsTaxOnFee).text = currencyFormat.format(-data.taxOnFee.toFloat())
        // admission tax
        view.findViewById<TextView>(R.id.axsListingDetailsAdmissionTaxLabel).makeVisibleOrGone(model.mode.order.region != LocalesRepository.RegionData.UK)
        // For UK orders the fee-tax label and value and the admission tax rows are hidden, while
        // the connection fee amount stays visible. Their text is still set either way.
        view.findViewById<TextView>(R.id.axsListingDetailsAdmissionTax).makeVisibleOrGone(model.mode.order.region != LocalesRepository.RegionData.UK)
        view.findViewById<TextView>(R.id.axsListingDetailsAdmissionTax).text = currencyFormat.format(-data.admissionTax.toFloat())
        // total
        view.findViewById<TextView>(R.id.axsListingDetailsTotalPrice).text = currencyFormat.format(data.totalPrice)

        // notes
        view.findViewById<TextView>(R.id.axsListingDetailsNotes).text = data.notes
    }

}
