/*
 * Media search states for an event, chosen by EventModel's status getter.
 */
package com.selrorel.sdk.model.domain.event

enum class MediaSearchingStatus {
    NotCheckedIn,
    AlreadyNoSearching,
    Searching,
    SearchingLong,
    MediaFound,
    FutureEvent
}
