/*
 * Collects a credit card and billing address through a validated form and submits it to add a card
 * for the order's member. Countries start loading at construction, and the loader picks a default
 * selection, so a country is normally chosen before the user acts. Changing the country clears the
 * selected state. addCard validates the form, builds the request and runs it through
 * addCreditCardLoader. On success it calls onAddedAction on the UI context with the returned
 * settlement id.
 */
package com.belrelia.sdk.ui.content.tickets.sell.cards.add

import com.belrelia.sdk.core.AXSSDK
import com.belrelia.sdk.core.api.user.UserRepository
import com.belrelia.sdk.core.api.user.bank.UserBankAccountRepository
import com.belrelia.sdk.core.api.user.geography.GeographicalRepository
import com.belrelia.sdk.core.models.AXSAddCreditCardInfo
import com.belrelia.sdk.core.models.AXSCountry
import com.belrelia.sdk.core.models.AXSCreditCard
import com.belrelia.sdk.core.models.AXSOrder
import com.belrelia.sdk.core.models.AXSState
import com.belrelia.sdk.ui.base.template.BaseViewModel
import com.belrelia.sdk.ui.base.utils.InputForm
import com.belrelia.sdk.ui.base.utils.LoadableLiveData
import com.belrelia.sdk.ui.base.utils.UI
import kotlinx.coroutines.withContext

/**
 * onAddedAction may be null, in which case a successful add only sets the loader to Success.
 */
