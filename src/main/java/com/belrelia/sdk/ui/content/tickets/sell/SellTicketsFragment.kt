/*
 * Runs the two-step sell flow: choosing which tickets to sell, then setting price, expiration,
 * split and an optional message. onViewCreated binds the spinners and price field to
 * SellTicketsViewModel values and observes its mode, validity and conversion status. The Next
 * button first asks the model to advance its mode; once nextMode() returns false and the data
 * validates, it either offers a digital conversion or calls goNext. A Converted status also ends
 * in goNext, with the converted ticket ids. goNext builds the sell options and opens the card
 * chooser or a listing preview, depending on the order's region.
 */
package com.belrelia.sdk.ui.content.tickets.sell

import android.animation.LayoutTransition
import android.app.AlertDialog
import android.os.Bundle
import android.view.View
import android.view.ViewGroup

import androidx.annotation.StringRes
import androidx.recyclerview.widget.LinearLayoutManager

import com.belrelia.sdk.core.models.AXSOfferListing
import com.belrelia.sdk.core.models.AXSTicket
import com.belrelia.sdk.core.models.AXSTime
import com.belrelia.sdk.core.utils.so
import com.belrelia.sdk.ui.R
import com.belrelia.sdk.ui.base.data.Services
import com.belrelia.sdk.ui.base.data.models.AppViewModel
import com.belrelia.sdk.ui.base.template.BaseFragment
import com.belrelia.sdk.ui.base.utils.getViewModel
import com.belrelia.sdk.ui.base.utils.navController
import com.belrelia.sdk.ui.base.utils.observe
import com.belrelia.sdk.ui.base.utils.adapters.HeaderFooterRecyclerViewAdapter
import com.belrelia.sdk.ui.base.utils.adapters.SimpleViewHolder
import com.belrelia.sdk.ui.base.utils.ext.bind
import com.belrelia.sdk.ui.base.utils.ext.enableLayoutTransition
import com.belrelia.sdk.ui.base.utils.ext.hideKeyboard
import com.belrelia.sdk.ui.base.utils.ext.inflate
import com.belrelia.sdk.ui.base.utils.ext.makeVisibleOrGone
import com.belrelia.sdk.ui.base.utils.ext.makeVisibleOrInvisible
import com.belrelia.sdk.ui.base.utils.ext.setHtmlText
import com.belrelia.sdk.ui.base.utils.widgets.CurrencyEditText
import com.belrelia.sdk.ui.base.utils.widgets.ExtendSpinner
import com.belrelia.sdk.ui.content.tickets.details.listed.ListingDetailsViewModel
import com.belrelia.sdk.ui.content.tickets.sell.cards.ChooseCreditCardViewModel
import com.belrelia.sdk.ui.data.DateFormatStyle
import com.belrelia.sdk.ui.data.dateFormatter
import com.google.android.material.textfield.TextInputLayout

import kotlinx.android.synthetic.main.axs_template_spinner_list_item_dropdown.*
import kotlinx.android.synthetic.main.axs_template_spinner_list_item_no_selection.view.*
import kotlinx.android.synthetic.main.axs_template_spinner_list_item_selected.view.*
import kotlinx.android.synthetic.main.axs_tickets_selectable_ticket_item.*
import kotlinx.android.synthetic.main.axs_tickets_sell_tickets_fragment.*

import java.util.Locale

/**
 * Holds no flow state of its own: selection, price and mode live in the view model, so the views
 * are rebuilt from it each time onViewCreated runs.
 */
internal class SellTicketsFragment : BaseFragment() {

    /**
     * Resolved lazily, on first use in onViewCreated, so it is never looked up before the fragment
     * is attached.
     */
    internal val model: SellTicketsViewModel by lazy {
        getViewModel(SellTicketsViewModel::class, null)
    }

    /**
     * Shared with the hosting activity; activity!! throws if this is first read while the fragment
     * is detached, which is why it is only touched from callbacks.
     */
    private val appModel: AppViewModel by lazy {
        activity!!.getViewModel(AppViewModel::class, null)
    }

