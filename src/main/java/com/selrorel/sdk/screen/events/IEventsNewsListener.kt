/*
 * Declares one-off UI effects that a host must implement: exiting, pausing media, scrolling a
 * tab's list and showing dialogs.
 */
package com.selrorel.sdk.screen.events

import com.selrorel.sdk.screen.events.enums.EventType

interface IEventsNewsListener {
    fun exit()
    fun onPausePlayMedia(eventType: EventType)
    fun hideWaitingFameAlerts()
    fun scrollToPosition(tabPosition: Int, scrollPosition: Int, smoothly: Boolean)
    fun showCancelCheckInDialog(eventId: Long)
    fun showCheckedInDialog()
    fun showDeleteMediaConfirmDialog(mediaId: Long, isVideo: Boolean)
    fun showRequestFame(eventId: Long)
}