class AddCreditCardViewModel(private val onAddedAction: ((Long) -> Unit)?,
                             private val order: AXSOrder,
                             private val userRepository: UserRepository = AXSSDK.user,
                             private val bankAccountRepository: UserBankAccountRepository = AXSSDK.user.bank,
                             private val geographicalRepository: GeographicalRepository = AXSSDK.geo
) : BaseViewModel() {

    val inputForm = InputForm()
    val countries = LoadableLiveData<List<AXSCountry>>(null)
    val addCreditCardLoader = LoadableLiveData<AddCreditCardResult>(null)

    val cardNumber = inputForm.register<String>("")
        .require { notEmpty() }
        .validateBy { length(CARD_NUMBER_MIN_LENGTH, CARD_NUMBER_MAX_LENGTH, CODE_CARD_NUMBER_WRONG_FORMAT) }

    val nameOnCard = inputForm.register<String>("")
        .require { notEmpty() }

    val expirationDate = inputForm.register<ExpirationDate?>(null)
        .require { notNull() }

    val securityCode = inputForm.register<String>("")
        .require { notEmpty() }
        .validateBy { length(CARD_SECURITY_MIN_LENGTH, CARD_SECURITY_MAX_LENGTH, CODE_CARD_SECURITY_WRONG_FORMAT) }

    val address1 = inputForm.register<String>("")
        .require { notEmpty() }

    val address2 = inputForm.register<String>("")

    val city = inputForm.register<String>("")
        .require { notEmpty() }

    val zipCode = inputForm.register<String>("")
        .require { notEmpty() }
        .validateBy { regex("[a-zA-Z0-9]+(?: [a-zA-Z0-9]+)*$", CODE_ZIP_CODE_WRONG_FORMAT) }

    val selectedCountry = inputForm.register<AXSCountry?>(null)
        .require { notNull() }

    val selectedState = inputForm.register<AXSState?>(null)
        .require {
            // A state is needed only when the chosen country has subdivisions; with no country or
            // a country without them, a null state passes.
            check { state ->
                val country = selectedCountry.value
                when {
                    country != null && country.hasSubDivisions -> state != null
                    else -> true
                }
            }
        }

    init {
        reloadCountries()
    }

    fun reloadCountries() {
        countries.load(scope) {
            // The order's memberId wins over the default flash user's; if neither exists the load
            // ends with a null list and no country is selected.
            val memberId = order.memberId ?: userRepository.defaultFlashUser?.memberId ?: return@load null
            val countriesResponse = geographicalRepository.getCountries(memberId, order.region.regionId)
            val countries = countriesResponse.data
            withContext(UI) {
                // select country by default or first one from list
                selectedCountry.value = countries?.firstOrNull { it.id == COUNTRY_ID_DEFAULT } ?: countries?.firstOrNull()
            }
            countries
        }
    }

    fun addCard() {
        // validate must run before isValid is read, and the !! unwraps below rely on the notNull
        // rules for country and expiration date having passed.
        inputForm.validate()
        if (!inputForm.isValid) return
        val countryId = selectedCountry.value!!.id
        val address1 = address1.value
        val address2 = address2.value
        val zipCode = zipCode.value
        val stateId = selectedState.value?.id
        val city = city.value
        // card type is detected from the card number
        val type: AXSCreditCard.Type? = AXSCreditCard.Type.values().find { it.pattern?.matches(cardNumber.value) ?: false }
        val cardType = (type ?: AXSCreditCard.Type.Unknown).code
        val nameOnCard = nameOnCard.value
        val cardNumber = cardNumber.value
        val expirationMonth = expirationDate.value!!.month
        val cardSecurity = securityCode.value
        val expirationYear = expirationDate.value!!.year

        val addCreditCardInfo = AXSAddCreditCardInfo(
            countryId,
            address1,
            address2,
            zipCode,
            stateId,
            city,
            cardType,
            nameOnCard,
            cardNumber,
            expirationMonth,
            cardSecurity,
            expirationYear
        )

        // The request is captured before the coroutine starts, so edits to the form after this
        // call don't change what is sent.
        addCreditCardLoader.load(scope) {
            val defaultFlashUser = userRepository.defaultFlashUser
            val memberId = order.memberId ?: defaultFlashUser?.memberId ?: return@load null
            // Both ids must resolve, order values first, otherwise the loader ends with null and
            // no request is made.
            val mobileId = order.mobileId ?: defaultFlashUser?.mobileId ?: return@load null
            val card = bankAccountRepository.addCreditCard(memberId, mobileId, order.region.regionId, addCreditCardInfo).execute()

            val cardData = card.data
            // A missing body or any status code other than 200 becomes Error carrying the
            // response's error message, which may itself be null.
            if (cardData == null || cardData.statusCode != CARD_ADD_RESULT_SUCCESS) {
                return@load AddCreditCardResult.Error(card.error?.message)
            }

            withContext(UI) {
                onAddedAction?.invoke(cardData.settlementId)
            }

            return@load AddCreditCardResult.Success
        }
    }

    fun selectCountry(country: AXSCountry?) {
        // Picking a different country clears the state so one from the previous country isn't
        // kept; reselecting the same country leaves it.
        if (country != selectedCountry.value) {
            selectState(null)
        }
        selectedCountry.value = country
    }

    fun selectState(state: AXSState?) {
        selectedState.value = state
    }

    companion object {
        /**
         * Bounds handed to the length validator for the card number and security code fields.
         */
        const val CARD_NUMBER_MIN_LENGTH = 15
        const val CARD_NUMBER_MAX_LENGTH = 16

        const val CARD_SECURITY_MIN_LENGTH = 3
        const val CARD_SECURITY_MAX_LENGTH = 4

        const val CODE_EMPTY = 1
        const val CODE_CARD_NUMBER_WRONG_FORMAT = 2
        const val CODE_CARD_SECURITY_WRONG_FORMAT = 3
        const val CODE_CARD_EXPIRATION_DATE_WRONG_FORMAT = 4
        const val CODE_ZIP_CODE_WRONG_FORMAT = 5

        const val CARD_ADD_RESULT_SUCCESS = 200
        const val COUNTRY_ID_DEFAULT = 1
    }

    data class ExpirationDate(val month: Int, val year: Int)

    /**
     * Value published by addCreditCardLoader, so observers can tell a completed add from a
     * reported failure.
     */
    sealed class AddCreditCardResult {
        object Success : AddCreditCardResult()
        data class Error(val message: String?) : AddCreditCardResult()
    }
}
