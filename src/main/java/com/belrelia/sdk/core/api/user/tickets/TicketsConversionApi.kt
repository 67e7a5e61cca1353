/*
 * Builds authorized requests for converting paper tickets: one starts conversion of a set of
 * barcodes within a context, and one checks their conversion status. Both post a JSON payload to a
 * Web2 endpoint, with the user id in the path and the region id as a query parameter. Each request
 * passes through addRequiredParameters and then addAuthorization, and gson parses the response
 * body into a response model.
 */
package com.belrelia.sdk.core.api.user.tickets

import com.belrelia.sdk.core.api.ApiType
import com.belrelia.sdk.core.api.AxsApiDelegate
import com.belrelia.sdk.core.api.token.AXSAuthorizationApiError
import com.belrelia.sdk.core.api.token.AuthorizedApi
import com.belrelia.sdk.core.convert_tickets.models.checking.CheckConversionStatusResponse
import com.belrelia.sdk.core.convert_tickets.models.conversion.ConvertTicketsResponse
import com.belrelia.sdk.core.networking.AXSRequest
import com.google.gson.stream.JsonReader
import java.io.InputStreamReader

/**
 * Tickets conversion api
 */
class TicketsConversionApi(
    apiDelegate: AxsApiDelegate
) : AuthorizedApi(apiDelegate) {

    /**
     * Convert tickets
     */
    fun convertTickets(
        userId: String,
        contextId: String,
        barcodes: List<String>,
        regionId: String
    ): AXSRequest<ConvertTicketsResponse, AXSAuthorizationApiError> {
        // The payload pairs the context id with the barcodes to convert.
        return addAuthorization(
            addRequiredParameters(
                request = AXSRequest.Companion(
                    url = buildUrl(
                        apiType = ApiType.Web2,
                        endPoint = ENDPOINT_CONVERT_TICKETS,
                        userId
                    ),
                    queryParameters = hashMapOf(
                        QUERY_REGION to regionId,
                    ),
                    method = AXSRequest.Method.POST,
                    payload = ConvertTicketsPayload(
                        contextId,
                        barcodes
                    ).toJson(),
                    validator = {
                        with(JsonReader(InputStreamReader(it))) {
                            // The validator reads the response stream through a JsonReader and
                            // returns the whole parsed ConvertTicketsResponse as the request's
                            // result. Malformed JSON makes gson throw instead of returning a
                            // value.
                            gson.fromJson(this, ConvertTicketsResponse::class.java)
                        }
                    }
                )
            )
        )
    }

    /**
     * Check conversion status
     */
    fun checkConversionStatus(
        userId: String,
        barcodes: List<String>,
        regionId: String
    ): AXSRequest<CheckConversionStatusResponse, AXSAuthorizationApiError> {
        // Unlike convertTickets, no context id is sent; the status check is keyed only by the
        // barcodes.
        return addAuthorization(
            addRequiredParameters(
                request = AXSRequest.Companion(
                    url = buildUrl(
                        apiType = ApiType.Web2,
                        endPoint = ENDPOINT_CHECK_STATUS,
                        userId
                    ),
                    queryParameters = hashMapOf(
                        QUERY_REGION to regionId,
                    ),
                    method = AXSRequest.Method.POST,
                    payload = ConversionStatusPayload(
                        barcodes
                    ).toJson(),
                    validator = {
                        with(JsonReader(InputStreamReader(it))) {
                            // Parses the body the same way as convertTickets, into
                            // CheckConversionStatusResponse.
                            gson.fromJson(this, CheckConversionStatusResponse::class.java)
                        }
                    }
                )
            )
        )
    }

    /**
     * Each path has one %s, which buildUrl receives as the user id.
     */
    companion object {
        private const val ENDPOINT_CONVERT_TICKETS = "user/%s/paper/tickets/convert"
        private const val ENDPOINT_CHECK_STATUS = "user/%s/paper/tickets/checkConversion"
    }
}
