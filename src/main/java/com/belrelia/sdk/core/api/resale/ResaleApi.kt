/*
 * Builds the resale requests for the Veritix service. Each public method fills a query map or JSON
 * body, pairs it with an endpoint from the companion constants and a reader that turns the
 * response stream into a model. It then passes the request through addVeritixParameters, which
 * adds the site skin, client, site and app identifiers and the auth headers, keeping any value the
 * method already set. Nothing here sends a request. Device details and the default flash user are
 * read when a method is called, so the request reflects the state at that moment.
 */
package com.belrelia.sdk.core.api.resale

import com.belrelia.sdk.core.AXSSDK
import com.belrelia.sdk.core.SiteSkinConfigs
import com.belrelia.sdk.core.api.ApiType
import com.belrelia.sdk.core.api.AxsApiDelegate
import com.belrelia.sdk.core.api.BaseApi
import com.belrelia.sdk.core.models.flashseats.BaseResonseModel
import com.belrelia.sdk.core.models.flashseats.BuyerFeeResponse
import com.belrelia.sdk.core.models.flashseats.CountriesResponse
import com.belrelia.sdk.core.models.flashseats.Country
import com.belrelia.sdk.core.models.flashseats.CreditCard
import com.belrelia.sdk.core.models.flashseats.EventConfigs
import com.belrelia.sdk.core.models.flashseats.OfferListings
import com.belrelia.sdk.core.models.flashseats.PaymentSettlementMethodsResponse
import com.belrelia.sdk.core.models.flashseats.SiteSkin
import com.belrelia.sdk.core.models.flashseats.SiteSkinsResponse
import com.belrelia.sdk.core.models.flashseats.State
import com.belrelia.sdk.core.models.flashseats.StatesResponse
import com.belrelia.sdk.core.models.flashseats.User
import com.belrelia.sdk.core.networking.AXSApiError
import com.belrelia.sdk.core.networking.AXSRequest
import com.belrelia.sdk.core.utils.DeviceUtils
import com.google.gson.stream.JsonReader
import java.io.InputStream
import java.io.InputStreamReader

/**
 * The Resale API interface to all Veritix networking
 */
class ResaleApi(apiDelegate: AxsApiDelegate) : BaseApi<AxsApiDelegate>(apiDelegate) {

    //region Public

    /**
     * Get all listings
     */
    fun getListings(): AXSRequest<EventConfigs, AXSApiError> {
        // The "acl" flag goes in as the string "true" because query values are strings; it is set
        // here, so addVeritixParameters never overrides it.
        val query = hashMapOf(
                "acl" to true.toString()
        )

        // The site skin id is the one extra argument to buildUrl, matching the single %s in
        // ENDPOINT_GET_LISTINGS; the same id also ends up in the "ss" query key.
        return AXSRequest<_, AXSApiError>(
                url = buildUrl(ApiType.Veritix, ENDPOINT_GET_LISTINGS,
                        SiteSkinConfigs.getFlashSeatsSiteSkinId()),
                method = AXSRequest.Method.GET,
                query = query,
                reader = { input ->
                    gson.fromJson<EventConfigs>(JsonReader(InputStreamReader(input)), EventConfigs::class.java)
                }
        )
                .addVeritixParameters()
    }

    /**
     * Get Offer Listings by ID
     */
    fun getOfferListingsForEvent(eventId: String): AXSRequest<OfferListings, AXSApiError> {
        val query = hashMapOf(
                "acl" to true.toString()
        )
        // Here the eventId is the extra buildUrl argument, paired with the single %s in
        // ENDPOINT_GET_LISTING_FOR_EVENT.
        return AXSRequest<_, AXSApiError>(
                url = buildUrl(ApiType.Veritix, ENDPOINT_GET_LISTING_FOR_EVENT, eventId),
                method = AXSRequest.Method.GET,
                query = query,
                reader = { input ->
                    gson.fromJson<OfferListings>(JsonReader(InputStreamReader(input)), OfferListings::class.java)
                }
        )
                .addVeritixParameters()
    }

    /**
     * Get a list of tickets for a given listing
     */
    fun getTicketsForOfferListing(listingId: String): AXSRequest<OfferListings, AXSApiError> {
        // The listing is identified by the "ol" query key, not by the path:
        // ENDPOINT_GET_TICKETS_FOR_LISTING has no placeholder, so buildUrl gets no extra argument.
        val query = hashMapOf(
                "ol" to listingId
        )
        return AXSRequest<_, AXSApiError>(
                url = buildUrl(ApiType.Veritix, ENDPOINT_GET_TICKETS_FOR_LISTING),
                method = AXSRequest.Method.GET,
                query = query,
                reader = { input ->
                    gson.fromJson<OfferListings>(JsonReader(InputStreamReader(input)), OfferListings::class.java)
                }
        )
                .addVeritixParameters()
    }

