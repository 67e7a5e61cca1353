/*
 * Tells whether a selfie was taken automatically or by hand for selfie events; the Automatic
 * constant's labels are shortened to auto.
 */
package com.selrorel.core.analytics

import com.selrorel.core.analytics.AnalyticCodes.Companion.from

enum class SelfieTakerType(private val codes: AnalyticCodes) {
    Automatic(from("Auto", "auto")),
    Manual(from("Manual", "manual"));

    val mixpanelCode: String
        get() = codes.mixpanelCode

    val firebaseCode: String
        get() = codes.firebaseCode
}
