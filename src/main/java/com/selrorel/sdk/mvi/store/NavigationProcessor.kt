/*
 * Pairs a function that picks a navigation event, or null, from an action, effect and state with
 * the dispatcher that receives such events.
 */
package com.selrorel.sdk.mvi.store

import com.selrorel.sdk.navigation.INavigationDispatcher
import com.selrorel.sdk.navigation.INavigationEvent

data class NavigationProcessor<in Action : Any, in Effect : Any, State : Any, NavEvent : INavigationEvent>(
    val navigationProducer: (action: Action, effect: Effect, state: State) -> NavEvent?,
    val navigationDispatcher: INavigationDispatcher<NavEvent>
)
