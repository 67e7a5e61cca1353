/*
 * Lists the destinations a moment can be shared to, including a local download, each with two
 * analytics labels.
 */
package com.selrorel.core.analytics

import com.selrorel.core.analytics.AnalyticCodes.Companion.from

enum class ShareTarget(private val codes: AnalyticCodes) {
    Facebook(from("Facebook", "facebook")),
    Twitter(from("Twitter", "twitter")),
    /**
     * Both labels for this constant start with a digit, unlike every other constant here.
     */
    Fsof(from("15SOF", "15sof")),
    Instagram(from("Instagram", "instagram")),
    Download(from("Download", "download"));

    val mixpanelCode: String
        get() = codes.mixpanelCode

    val firebaseCode: String
        get() = codes.firebaseCode
}
