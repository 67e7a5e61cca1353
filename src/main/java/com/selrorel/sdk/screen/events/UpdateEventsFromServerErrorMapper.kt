/*
 * Converts any server-update error into an unknown-error effect whose tag names
 * updateEventsFromServer.
 */
package com.selrorel.sdk.screen.events

object UpdateEventsFromServerErrorMapper : (Throwable) -> EventsLoadingStore.Effect by { error ->
    EventsLoadingStore.Effect.GetErrorUnknownError(
        error,
        "EventsLoadingStore::updateEventsFromServer"
    )
}
