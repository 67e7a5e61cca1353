/*
 * Wraps each resale endpoint of ResaleApi in an AXSCall, so callers get a uniform result carrying
 * data, an AXSApiError and a response code. Most methods forward their arguments straight to the
 * API. The purchase, listed-event, payment-method and credit-card calls first read the default
 * flash user from the user repository and send no request when it is missing. Ticket lookups run a
 * nested call and reshape its response before returning it.
 */
package com.belrelia.sdk.core.api.resale

import com.belrelia.sdk.core.api.user.UserRepository
import com.belrelia.sdk.core.models.flashseats.BaseResonseModel
import com.belrelia.sdk.core.models.flashseats.BuyerFeeResponse
import com.belrelia.sdk.core.models.flashseats.Country
import com.belrelia.sdk.core.models.flashseats.CreditCard
import com.belrelia.sdk.core.models.flashseats.EventConfigs
import com.belrelia.sdk.core.models.flashseats.OfferList
import com.belrelia.sdk.core.models.flashseats.OfferListings
import com.belrelia.sdk.core.models.flashseats.PaymentSettlementMethodsResponse
import com.belrelia.sdk.core.models.flashseats.SiteSkin
import com.belrelia.sdk.core.models.flashseats.State
import com.belrelia.sdk.core.networking.AXSApiError
import com.belrelia.sdk.core.networking.AXSCall
import com.belrelia.sdk.core.networking.AXSRequest

/**
 * Both providers are invoked inside each call's block, so the API and user repository are looked
 * up every time a block runs rather than held from construction.
 */
class ResaleRepository(private val apiProvider: () -> ResaleApi,
                       private val userRepositoryProvider: () -> UserRepository) {


    fun getOfferListings(): AXSCall<EventConfigs, AXSApiError> = AXSCall { apiProvider().getListings() }

    fun getOfferListingsForEvent(eventId: String): AXSCall<OfferListings, AXSApiError> =
        AXSCall { apiProvider().getOfferListingsForEvent(eventId) }

    fun getEventSeatMapsUrlByEventId(eventId: String): AXSCall<String, AXSApiError> =
        AXSCall { apiProvider().getEventSeatMapsUrlByEventId(eventId) }

    // Unwraps the first offer list from the listing response
    fun getTicketsForOfferListing(listingId: String): AXSCall<OfferList, AXSApiError> = AXSCall {
        // The inner call is executed inside the outer block so that its response can be reshaped
        // here before the outer call returns it.
        val response = AXSCall { apiProvider().getTicketsForOfferListing(listingId) }.executeAsync()

        // This is null when the response has no data, no offerListings or an empty list; with
        // several lists only the first is kept, while error and response code pass through
        // unchanged.
        val data = response.data?.offerListings?.firstOrNull()
        AXSRequest(data, response.error, response.responseCode)
    }

    fun getBuyerFeeForListing(listingId: String, quantity: Int): AXSCall<BuyerFeeResponse, AXSApiError> =
        AXSCall { apiProvider().getBuyerFeeForListing(listingId, quantity) }

    fun getCountries(): AXSCall<List<Country>, AXSApiError> = AXSCall { apiProvider().getCountries() }

    fun getStates(): AXSCall<List<State>, AXSApiError> = AXSCall { apiProvider().getStates() }

    fun buyOfferListing(listingId: String, quantity: Long, settlementMethodId: Long): AXSCall<BaseResonseModel, AXSApiError> = AXSCall {
        val defaultFlashUser = userRepositoryProvider().defaultFlashUser
        // The member id is null both when no default user exists and when getMemberId returns
        // null; either way no request is sent and the local failure below is returned.
        val memberId = defaultFlashUser?.getMemberId()

        // The failure uses an empty AXSApiError with response code -1, the same shape the other
        // user-dependent methods return.
        if (memberId != null) apiProvider().buyOfferListing(listingId, quantity, settlementMethodId, memberId)
        else AXSRequest(null, AXSApiError(), -1)
    }

    fun getSiteSkins(): AXSCall<List<SiteSkin>, AXSApiError> = AXSCall { apiProvider().getLocations() }

    fun getListedEvents(): AXSCall<OfferListings, AXSApiError> = AXSCall {
        val defaultFlashUser = userRepositoryProvider().defaultFlashUser

        // Unlike the purchase, this passes the whole user object to the API rather than a member
        // id.
        if (defaultFlashUser != null) apiProvider().getListedEvents(defaultFlashUser)
        else AXSRequest(null, AXSApiError(), -1)
    }


    fun getPaymentMethods(): AXSCall<PaymentSettlementMethodsResponse, AXSApiError> = AXSCall {
        val defaultFlashUser = userRepositoryProvider().defaultFlashUser

        if (defaultFlashUser != null) {
            // The same user check applies here, so payment methods are only fetched for a
            // signed-in default flash user.
            apiProvider().getPaymentMethods(defaultFlashUser)
        }else AXSRequest(null, AXSApiError(), -1)
    }

    fun addCreditCard(card: CreditCard): AXSCall<BaseResonseModel, AXSApiError> = AXSCall {
        val defaultFlashUser = userRepositoryProvider().defaultFlashUser

        if (defaultFlashUser != null) {
            // The card is sent together with the default user, and nothing is sent when that user
            // is absent.
            apiProvider().addCreditCard(defaultFlashUser, card)
        }else AXSRequest(null, AXSApiError(), -1)
    }
}
