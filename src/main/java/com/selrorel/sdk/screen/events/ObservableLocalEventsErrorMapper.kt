/*
 * Turns any error into an unknown-error effect tagged with the observableLocalEvents source.
 */
package com.selrorel.sdk.screen.events

object ObservableLocalEventsErrorMapper : (Throwable) -> EventsLoadingStore.Effect by { error ->
    EventsLoadingStore.Effect.GetErrorUnknownError(error, "EventsLoadingStore::observableLocalEvents")
}