    /**
     * Get the seat map url for an event
     */
    fun getEventSeatMapsUrlByEventId(eventId: String): AXSRequest<String, AXSApiError> {
        val query = hashMapOf(
                "acl" to true.toString()
        )
        // The response is not JSON: parseSeatMapUrl reads the body as text and keeps the first
        // line with its tags removed.
        return AXSRequest<_, AXSApiError>(
                url = buildUrl(ApiType.Veritix, ENDPOINT_GET_VENUE_MAP, eventId),
                method = AXSRequest.Method.GET,
                query = query,
                reader = { input: InputStream -> parseSeatMapUrl(input) }
        )
                .addVeritixParameters()
    }

    /**
     * Get the buyer fee for a given listing
     */
    fun getBuyerFeeForListing(listingId: String, quantity: Int): AXSRequest<BuyerFeeResponse, AXSApiError> {
        // The quantity is turned into a string because query values are strings, so 3 is sent as
        // "3".
        val query = hashMapOf(
                "ol" to listingId,
                "qtb" to quantity.toString()
        )

        return AXSRequest<_, AXSApiError>(
                url = buildUrl(ApiType.Veritix, ENDPOINT_GET_BUYER_FEES),
                method = AXSRequest.Method.GET,
                query = query,
                reader = { input ->
                    gson.fromJson<BuyerFeeResponse>(JsonReader(InputStreamReader(input)), BuyerFeeResponse::class.java)
                }
        )
                .addVeritixParameters()
    }

    /**
     * Get countries
     */
    fun getCountries(): AXSRequest<List<Country>, AXSApiError> {
        // The response wrapper is opened and only its countries list is returned, so callers never
        // see the rest of CountriesResponse.
        return AXSRequest<_, AXSApiError>(
                url = buildUrl(ApiType.Veritix, ENDPOINT_GET_COUNTRIES),
                method = AXSRequest.Method.GET,
                reader = { input ->
                    gson.fromJson<CountriesResponse>(JsonReader(InputStreamReader(input)), CountriesResponse::class.java)
                                .countries
                }
        )
                .addVeritixParameters()
    }

    /**
     * Get states
     */
    fun getStates(): AXSRequest<List<State>, AXSApiError> {
        // Like getCountries, only the states list inside the wrapper reaches the caller.
        return AXSRequest<_, AXSApiError>(
                url = buildUrl(ApiType.Veritix, ENDPOINT_GET_STATES),
                method = AXSRequest.Method.GET,
                reader = { input ->
                    gson.fromJson<StatesResponse>(JsonReader(InputStreamReader(input)), StatesResponse::class.java).states
                }
        )
                .addVeritixParameters()
    }

    /**
     * Get locations
     */
    fun getLocations(): AXSRequest<List<SiteSkin>, AXSApiError> {
        // The fixed "st" value of "2" is the only filter this request sends; the site skin, client
        // and app keys still come from addVeritixParameters.
        val query = hashMapOf(
                "st" to "2"
        )

        return AXSRequest<_, AXSApiError>(
                url = buildUrl(ApiType.Veritix, ENDPOINT_GET_LOCATIONS),
                method = AXSRequest.Method.GET,
                query = query,
                reader = { input ->
                    gson.fromJson<SiteSkinsResponse>(JsonReader(InputStreamReader(input)), SiteSkinsResponse::class.java).siteSkins
                }
        )
                .addVeritixParameters()
    }

    /**
     * Buy an offer listing
     *
     * This will spend a user's money and purchase a listing
     */
    fun buyOfferListing(
            listingId: String,
            quantity: Long,
            settlementMethodId: Long,
            memberId: Long
    ): AXSRequest<BaseResonseModel, AXSApiError> {
        // The body map mixes strings, longs and ints, so its values are typed Any and become JSON
        // through toJson. TradeAction and ActivityType are fixed for every purchase. The site skin
        // id comes from SiteSkinConfigs and the device id comes from DeviceUtils, not from
        // currentDevice.
        val body = hashMapOf(
                "OfferListingId" to listingId,
                "Quantity" to quantity,
                "SettlementMethodId" to settlementMethodId,
                "TradeAction" to 2,
                "SiteSkinId" to SiteSkinConfigs.getFlashSeatsSiteSkinId(),
                "MemberId" to memberId,
                "ActivityType" to 1,
                "DeviceType" to AXSSDK.Modules.Managers.device.currentDevice.os,
                "DeviceIdentifier" to DeviceUtils.getDeviceId()
        )

        // This is a POST whose payload is the JSON body. The query keys and headers added by
        // addVeritixParameters still apply, so the member id is sent both in the body and, when a
        // default flash user exists, in the MemberId header.
        return AXSRequest<_, AXSApiError>(
                url = buildUrl(ApiType.Veritix, ENDPOINT_PURCHASE_OFFER),
                method = AXSRequest.Method.POST,
                body = body.toJson(),
                reader = { input ->
                    gson.fromJson<BaseResonseModel>(JsonReader(InputStreamReader(input)), BaseResonseModel::class.java)
                }
        )
                .addVeritixParameters()
    }

