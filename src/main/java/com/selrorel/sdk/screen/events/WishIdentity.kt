package com.selrorel.sdk.screen.events

/** Passes each wish through unchanged. */
object WishIdentity : (EventsLoadingStore.Wish) -> EventsLoadingStore.Wish by { it }
