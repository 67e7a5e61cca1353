/*
 * Looks up media ids across an event list; the first event holding the id wins.
 */
@file:JvmName("EventModelKt")

package com.selrorel.sdk.model.domain.event

fun List<EventModel>.findEventByMediaId(mediaId: Long): EventModel? {
    return this.firstOrNull { event -> event.mediaList.any { media -> media.mediaId == mediaId } }
}

/**
 * Returns null when no event holds the id.
 */
fun List<EventModel>.findMediaByMediaId(mediaId: Long): MediaModel? {
    val event = findEventByMediaId(mediaId) ?: return null
    return event.mediaList.firstOrNull { it.mediaId == mediaId }
}
