/*
 * Shows the seller's saved credit cards so one can be chosen before previewing a ticket listing.
 * The fragment watches the view model's card state and drives a loading, error or content screen
 * from it. Tapping a row sends that card to the view model, and the list and the Review Listing
 * button refresh only when the card state emits again. A footer row opens the add-card screen and
 * passes a callback that lets the new card be reported back. Added-card notifications show a
 * dismissible banner, and Veritix orders override back and home navigation.
 */
package com.belrelia.sdk.ui.content.tickets.sell.cards

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RadioButton
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.belrelia.sdk.core.models.AXSCreditCard
import com.belrelia.sdk.core.models.AXSOrder
import com.belrelia.sdk.ui.R
import com.belrelia.sdk.ui.base.template.BaseFragment
import com.belrelia.sdk.ui.base.utils.adapters.HeaderFooterRecyclerViewAdapter
import com.belrelia.sdk.ui.base.utils.adapters.SimpleViewHolder
import com.belrelia.sdk.ui.base.utils.ext.makeVisibleOrGone
import com.belrelia.sdk.ui.base.utils.getNavController
import com.belrelia.sdk.ui.base.utils.getViewModel
import com.belrelia.sdk.ui.base.utils.observe
import com.belrelia.sdk.ui.content.tickets.details.listed.ListingDetailsViewModel
import com.belrelia.sdk.ui.content.tickets.sell.cards.add.AddCreditCardViewModel
import com.belrelia.sdk.ui.template.AXSBanner

class ChooseCreditCardFragment : BaseFragment() {
    /**
     * Resolved lazily on first access, so the lookup runs once the fragment is in use rather than
     * at construction.
     */
    private val model: ChooseCreditCardViewModel by lazy {
        getViewModel(this,
                ChooseCreditCardViewModel::class,
                null)
    }

    /**
     * Runs at construction, so the layout set here is already chosen when onViewCreated looks up
     * its views by id.
     */
    init {
        configureFragment {
            title = R.string.axs_choose_credit_card_title
            layout = R.layout.axs_sell_choose_card_fragment
            homeIcon = R.drawable.axs_ic_toolbar_back
            toolbarVisible = true
            botBarVisible = false
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Set explanation
        requireView().findViewById<TextView>(R.id.axsChooseCreditCardExplanation).text =
                getString(R.string.axs_choose_credit_card_explanation)

        // Set Review Listing button
        requireView().findViewById<Button>(R.id.axsChooseCreditCardReviewListingBtn).setOnClickListener {
            val sellOptions = model.sellOptions
            // Both non-null assertions expect loaded data with a selected card. The observer below
            // enables this button only in that case.
            val selectedCard = model.cards.data!!.selectedCard!!
            val mode = ListingDetailsViewModel.Mode.Preview(sellOptions, selectedCard)

            // The preview receives the same ticket ids the sell options hold, plus the view
            // model's notification action, so the next screen works on the same selection.
            getNavController(this).navigate(
                    R.id.action_axs_choose_credit_card_to_listing_details,
                    ListingDetailsViewModel(
                            mode = mode,
                            tickets = model.tickets,
                            ticketsIds = mode.options.selectedTicketsIds,
                            onNotificationAction = model.onNotificationAction))
        }

        // Set the list
        val layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.axsChooseCreditCardList).layoutManager = layoutManager

        // Starts empty and is filled by the card observer. Row ids come from the hash of each
        // card's id, there is no header, and the footer is always the add-card row.
        val adapter = HeaderFooterRecyclerViewAdapter<CardData>(
                data = ArrayList(),
                idProvider = { card.id.hashCode().toLong() },
                headerViewHolderProvider = null,
                footerViewHolderProvider = { parent -> AddCardFooterHolder(parent) },
                viewHolderProvider = { parent -> CardHolder(parent) })

        requireView().findViewById<RecyclerView>(R.id.axsChooseCreditCardList).adapter = adapter

        // Set error load screen
        requireView().findViewById<Button>(R.id.axsLoadableScreenReloadBtn).setOnClickListener{
            // Retry from the error screen; new results arrive through the cards observer rather
            // than here.
            model.reload()
        }

        // Observe credit cards
        observe(model.cards, this) { state ->
            // Observe progress
            makeVisibleOrGone(requireView().findViewById<ProgressBar>(R.id.axsLoadableScreenProgress), state.isLoading)
            // The error group appears only when loading has finished with no data. For example,
            // isLoading false with null data shows the error and hides both the progress bar and
            // the content.
            makeVisibleOrGone(requireView().findViewById<Group>(R.id.axsLoadableScreenErrorGroup), !state.isLoading && state.data == null)

            // Show content
            makeVisibleOrGone(requireView().findViewById<LinearLayout>(R.id.axsChooseCreditCardContent), !state.isLoading && state.data != null)

            // Leaves the adapter and button untouched until data exists, so the last list stays
            // bound while a reload is in progress.
            if (state.isLoading || state.data == null) {
                return@observe
            }

            // Show data
            val cards = state.data!!.cards
            val selectedCard = state.data!!.selectedCard
            // Each row is rebuilt with == against the selected card, so AXSCreditCard equality
            // decides which radio button is checked. With no selection, every row is unchecked.
            adapter.setData(cards.map { card -> CardData(card, card == selectedCard) })
            adapter.notifyDataSetChanged()

            // Enable review button only when a card is selected
            val reviewBtn = requireView().findViewById<Button>(R.id.axsChooseCreditCardReviewListingBtn)
            // This is the only place the review button's enabled state is set, so its click
            // handler can assert that a card is selected.
            reviewBtn.isEnabled = selectedCard !== null
        }

        // Observe notifications
        observe(model.cardAddedNotification, this) {
            // A null value means the notification was cleared, for example through the banner's
            // close icon, so the banner is hidden.
            if (it !== null) {
                requireView().findViewById<AXSBanner>(R.id.axsChooseCreditCardBanner)
                        .reset()
                        .icon(R.drawable.axs_ic_close) {
                            model.clearNotification()
                        }
                        .message(AXSBanner.Type.Success, R.string.axs_choose_credit_notification_success)
                        .show()

                // Every non-null notification also moves the list back to its first row.
                requireView().findViewById<RecyclerView>(R.id.axsChooseCreditCardList)
                        .scrollToPosition(0)
            } else {
                requireView().findViewById<AXSBanner>(R.id.axsChooseCreditCardBanner).hide()
            }
        }
    }

