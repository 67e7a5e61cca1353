package com.selrorel.sdk.screen.events

/** Passes each wish through unchanged. */
internal object WishIdentity : (EventsLoadingStore.Wish) -> EventsLoadingStore.Wish by { it }
