/*
 * Builds the authorized GET request that fetches a user's order history, together with the Gson
 * setup that parses the response. configureGson registers the custom adapters, so the history,
 * order, ticket, event and other deserializers can reach each other through the context.
 * getOrderHistory puts together the query parameters, builds the AXSRequest with its parser and
 * error parser, and adds the required parameters and authorization. It then attaches a dedicated
 * client that turns off per-phase timeouts and limits only the total call time.
 */
package com.belrelia.sdk.core.api.user.tickets

import com.belrelia.sdk.core.api.ApiType
import com.belrelia.sdk.core.api.AxsApiDelegate
import com.belrelia.sdk.core.api.token.AXSAuthorizationApiError
import com.belrelia.sdk.core.api.token.AuthorizedApi
import com.belrelia.sdk.core.http.serializers.DateDeserializer
import com.belrelia.sdk.core.models.AXSEvent
import com.belrelia.sdk.core.models.AXSOfferListing
import com.belrelia.sdk.core.models.AXSOrder
import com.belrelia.sdk.core.models.AXSOrderHistory
import com.belrelia.sdk.core.models.AXSTicket
import com.belrelia.sdk.core.models.AXSTransferRecipient
import com.belrelia.sdk.core.models.AXSVenue
import com.belrelia.sdk.core.networking.AXSRequest
import com.google.gson.GsonBuilder
import com.google.gson.stream.JsonReader
import okhttp3.OkHttpClient
import java.io.InputStreamReader
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

class OrderHistoryApi(apiDelegate: AxsApiDelegate) : AuthorizedApi(apiDelegate) {

    companion object {

        /**
         * This is the call timeout in seconds, used when the delegate's orderHistoryTimeout is
         * zero or negative.
         */
        private const val TIMEOUT_ORDER_HISTORY = 120L

        /**
         * The %s slot takes one value, and getOrderHistory passes userId with this pattern to
         * buildUrl.
         */
        private const val ENDPOINT_GET_ORDER_HISTORY = "users/%s/order/history"

        private const val QUERY_INCLUDE_TICKETS = "includeTickets"
        private const val QUERY_PAGE = "page"
        private const val QUERY_ROWS = "rows"
        private const val QUERY_DATE_FILTER = "eventEndDate"
        private const val QUERY_TICKET_STATUSES = "filterByTicketStatus"

        private const val PARAM_OUTBOX = "outbox"
        /**
         * The request is fixed to page 1 with up to 999 rows, so the history arrives in a single
         * request without paging.
         */
        private const val PARAM_PAGE = "1"
        private const val PARAM_ROWS = "999"

        /**
         * The pattern keeps only the day. The time of day is dropped, and the formatter uses the
         * JVM default time zone.
         */
        private val dateFilterFormat = SimpleDateFormat(
            "yyyy-MM-dd",
            Locale.US
        )
    }

    /**
     * Registers on the builder returned by super, so the base settings are kept. OrderDeserializer
     * depends on the AXSTicket and AXSEvent adapters registered here.
     */
    override fun configureGson(builder: GsonBuilder): GsonBuilder =
        super.configureGson(builder)
            .registerTypeAdapter(Date::class.java, DateDeserializer())
            .registerTypeAdapter(AXSOrderHistory::class.java, OrderHistoryDeserializer())
            .registerTypeAdapter(AXSOrder::class.java, OrderDeserializer())
            .registerTypeAdapter(AXSTicket::class.java, TicketDeserializer())
            .registerTypeAdapter(AXSVenue::class.java, VenueDeserializer())
            .registerTypeAdapter(AXSEvent::class.java, EventDeserializer())
            .registerTypeAdapter(AXSTransferRecipient::class.java, TransferRecipientDeserializer())
            .registerTypeAdapter(AXSOfferListing::class.java, ListingDeserializer())

    /**
     * This is a getter, so it runs on every read and picks up the current orderHistoryTimeout each
     * time a request is built.
     */
    private val orderHistoryClient: OkHttpClient
        get() = AXSRequest.getClient {
            authenticator(TokenAuthenticator())
            addInterceptor(RefreshTokenInterceptor())
            // In OkHttp, zero disables the connect, write and read timeouts, which leaves
            // callTimeout as the only limit.
            connectTimeout(0, TimeUnit.SECONDS)
            writeTimeout(0, TimeUnit.SECONDS)
            readTimeout(0, TimeUnit.SECONDS)
            // For example, an orderHistoryTimeout of 0 gives 120 seconds, and 300 gives 300
            // seconds.
            callTimeout(
                (apiDelegate.orderHistoryTimeout.takeIf { it > 0 }
                    ?: TIMEOUT_ORDER_HISTORY), TimeUnit.SECONDS
            )
        }

    fun getOrderHistory(
        userId: String,
        dateFilter: Date? = null,
        statuses: List<AXSTicket.Status>? = null
    ): AXSRequest<AXSOrderHistory, AXSAuthorizationApiError> {
        // Null statuses add no filter parameter. An empty list still sets the parameter, with an
        // empty string.
        val codes = statuses?.map { it.code }
        val queryParams = HashMap<String, String>().apply {
            this[QUERY_INCLUDE_TICKETS] = PARAM_OUTBOX
            this[QUERY_CLIENT_ID] = apiDelegate.shortClientId.toString()
            this[QUERY_PAGE] = PARAM_PAGE
            this[QUERY_ROWS] = PARAM_ROWS
            // Two statuses are sent as their codes joined by a comma, such as "c1,c2".
            codes?.let { this[QUERY_TICKET_STATUSES] = it.joinToString(",") }
            dateFilter?.let { this[QUERY_DATE_FILTER] = dateFilterFormat.format(it) }
        }

        return AXSRequest<AXSOrderHistory, AXSAuthorizationApiError>(
            url = buildUrl(
                ApiType.User,
                ENDPOINT_GET_ORDER_HISTORY,
                userId
            ),
            method = AXSRequest.Method.GET,
            parameters = queryParams,
            parser = {
                gson.fromJson(
                    JsonReader(InputStreamReader(it)),
                    AXSOrderHistory::class.java
                )
            },
            errorParser = { data, code ->
                AXSAuthorizationApiError::class.java.newInstance().apply { parse(data, code) }
            }
        )
            .addRequiredParameters()
            .addAuthorization()
            .also { request ->
                request.client = orderHistoryClient
            }
    }
}
