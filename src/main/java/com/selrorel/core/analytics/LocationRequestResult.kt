/*
 * Names the possible outcomes of a location request, each mapped to a pair of analytics labels for
 * reporting.
 */
package com.selrorel.core.analytics

import com.selrorel.core.analytics.AnalyticCodes.Companion.from

enum class LocationRequestResult(private val codes: AnalyticCodes) {
    Success(from("Success", "success")),
    Timeout(from("Timeout", "timeout")),
    ServicesTurnedOff(from("Location services turned off", "services_turned_off")),
    ServicesNotAvailable(from("Location services not available", "services_not_available")),
    NoPermission(from("Location services not permitted", "services_not_permitted")),
    CantConnectToPlayServices(from("Can't connect to Play Services", "cant_connect_to_services"));

    /**
     * Both getters read through to the wrapped AnalyticCodes, so each constant's label pair is
     * fixed where it is declared above.
     */
    val mixpanelCode: String
        get() = codes.mixpanelCode

    val firebaseCode: String
        get() = codes.firebaseCode
}
