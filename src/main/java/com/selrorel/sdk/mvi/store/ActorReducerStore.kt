/*
 * Configures BaseStore with an actor, a reducer and optional publishers, and gives it no
 * navigation processor. Each wish is passed on unchanged as the action, and the navigation event
 * type is fixed to INavigationEvent.
 */
package com.selrorel.sdk.mvi.store

import com.selrorel.sdk.navigation.INavigationEvent
import io.reactivex.Observable

open class ActorReducerStore<Wish : Any, Effect : Any, State : Any, News : Any, IntegrationEvent : Any>(
    initialState: State,
    bootstrapper: (() -> Observable<Wish>)? = null,
    actor: (State, Wish) -> Observable<out Effect>,
    reducer: (State, Effect) -> State,
    newsPublisher: ((Wish, Effect, State) -> News?)? = null,
    integrationEventPublisher: ((Wish, Effect, State) -> IntegrationEvent?)? = null
) : BaseStore<Wish, Wish, Effect, State, News, IntegrationEvent, INavigationEvent>(
    initialState = initialState,
    bootstrapper = bootstrapper,
    wishToAction = { wish -> wish },
    actor = actor,
    reducer = reducer,
    newsPublisher = newsPublisher,
    integrationEventPublisher = integrationEventPublisher
)
