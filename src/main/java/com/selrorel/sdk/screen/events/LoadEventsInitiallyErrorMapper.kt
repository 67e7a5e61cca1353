/*
 * Wraps any error from the initial load as an unknown-error effect tagged with its source.
 */
package com.selrorel.sdk.screen.events

object LoadEventsInitiallyErrorMapper : (Throwable) -> EventsLoadingStore.Effect by { error ->
    EventsLoadingStore.Effect.GetErrorUnknownError(
        error,
        "EventsLoadingStore:::loadEventsInitially"
    )
}
