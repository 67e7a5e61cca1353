/*
 * Maps any throwable to an unknown-error effect labelled with the attended-events load at start.
 */
package com.selrorel.sdk.screen.events

object LoadAttendedEventsErrorMapper : (Throwable) -> EventsStore.Effect {
    override fun invoke(it: Throwable) =
            EventsStore.Effect.GetErrorUnknownError(it, "EventsStore::loadAttendedEventsOnStart")
}
