/*
 * Function that returns each events store wish unchanged, as passed in.
 */
package com.selrorel.sdk.screen.events

object WishIdentityFunction : (EventsStore.Wish) -> EventsStore.Wish {
    override fun invoke(wish: EventsStore.Wish) = wish
}
