/*
 * Builds POST requests for the identity service without sending them. Each public method creates
 * an AXSRequest with the identity token as a query parameter, a JSON body, a response reader that
 * ignores the response and the default error reader. It then passes the request through
 * addRequiredParameters and returns the result. The only state used is read from apiDelegate at
 * call time.
 */
package com.belrelia.sdk.core.api.identity

import com.belrelia.sdk.core.api.ApiType
import com.belrelia.sdk.core.api.AxsApiDelegate
import com.belrelia.sdk.core.api.BaseApi
import com.belrelia.sdk.core.base.models.proximity.AXSRegion
import com.belrelia.sdk.core.base.models.proximity.AXSRegionAction
import com.belrelia.sdk.core.models.AXSIdentity
import com.belrelia.sdk.core.models.Location
import com.belrelia.sdk.core.networking.AXSApiError
import com.belrelia.sdk.core.networking.AXSRequest

/**
 * Class [IdentityApi] implements methods necessary for working with identity workflows
 */
class IdentityApi(apiDelegate: AxsApiDelegate) : BaseApi<AxsApiDelegate>(apiDelegate) {

    /**
     * A new map is built on each call, so every request carries the identityToken that is current
     * when it is created.
     */
    private fun getQuery() = hashMapOf(QUERY_ACCESS_TOKEN to apiDelegate.identityToken)

    companion object {
        private const val ENDPOINT_LINK_IDENTITY = "identity/named"
        private const val ENDPOINT_POST_IDENTITY_LOCATION = "identity/location"
        private const val ENDPOINT_UPDATE_IDENTITY = "identity"
    }

    /**
     * Posts identity location [postIdentityLocation]
     */
    fun postIdentityLocation(
        action: AXSRegionAction,
        region: AXSRegion
    ): AXSRequest<Unit, AXSApiError> = HashMap<String, Any>().also { body ->
        val params = mapOf(
            "appId" to apiDelegate.appId,
            "clientId" to apiDelegate.shortClientId
        )
        // The "app" section identifies the caller by apiDelegate's appId and shortClientId.
        body["app"] = params

        // createdOn is in milliseconds, while the region timestamps below are whole seconds, so
        // 5999 ms becomes 5 s.
        val meta = mapOf("createdOn" to System.currentTimeMillis())
        body["meta"] = meta

        // The "location" key appears only when the region has a geofence, and it holds that
        // geofence's own longitude and latitude.
        region.geofence?.let {
            val location = mapOf(
                "longitude" to it.longitude,
                "latitude" to it.latitude
            )

            body["location"] = location
        }

        // This is null when there is no geofence or it has no coordinates. Each point gets its own
        // timestamp in seconds, taken as it is mapped.
        val coordinates = region.geofence?.coordinates?.let { coordinates ->
            coordinates.map { coordinate ->
                mapOf(
                    "longitude" to coordinate.longitude,
                    "latitude" to coordinate.latitude,
                    "timestamp" to System.currentTimeMillis() / 1000
                )
            }
        }

        // Falling back to an empty list keeps the "coordinates" key present in every region
        // payload.
        val regionMap = hashMapOf<String, Any>(
            "typeId" to region.type.value,
            "id" to region.id,
            "action" to action.value,
            "timestamp" to System.currentTimeMillis() / 1000,
            "coordinates" to (coordinates ?: listOf())
        )

        body["region"] = regionMap

        // The "user" section is left out entirely while userId is null.
        apiDelegate.userId?.let {
            val user = mapOf("userId" to it)
            body["user"] = user
        }
    }.let { body ->
        AXSRequest(
            buildUrl(ApiType.Identity, ENDPOINT_POST_IDENTITY_LOCATION),
            AXSRequest.Method.POST,
            query = getQuery(),
            body = body.toJson(),
            responseReader = { },
            errorReader = AXSRequest.defaultErrorReader
        )
    }.let {
        // Required parameters are added only after the full request exists, as the last step.
        addRequiredParameters(it)
    }

    /**
     * Updates identity [updateIdentity]
     */
    fun updateIdentity(identity: AXSIdentity): AXSRequest<Unit, AXSApiError> =
        AXSRequest(
            buildUrl(ApiType.Identity, ENDPOINT_UPDATE_IDENTITY),
            AXSRequest.Method.POST,
            query = getQuery(),
            body = identity.toJson(),
            additionalHeaders = hashMapOf("AXSSDK-Version" to "4.14"),
            responseReader = { },
            errorReader = AXSRequest.defaultErrorReader
        ).let {
            addRequiredParameters(it)
        }

    /**
     * Link Identity [linkIdentity]
     */
    fun linkIdentity(
        identity: AXSIdentity
    ): AXSRequest<Unit, AXSApiError> = AXSRequest(
        buildUrl(ApiType.Identity, ENDPOINT_LINK_IDENTITY),
        AXSRequest.Method.POST,
        query = getQuery(),
        body = identity.toJson(),
        responseReader = { },
        errorReader = AXSRequest.defaultErrorReader
    ).let {
        addRequiredParameters(it)
    }

    /**
     * Posts identity location [updateLocationForIdentity]
     */
    fun updateLocationForIdentity(
        location: Location
    ): AXSRequest<Unit, AXSApiError> = AXSRequest(
        buildUrl(ApiType.Identity, ENDPOINT_POST_IDENTITY_LOCATION),
        AXSRequest.Method.POST,
        query = getQuery(),
        body = location.toJson(),
        responseReader = { },
        errorReader = AXSRequest.defaultErrorReader
    ).let {
        // This uses the same endpoint as postIdentityLocation, but the body is only the Location's
        // own JSON, not the nested app, meta and region structure.
        addRequiredParameters(it)
    }

}
