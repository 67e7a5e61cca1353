/*
 * Builds authorized POST requests for the flash-listing endpoints: fetching seller fees for a
 * price, creating a listing for tickets, and retracting a listing. Each method puts the region id
 * in the query, serializes a payload object to JSON for the body, and chains addRequiredParameters
 * and then addAuthorization onto the request it creates. Success bodies are read with the gson
 * instance whose adapters configureGson registers. Failure bodies, together with their status
 * code, are parsed into a new error object created for that call.
 */
package com.belrelia.sdk.core.api.user.tickets

import com.belrelia.sdk.core.api.ApiType
import com.belrelia.sdk.core.api.AxsApiDelegate
import com.belrelia.sdk.core.api.token.AXSAuthorizationApiError
import com.belrelia.sdk.core.api.token.AuthorizedApi
import com.belrelia.sdk.core.managers.locale.LocalesRepository
import com.belrelia.sdk.core.models.AXSOfferListing
import com.belrelia.sdk.core.models.AXSOrder
import com.belrelia.sdk.core.networking.AXSRequest
import com.google.gson.GsonBuilder
import com.google.gson.stream.JsonReader
import java.io.InputStreamReader

class ListingApi(apiDelegate: AxsApiDelegate) : AuthorizedApi(apiDelegate) {

    /**
     * Each path holds one %s slot, and every caller passes userId alongside it to buildUrl.
     */
    companion object {
        private const val ENDPOINT_GET_SELLER_FEES = "user/%s/flash/listing/seller/fees"
        private const val ENDPOINT_LIST_TICKETS = "user/%s/flash/listing/create"
        private const val ENDPOINT_RETRACT_LISTING = "user/%s/flash/listing/retract"
    }

    /**
     * Registers adapters for AXSSellerFees and AXSOfferListing on top of the base configuration,
     * so the gson.fromJson calls in onSuccess decode those two types through them.
     */
    override fun configureGson(builder: GsonBuilder): GsonBuilder {
        return super.configureGson(builder)
                .registerTypeAdapter(AXSSellerFees::class.java, SellerFeesDeserializer())
                .registerTypeAdapter(AXSOfferListing::class.java, FlashListingDeserializer())
    }

    fun getSellerFees(ticketsIds: List<String>, pricePerTicket: Float, memberId: Long, mobileId: Long, userId: String, region: LocalesRepository.RegionData):
            AXSRequest<AXSSellerFees, AXSAuthorizationApiError> {
        val queries = hashMapOf<String, Any>(QUERY_REGION to region.regionId)
        // The price passes through the region's formatNumber before it is sent, and the non-null
        // assertion throws if that returns null, before any request is built.
        val payload = GetSellerFeesPayload(pricePerTicket = region.formatNumber(pricePerTicket)!!, memberId = memberId, mobileId = mobileId, ticketIds = ticketsIds)
        // Seller fees go to ApiType.Web2_1, while listing and retracting both use ApiType.Web2.
        return AXSRequest.create(buildUrl(ApiType.Web2_1, ENDPOINT_GET_SELLER_FEES, userId),
                AXSRequest.Method.POST,
                queries,
                payload = payload.toJson(),
                onSuccess = { gson.fromJson<AXSSellerFees>(JsonReader(InputStreamReader(it)), AXSSellerFees::class.java) },
                onFailure = { body, code -> AXSAuthorizationApiError::class.java.newInstance().apply { parse(body, code) } }
        ).addRequiredParameters().addAuthorization()
    }

    fun listTicketsForSale(ticketsIds: List<String>, pricePerTicket: Float, notes: String?, expirationFormat: AXSOfferListing.ExpirationFormat,
                           splitFormat: AXSOfferListing.SplitFormat, memberId: Long, mobileId: Long, order: AXSOrder, userId: String):
            AXSRequest<AXSOfferListing, AXSListingFailedError> {
        val queries = hashMapOf<String, Any>(QUERY_REGION to order.region.regionId)
        // Unlike getSellerFees, the price is sent as the Float's plain toString with no regional
        // formatting, so 25.5f becomes "25.5". The expiration and split formats are sent as their
        // numeric codes.
        val payload = ListTicketsPayload(pricePerTicket = pricePerTicket.toString(), memberId = memberId, mobileId = mobileId, ticketIds = ticketsIds,
                sellerNotes = notes, expirationFormat = expirationFormat.code, splitFormat = splitFormat.code)
        // Failures here parse into AXSListingFailedError rather than the authorization error that
        // the other two calls use.
        return AXSRequest.create(buildUrl(ApiType.Web2, ENDPOINT_LIST_TICKETS, userId),
                AXSRequest.Method.POST,
                queries,
                payload = payload.toJson(),
                onSuccess = { gson.fromJson<AXSOfferListing>(JsonReader(InputStreamReader(it)), AXSOfferListing::class.java) },
                onFailure = { body, code -> AXSListingFailedError::class.java.newInstance().apply { parse(body, code) } }
        ).addRequiredParameters().addAuthorization()
    }

    /**
     * Requires order.memberId and order.mobileId to be set, because a null in either throws at the
     * assertions before the request exists. The success body is ignored, so the request only
     * yields Unit.
     */
    fun retractListing(listing: AXSOfferListing, order: AXSOrder, userId: String): AXSRequest<Unit, AXSAuthorizationApiError> {
        val queries = hashMapOf<String, Any>(QUERY_REGION to order.region.regionId)
        val payload = RetractListingPayload(listingId = listing.id, memberId = order.memberId!!, mobileId = order.mobileId!!)
        return AXSRequest.create(buildUrl(ApiType.Web2, ENDPOINT_RETRACT_LISTING, userId),
                AXSRequest.Method.POST,
                queries,
                payload = payload.toJson(),
                onSuccess = { },
                onFailure = { body, code -> AXSAuthorizationApiError::class.java.newInstance().apply { parse(body, code) } }
        ).addRequiredParameters().addAuthorization()
    }
}