    override fun onHomePressed(): Boolean {
        return onBackPressed()
    }

    override fun onBackPressed(): Boolean {
        // For Veritix orders, both back and home navigate up to the order details destination.
        // Other systems fall back to the base handling.
        return if (model.order.system === AXSOrder.System.Veritix) {
            getNavController(this).navigateUp(
                    R.id.axs_order_details,
                    true)
        } else {
            super.onBackPressed()
        }
    }


    // -------------------------------------------------------------------------------------------
    // Cards list
    // -------------------------------------------------------------------------------------------
    private data class CardData(val card: AXSCreditCard, var isSelected: Boolean)

    /**
     * Row for one card. A tap only forwards the card to the view model, and the radio state
     * changes once the new card state is observed.
     */
    private inner class CardHolder(parent: ViewGroup) : SimpleViewHolder<CardData>(R.layout.axs_sell_choose_card_list_item, parent) {
        init {
            // itemData can be null before the first bind, and a tap then does nothing.
            itemView.setOnClickListener { itemData?.also { model.selectCard(it.card) } }
        }

        override fun bind(item: CardData) {
            super.bind(item)

            // Get card type data
            val cardTypeData = Cards.getCardTypeData(item.card.type)

            // Set title
            containerView.findViewById<TextView>(R.id.axsListItemCreditCardTitle).text = getString(
                    R.string.axs_credit_card_title_format,
                    getString(cardTypeData.titleRes),
                    item.card.lastDigits)

            // Set icon
            cardTypeData.iconRes?.also {
                containerView.findViewById<ImageView>(R.id.axsListItemCreditCardTypeImg).setImageResource(it)
            }
            // Hiding the image when there is no icon resource keeps a recycled row from showing a
            // previous card's icon.
            makeVisibleOrGone(containerView.findViewById<ImageView>(R.id.axsListItemCreditCardTypeImg), cardTypeData.iconRes !== null)

            // Set radio button
            containerView.findViewById<RadioButton>(R.id.axsListItemCreditCardRadioBtn).isChecked = item.isSelected
        }
    }

    private inner class AddCardFooterHolder(parent: ViewGroup) : SimpleViewHolder<Unit>(R.layout.axs_sell_choose_card_add_list_item, parent) {
        init {
            itemView.setOnClickListener {
                // Opens the add-card screen with model::notifyCardAdded as its completion callback
                // and the current order, so the new card is reported back to this fragment's view
                // model.
                getNavController(this@ChooseCreditCardFragment).navigate(
                        R.id.action_axs_choose_credit_card_to_add_credit_card,
                        AddCreditCardViewModel(
                                onAddedAction = model::notifyCardAdded,
                                order = model.order))
            }
        }
    }
}
