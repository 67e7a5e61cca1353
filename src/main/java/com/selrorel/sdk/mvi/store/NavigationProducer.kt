/*
 * Returns the effect when it is a NavEvent, else null, ignoring action and state.
 */
package com.selrorel.sdk.mvi.store

inline fun <Effect, reified NavEvent> publishNavigationEvent(action: Any, effect: Effect, state: Any): NavEvent? =
    effect as? NavEvent
