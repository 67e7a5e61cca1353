/*
 * Lists the places a viewed media item can come from, each paired with two analytics labels.
 */
package com.selrorel.core.analytics

import com.selrorel.core.analytics.AnalyticCodes.Companion.from

enum class MediaSource constructor(private val codes: AnalyticCodes) {
    MyFame(from("My Fame", "my_fame")),
    FriendsFame(from("Friend Fame", "friend_fame")),
    HallOfFame(from("Hall of Fame", "hall_of_fame"));

    val mixpanelCode: String
        get() = codes.mixpanelCode

    val firebaseCode: String
        get() = codes.firebaseCode
}