    /**
     * Get the listed events
     */
    fun getListedEvents(user: User): AXSRequest<OfferListings, AXSApiError> {
        // Unlike the other bodies, SiteSkinId is the constant 0 here instead of the configured id.
        // The member and mobile ids come from the user passed in, which need not be the default
        // flash user used for the headers.
        val body = hashMapOf(
                "SiteSkinId" to 0, // Always sent as 0
                "MemberId" to user.memberId,
                "MobileId" to user.mobileId,
                "DeviceType" to AXSSDK.Modules.Managers.device.currentDevice.os,
                "DeviceIdentifier" to AXSSDK.Modules.Managers.device.currentDevice.id
        )

        return AXSRequest<_, AXSApiError>(
                url = buildUrl(ApiType.Veritix, ENDPOINT_GET_LISTED_EVENTS),
                method = AXSRequest.Method.POST,
                body = body.toJson(),
                reader = { input ->
                    gson.fromJson<OfferListings>(JsonReader(InputStreamReader(input)), OfferListings::class.java)
                }
        )
                .addVeritixParameters()
    }

    /**
     * Get the payment methods
     */
    fun getPaymentMethods(user: User): AXSRequest<PaymentSettlementMethodsResponse, AXSApiError> {
        // This body holds the same user and device fields as addCreditCard, without the card
        // details.
        val body = hashMapOf(
                "SiteSkinId" to SiteSkinConfigs.getFlashSeatsSiteSkinId(),
                "MemberId" to user.memberId,
                "MobileId" to user.mobileId,
                "ActivityType" to 1,
                "DeviceType" to AXSSDK.Modules.Managers.device.currentDevice.os,
                "DeviceIdentifier" to AXSSDK.Modules.Managers.device.currentDevice.id
        )

        return AXSRequest<_, AXSApiError>(
                url = buildUrl(ApiType.Veritix, ENDPOINT_GET_PAYMENT_METHODS),
                method = AXSRequest.Method.POST,
                body = body.toJson(),
                reader = { input ->
                    gson.fromJson<PaymentSettlementMethodsResponse>(JsonReader(InputStreamReader(input)),
                            PaymentSettlementMethodsResponse::class.java)
                }
        )
                .addVeritixParameters()
    }

    /**
     * Add a credit card
     */
    fun addCreditCard(user: User, card: CreditCard): AXSRequest<BaseResonseModel, AXSApiError> {
        // CreditCardType is sent as the enum's ordinal, so reordering or inserting constants in
        // the card type enum changes the number the server receives. The other card fields are
        // copied as they are, with no checks here.
        val body = hashMapOf(
                "SiteSkinId" to SiteSkinConfigs.getFlashSeatsSiteSkinId(),
                "MemberId" to user.memberId,
                "MobileId" to user.mobileId,
                "ActivityType" to 1,
                "DeviceType" to AXSSDK.Modules.Managers.device.currentDevice.os,
                "DeviceIdentifier" to AXSSDK.Modules.Managers.device.currentDevice.id,
                "FullName" to card.fullName,
                "CreditCardType" to card.cardType.ordinal,
                "CreditCardNumber" to card.cardNumber,
                "ExpirationMonth" to card.expMonth,
                "ExpirationYear" to card.expYear,
                "SecurityCode" to card.securityCode,
                "BillingAddress1" to card.addressLineOne,
                "BillingAddress2" to card.addressLineTwo,
                "City" to card.city,
                "ZipCode" to card.zipCode,
                "StateId" to card.stateId,
                "CountryId" to card.countryId
        )

        return AXSRequest<_, AXSApiError>(
                url = buildUrl(ApiType.Veritix, ENDPOINT_ADD_CREDIT_CARD),
                method = AXSRequest.Method.POST,
                body = body.toJson(),
                reader = { input ->
                    gson.fromJson<BaseResonseModel>(JsonReader(InputStreamReader(input)), BaseResonseModel::class.java)
                }
        )
                .addVeritixParameters()
    }