    /**
     * Set in init so the base fragment has layout, title and toolbar settings before any view is
     * created; the bottom bar is hidden for the whole flow.
     */
    init {
        configureFragment {
            layout = R.layout.axs_tickets_sell_tickets_fragment
            title = R.string.axs_sell_tickets_title
            homeIcon = R.drawable.axs_ic_toolbar_back
            botBarVisible = false
            toolbarVisible = true
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Both transitions are enabled so the ticket and option groups that the mode observer
        // shows and hides move in animated.
        axsSellTicketsContent.enableLayoutTransition(LayoutTransition.CHANGE_APPEARING)
        axsSellTicketsContent.enableLayoutTransition(LayoutTransition.CHANGE_DISAPPEARING)
        // Touching the empty content area hides the soft keyboard left open by the price or
        // message field.
        axsSellTicketsContent.setOnTouchListener { v, _ ->
            (v?.hideKeyboard()).so(false)
        }

        // region spinners
        axsSellTicketsExpirationTypeSpinner.setup(
            data = expirationFormats.map { it.expirationFormat },
            titleProvider = { expiration ->
                getString(expirationFormats.first { it.expirationFormat == expiration }.titleRes)
            },
            defaultOption = R.string.axs_sell_expire_option_default,
            isSelectedProvider = { it == model.expirationType.value },
            selection = expirationFormats
                .indexOfFirst { it.expirationFormat == model.expirationType.value }
        ) {
            // The chosen format is written straight back to the model, which the dropdown
            // checkmark and isValid then follow.
            model.expirationType.value = it
        }

        // Works like the expiration spinner; indexOfFirst yields -1 when the model has no split
        // type yet, and that -1 is passed on to setSelection unchanged.
        axsSellTicketsSplitTypeSpinner.setup(
            data = splitFormats.map { it.splitFormat },
            titleProvider = { splitType ->
                getString(splitFormats.first { it.splitFormat == splitType }.titleRes)
            },
            defaultOption = R.string.axs_sell_split_option_default,
            isSelectedProvider = { it == model.splitType.value },
            selection = splitFormats
                .indexOfFirst { it.splitFormat == model.splitType.value }
        ) {
            model.splitType.value = it
        }
        // endregion

        // region price edit
        val currencyFormat = model.getCurrentRegion().getCurrencyFormat(model.order.currencyCode)
        // The cast throws if the layout's field is not a CurrencyEditText.
        val priceEdit = axsSellTicketsPrice.editText as CurrencyEditText
        // Two-way binding: transformIn renders the model value with the region's currency format,
        // falling back to an empty string, and transformOut parses the typed text back. The error
        // handler turns error codes into text, and every code except 3 shows no message.
        model.pricePerTicket.bind(this, axsSellTicketsPrice,
            transformIn = {
                currencyFormat.format(it) ?: ""
            },
            transformOut = {
                currencyFormat.parse(it)
            },
            errorHandler = {
                // 3 is the error code of a price outside the allowed range
                when (it) {
                    3 -> getString(R.string.axs_sell_price_range_error)
                    else -> null
                }
            })
        // Gives the field the same format used by transformIn and transformOut, so typed text and
        // parsed values agree.
        priceEdit.setFormat(currencyFormat, model.getCurrentRegion())
        // endregion

        model.message.bind(this, axsSellTicketsMessage, errorHandler = { null })

        // region price range
        model.priceRange.let {
            // Invisible rather than gone keeps the layout from shifting when no range exists.
            axsSellTicketsPriceRange.makeVisibleOrInvisible(it != null)

            if (it != null) {
                // For a range of, say, 10 to 200, the label shows both formatted bounds and the
                // field hint shows the formatted 10 as the minimum.
                axsSellTicketsPriceRange.text = getString(
                    R.string.axs_sell_price_range_format,
                    currencyFormat.format(it.first),
                    currencyFormat.format(it.second)
                )

                (axsSellTicketsPrice as TextInputLayout).hint = getString(
                    R.string.axs_sell_price_per_ticket_range_placeholder_format,
                    currencyFormat.format(it.first)
                )
            }
        }

        // The range label doubles as a link to a screen explaining the allowed prices.
        axsSellTicketsPriceRange.setOnClickListener {
            navController.navigate(R.id.action_axs_sell_tickets_to_price_range_explanation)
        }
        // endregion

        // region  tickets
        axsSellTicketsList.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        // sorted() takes a one-time sorted copy of availableTickets, so the list shows the tickets
        // as they were when the view was created.
        axsSellTicketsList.adapter = HeaderFooterRecyclerViewAdapter(
            model.availableTickets.sorted(),
            { id.hashCode().toLong() },
            ::TicketsHeaderHolder,
            null,
            ::TicketsHolder
        )
        // endregion

        axsSellTicketsStepOne.setHtmlText(getString(R.string.axs_sell_step_one_label))
        // The step labels are HTML strings, so setHtmlText is used rather than plain text.
        axsSellTicketsStepOneDescription.setHtmlText(getString(R.string.axs_sell_step_one_which_seats_label))
        axsSellTicketsStepTwo.setHtmlText(getString(R.string.axs_sell_step_two_label))
        // Fills the event summary card from the order being sold.
        axsSellTicketsEvent.fromEvent(model.order.event)

        // Because of the short-circuit, validateData runs only once nextMode() returns false; the
        // flow never leaves this screen while the model can still advance a step.
        axsSellTicketsNextBtn.setOnClickListener {
            if (!model.nextMode() && model.validateData()) {
                // When conversion is needed, navigation waits for the conversionStatus observer
                // below instead of happening here.
                if (model.conversionRequired) {
                    askForConversion()
                } else {
                    // Uses the ids of the tickets as selected, since no conversion changed them.
                    goNext(
                        R.id.action_axs_sell_tickets_to_choose_credit_card,
                        R.id.action_axs_sell_tickets_to_listing_details,
                        model.selectedTickets.map { it.id }
                    )
                }
            }
        }

        // Each mode decides which of the two groups is visible, so back and next only toggle
        // groups within this one fragment.
        model.mode.observe(this) { mode ->
            axsSellTicketsListGroup.makeVisibleOrGone(mode.ticketsEnabled)
            axsSellTicketsOptionsGroup.makeVisibleOrGone(mode.detailsEnabled)
        }

        // Next stays disabled until the model reports the current inputs valid.
        model.isValid.observe(this) {
            axsSellTicketsNextBtn.isEnabled = it
        }

        // isLoading drives the progress view on its own; the when below reacts only to a finished
        // status.
        model.conversionStatus.observe(this) { connectionData ->
            axsSellTicketsConversionProgress.makeVisibleOrInvisible(connectionData.isLoading)

            when (val data = connectionData.data) {
                is SellTicketsViewModel.ConversionStatus.Failed -> {
                    // A failed conversion shows a blocking alert whose only button dismisses it;
                    // the user stays on this screen.
                    AlertDialog.Builder(context)
                        .setMessage(R.string.axs_sell_conversion_alert_failed)
                        .setCancelable(false)
                        .setNeutralButton(R.string.axs_app_ok) { _, _ -> }
                        .show()
                }
                is SellTicketsViewModel.ConversionStatus.Delayed -> {
                    // A delayed conversion leads the user out of the flow through that alert's
                    // button.
                    showConversionInProgressAlert()
                }
                is SellTicketsViewModel.ConversionStatus.Converted -> {
                    // The status is cleared before navigating, so the observer does not act on the
                    // same Converted value again; order history is reloaded because the tickets
                    // changed.
                    model.clearConversionStatus()
                    appModel.reloadOrderHistory()

                    // Converted tickets get new ids, so these ids, not the original selection, go
                    // into the sell options.
                    goNext(
                        R.id.action_axs_sell_tickets_converted_to_choose_credit_card,
                        R.id.action_axs_sell_tickets_converted_to_listing_details,
                        data.convertedTicketsIds
                    )
                }
                else -> {}
            }
        }
    }

    /**
     * The toolbar back icon steps back exactly like the system back button.
     */
    override fun onHomePressed(): Boolean {
        return onBackPressed()
    }

    /**
     * While the model can go back a mode, back is consumed here and the keyboard is hidden; only
     * from the first mode does the fragment itself close.
     */
    override fun onBackPressed(): Boolean {
        return if (model.prevMode()) {
            view?.hideKeyboard()
            true
        } else super.onBackPressed()
    }

    /**
     * The !! reads throw if price, expiration or split are unset, so this must only be reached
     * after validateData has passed; the message may stay null.
     */
    private fun goNext(chooseCardActionId: Int, listingDetailsActionId: Int, ticketsIds: List<String>) {
        val options = Sell.Options(
            order = model.order,
            pricePerTicket = model.pricePerTicket.value!!,
            expirationFormat = model.expirationType.value!!,
            splitFormat = model.splitType.value!!,
            selectedTicketsIds = ticketsIds,
            message = model.message.value
        )

        // Regions that support adding a card go to card selection first; others jump straight to a
        // preview of the listing.
        if (model.order.region.isCreditCardAddingSupported) {
            navController.navigate(
                chooseCardActionId,
                ChooseCreditCardViewModel(
                    order = model.order,
                    sellOptions = options,
                    tickets = model.selectedTickets.toList(),
                    onNotificationAction = model.onNotificationAction
                )
            )
        } else {
            // The preview mode carries the same options that the card chooser would have received.
            val mode = ListingDetailsViewModel.Mode.Preview(options, null)

            // tickets is a snapshot of the current selection, while ticketsIds may be the
            // converted ids passed into goNext.
            navController.navigate(
                listingDetailsActionId,
                ListingDetailsViewModel(
                    mode = mode,
                    tickets = model.selectedTickets.toList(),
                    ticketsIds = mode.options.selectedTicketsIds,
                    onNotificationAction = model.onNotificationAction
                )
            )
        }
    }

    /**
     * Continuing starts the conversion, whose result arrives through conversionStatus; cancel just
     * closes the dialog.
     */
    private fun askForConversion() = AlertDialog.Builder(context)
        .setTitle(R.string.axs_sell_conversion_alert_title)
        .setMessage(R.string.axs_sell_conversion_alert_message)
        .setPositiveButton(R.string.axs_sell_conversion_alert_contunue) { _, _ ->
            model.convertTicketsToDigital()
        }
        .setNegativeButton(R.string.axs_sell_conversion_alert_cancel, null)
        .show()

    /**
     * Used when conversion takes longer than expected: OK reloads order history and leaves the
     * sell flow for the order details destination.
     */
    private fun showConversionInProgressAlert() = AlertDialog.Builder(context)
        .setMessage(R.string.axs_sell_conversion_alert_in_progress)
        .setNeutralButton(R.string.axs_sell_conversion_alert_ok) { _, _ ->
            appModel.reloadOrderHistory()
            navController.navigateUp(R.id.axs_order_details, true)
        }
        .show()

    /**
     * Inner so that check changes reach the fragment's model directly.
     */
    internal inner class TicketsHolder(parent: ViewGroup) : SimpleViewHolder<AXSTicket>(R.layout.axs_tickets_selectable_ticket_item, parent) {
        init {
            // Registered once per holder; itemData is null before the first bind, so a change then
            // is ignored.
            axsListItemSelectableTicketChecked.setOnCheckedChangeListener { _, isChecked ->
                itemData?.let {
                    model.changeTicketSelection(it, isChecked)
                }
            }
        }

        // super.bind runs first, so a listener call triggered by setting isChecked below reports
        // the new item with the state it already has in selectedTickets.
        override fun bind(item: AXSTicket) {
            super.bind(item)

            val listingStart = item.listingStartDate
            // A listing start counts only if it has a date in the future; for a ticket sellable
            // from tomorrow the date is shown and the row is disabled.
            val listingStartDate = if (listingStart.date != null && listingStart > AXSTime.now) {
                listingStart.format(dateFormatter)?.toUpperCase(locale = Locale.getDefault())
            } else null

            axsListItemSelectableTicketSection.primaryText = item.section
            axsListItemSelectableTicketSection.secondaryText = item.priceCode
            axsListItemSelectableTicketRow.text = item.row
            axsListItemSelectableTicketSeat.text = item.seat
            // Checked state comes from the model, so recycled rows never keep another ticket's
            // check.
            axsListItemSelectableTicketChecked.isChecked = model.selectedTickets.contains(item)
            axsListItemSelectableTicketChecked.isEnabled = listingStartDate == null
            axsListItemSelectableSellTransferDate.makeVisibleOrGone(listingStartDate != null)
            // The text is set even when the label is hidden; listingStartDate is null then and the
            // label stays gone.
            axsListItemSelectableSellTransferDate.text = context?.getString(R.string.axs_sell_future_sell_date_format, listingStartDate)
            // The row is disabled together with the checkbox, so tickets not yet sellable cannot
            // be picked.
            itemView.isEnabled = listingStartDate == null
        }
    }

    /**
     * The header has no data to bind, hence Unit.
     */
    class TicketsHeaderHolder(parent: ViewGroup) : SimpleViewHolder<Unit>(R.layout.axs_tickets_selectable_ticket_header, parent)

    /**
     * Pairs each listing option with the string shown for it in the spinner.
     */
    private data class ExpirationFormatInfo(val expirationFormat: AXSOfferListing.ExpirationFormat, val titleRes: Int)
    private data class SplitFormatInfo(val splitFormat: AXSOfferListing.SplitFormat, val titleRes: Int)

    /**
     * The order of this list is the order of the dropdown entries and the base for the selection
     * index.
     */
    private val expirationFormats = listOf(
        ExpirationFormatInfo(AXSOfferListing.ExpirationFormat.AtEventStartTime, R.string.axs_sell_expire_option_at_start_event),
        ExpirationFormatInfo(AXSOfferListing.ExpirationFormat.OneDayBeforeEvent, R.string.axs_sell_expire_option_one_day_event),
        ExpirationFormatInfo(AXSOfferListing.ExpirationFormat.OneDayFromNow, R.string.axs_sell_expire_option_one_day_now),
        ExpirationFormatInfo(AXSOfferListing.ExpirationFormat.OneHourAfterEventStart, R.string.axs_sell_expire_option_one_hour_start_event),
        ExpirationFormatInfo(AXSOfferListing.ExpirationFormat.OneHourBeforeEvent, R.string.axs_sell_expire_option_one_hour_event),
        ExpirationFormatInfo(AXSOfferListing.ExpirationFormat.OneWeekFromNow, R.string.axs_sell_expire_option_one_week_now)
    )

    private val splitFormats = listOf(
        SplitFormatInfo(AXSOfferListing.SplitFormat.AllTogether, R.string.axs_sell_split_option_sell_all),
        SplitFormatInfo(AXSOfferListing.SplitFormat.AnyNumber, R.string.axs_sell_split_option_sell_any),
        SplitFormatInfo(AXSOfferListing.SplitFormat.OnlyEven, R.string.axs_sell_split_option_sell_only_even)
    )

    /**
     * Created with the fragment and used by TicketsHolder to format future listing dates in medium
     * style.
     */
    private val dateFormatter = Services.dateFormatter(DateFormatStyle.Medium)

    /**
     * Wraps the spinner setup shared by both option spinners: a placeholder view before any
     * choice, a title view for the chosen item, and dropdown rows that mark the model's current
     * value.
     */
    private fun <T> ExtendSpinner.setup(
        data: List<T>,
        titleProvider: (item: T) -> String,
        @StringRes
        defaultOption: Int,
        isSelectedProvider: (item: T) -> Boolean,
        selection: Int,
        onSelected: (item: T) -> Unit
    ) {
        setUpSpinner(data,
            selectedLayoutProvider = { parent ->
                context.inflate(R.layout.axs_template_spinner_list_item_no_selection, parent, false).apply {
                    axsListItemNoSelection.text = getString(defaultOption)
                }
            },
            itemLayoutProvider = { parent, item ->
                context.inflate(R.layout.axs_template_spinner_list_item_selected, parent, false).apply {
                    axsListItemSelectedTitle.text = titleProvider(item)
                }
            },
            dropDownViewHolderCreator = { parent ->
                SimpleViewHolder(R.layout.axs_template_spinner_list_item_dropdown, parent) { item: T ->
                    axsListItemDropdownTitle.text = titleProvider(item)
                    // The checkmark goes at the end of the row only for the item the model
                    // currently holds; 0 means no drawable.
                    axsListItemDropdownTitle.setCompoundDrawablesWithIntrinsicBounds(
                        0, 0,
                        if (isSelectedProvider(item)) R.drawable.axs_ic_checkmark else 0,
                        0
                    )
                }
            })

        // The cast is unchecked, so it relies on the spinner only holding items from this call's
        // data list.
        setOnSelectionChangedListener { item, _ -> @Suppress("UNCHECKED_CAST") onSelected(item as T) }
        setSelection(selection)
    }
}
