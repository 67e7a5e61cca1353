package com.selrorel.sdk.screen.events

internal object UpdateEventsFromServerErrorMapper : (Throwable) -> EventsLoadingStore.Effect by { error ->
    EventsLoadingStore.Effect.GetErrorUnknownError(
        error,
        "EventsLoadingStore::updateEventsFromServer"
    )
}