    //endregion

    //region Internal

    private fun parseSeatMapUrl(input: InputStream): String {
        // Only the first line of the body is read, and any later lines are ignored. The lazy
        // pattern removes each tag on its own, so "<string>map.svg</string>" becomes "map.svg". A
        // greedy pattern would match from the first "<" to the last ">" and remove the text in
        // between.
        return input.bufferedReader().readLine()
                .replace(SEAT_MAP_REGEX, "")
    }

    /**
     * Changes this request's own query and headers maps in place and returns the same instance, so
     * it can be chained after the constructor. Each key is set only if it is missing, so values a
     * public method placed earlier win.
     */
    private fun <R, E> AXSRequest<R, E>.addVeritixParameters(): AXSRequest<R, E> {
        // Add query parameters
        if (!query.containsKey("ss")) {
            query["ss"] = SiteSkinConfigs.getFlashSeatsSiteSkinId()
        }

        if (!query.containsKey("clientId")) {
            // shortClientId is turned into a string because query values are strings.
            query["clientId"] = apiDelegate.shortClientId.toString()
        }

        if (!query.containsKey("siteId")) {
            // siteId is always the literal "1" unless the caller has already set it.
            query["siteId"] = "1"
        }

        if (!query.containsKey("axsAppId")) {
            query["axsAppId"] = apiDelegate.appId
        }

        // Add auth headers
        if (!headers.containsKey("Authorization")) {
            // The Authorization header comes from the delegate's flashAuth, whether or not a flash
            // user exists.
            headers["Authorization"] = apiDelegate.flashAuth
        }

        // The default flash user is read when the request is built, not when it is sent, so a user
        // who signs in later is not seen by requests built before.
        val user = AXSSDK.user.defaultFlashUser
        // With no default flash user, the MemberId, MobileId and Token headers are left out
        // entirely, and only Authorization is added.
        if (user != null) {
            if (!headers.containsKey("MemberId")) {
                // The member and mobile ids are numbers turned into strings because header values
                // are strings.
                headers["MemberId"] = user.memberId.toString()
            }

            if (!headers.containsKey("MobileId")) {
                headers["MobileId"] = user.mobileId.toString()
            }

            if (!headers.containsKey("Token")) {
                headers["Token"] = user.token
            }
        }

        // Returning the same instance lets each public method end its expression with this call.
        return this
    }

    //endregion

    //region Constants

    companion object {

        // Endpoints
        private const val ENDPOINT_GET_LISTINGS = "SiteSkins.svc/%s/EventConfigs"
        /**
         * The %s is filled by the eventId that getOfferListingsForEvent passes to buildUrl.
         */
        private const val ENDPOINT_GET_LISTING_FOR_EVENT = "EventConfigs.svc/%s/OfferListings"
        /**
         * Same service as the line above but without a placeholder; the listing is chosen by the
         * "ol" query key.
         */
        private const val ENDPOINT_GET_TICKETS_FOR_LISTING = "EventConfigs.svc/OfferListings"
        /**
         * The %s takes the eventId. This endpoint's body is parsed as text by parseSeatMapUrl, not
         * by Gson.
         */
        private const val ENDPOINT_GET_VENUE_MAP = "EventConfigs.svc/%s/venueseatingmaps"
        /**
         * Used with POST by buyOfferListing; the trailing slash is part of the path passed to
         * buildUrl.
         */
        private const val ENDPOINT_PURCHASE_OFFER = "Trades.svc/"
        /**
         * Called with GET; the listing and quantity go in the "ol" and "qtb" query keys.
         */
        private const val ENDPOINT_GET_BUYER_FEES = "Trades.svc/BuyerFeeCalculations"
        private const val ENDPOINT_GET_COUNTRIES = "Countries.svc/"
        private const val ENDPOINT_GET_STATES = "States.svc/"
        /**
         * Same service as ENDPOINT_GET_LISTINGS but without a site skin id, used by getLocations.
         */
        private const val ENDPOINT_GET_LOCATIONS = "SiteSkins.svc/"
        private const val ENDPOINT_GET_LISTED_EVENTS = "Members.svc/OfferListings"
        private const val ENDPOINT_GET_PAYMENT_METHODS = "Members.svc/PaymentSettlementMethods"
        /**
         * This endpoint receives the full card details in the POST body from addCreditCard.
         */
        private const val ENDPOINT_ADD_CREDIT_CARD = "Members.svc/CreditCards"

        // Regex
        private val SEAT_MAP_REGEX = Regex("<.+?>")
    }
}
//endregion
