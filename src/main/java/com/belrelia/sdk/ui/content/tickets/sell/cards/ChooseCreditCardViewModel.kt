/*
 * Holds a user's saved credit cards for one order and tracks which card is selected. Construction
 * starts a load at once. reload finds the member id, fetches the cards for the order's region,
 * moves a requested card to the front and selects it, or else selects the first card. selectCard
 * swaps only the selection in the loaded data. notifyCardAdded reloads with the new card chosen
 * and raises a one-shot notification that clearNotification resets to null.
 */
package com.belrelia.sdk.ui.content.tickets.sell.cards

import com.belrelia.sdk.core.AXSSDK
import com.belrelia.sdk.core.api.user.UserRepository
import com.belrelia.sdk.core.api.user.bank.UserBankAccountRepository
import com.belrelia.sdk.core.models.AXSCreditCard
import com.belrelia.sdk.core.models.AXSOrder
import com.belrelia.sdk.core.models.AXSTicket
import com.belrelia.sdk.ui.base.template.BaseViewModel
import com.belrelia.sdk.ui.base.utils.AppLiveData
import com.belrelia.sdk.ui.base.utils.LoadableLiveData
import com.belrelia.sdk.ui.content.tickets.Tickets
import com.belrelia.sdk.ui.content.tickets.sell.Sell

class ChooseCreditCardViewModel(
    val order: AXSOrder,
    val sellOptions: Sell.Options,
    val tickets: List<AXSTicket>,
    val onNotificationAction: ((Tickets.Notification) -> Unit)? = null,
    private val userRepository: UserRepository = AXSSDK.user,
    private val bankRepository: UserBankAccountRepository = AXSSDK.user.bank
) : BaseViewModel() {

    /**
     * selectedCard is declared var, yet selectCard publishes a copy instead of changing it in
     * place.
     */
    data class CardsData(
        val cards: List<AXSCreditCard>,
        var selectedCard: AXSCreditCard?
    )

    val cards = LoadableLiveData<CardsData?>(null)
    val cardAddedNotification = AppLiveData<Unit?>(null)

    init {
        reload()
    }

    /**
     * The member id comes from the order, else from the default flash user; if neither exists or
     * getCreditCards returns no data, the loaded value is null. For example, settlement id 42
     * finds the card with id "42", which is moved to index 0 and selected.
     */
    fun reload(selectedCardSettlementId: Long? = null) = cards.load(scope) {
        (order.memberId ?: userRepository.defaultFlashUser?.memberId)?.let { memberId ->
            bankRepository.getCreditCards(memberId, order.region.regionId).data?.toMutableList()?.let { cards ->

                val selectedCard = getCardBySettlementId(cards, selectedCardSettlementId)
                // Reinserting only after a successful remove keeps the card from appearing twice.
                if (selectedCard != null && cards.remove(selectedCard)) {
                    cards.add(index = 0, element = selectedCard)
                }

                CardsData(
                    cards = cards,
                    selectedCard = selectedCard ?: cards.firstOrNull()
                )
            }
        }
    }

    fun selectCard(card: AXSCreditCard) {
        // The list is kept and only the selection changes; if nothing has loaded yet, the value is
        // set to null.
        cards.setValue(cards.data?.copy(selectedCard = card))
    }

    fun notifyCardAdded(settlementId: Long) {
        // Passing the new card's settlement id makes reload put that card first and select it.
        reload(settlementId)
        cardAddedNotification.setValue(Unit)
    }

    fun clearNotification() {
        cardAddedNotification.setValue(null)
    }

    private fun getCardBySettlementId(creditCards: List<AXSCreditCard>, settlementId: Long?): AXSCreditCard? {
        return if (settlementId == null) {
            null
        } else {
            // Card ids are strings, so the numeric settlement id is compared by its decimal text;
            // 1007L matches id "1007".
            val settlementIdStr = settlementId.toString()
            creditCards.find { it.id == settlementIdStr }
        }
    }
}
