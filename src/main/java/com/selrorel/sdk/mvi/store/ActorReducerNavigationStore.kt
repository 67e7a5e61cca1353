/*
 * Configures BaseStore for stores that pass wishes straight to the actor, with optional news,
 * integration event and navigation publishing. Since each wish is passed on unchanged as the
 * action, the actor's input type is the wish type itself.
 */
package com.selrorel.sdk.mvi.store

import com.selrorel.sdk.navigation.INavigationEvent
import io.reactivex.Observable

open class ActorReducerNavigationStore<Wish : Any, Effect : Any, State : Any, News : Any, IntegrationEvent : Any, NavEvent : INavigationEvent>(
    initialState: State,
    bootstrapper: (() -> Observable<Wish>)? = null,
    actor: (State, Wish) -> Observable<out Effect>,
    reducer: (State, Effect) -> State,
    newsPublisher: ((Wish, Effect, State) -> News?)? = null,
    integrationEventPublisher: ((Wish, Effect, State) -> IntegrationEvent?)? = null,
    navigationProcessor: NavigationProcessor<Wish, Effect, State, NavEvent>? = null
) : BaseStore<Wish, Wish, Effect, State, News, IntegrationEvent, NavEvent>(
    initialState = initialState,
    bootstrapper = bootstrapper,
    wishToAction = { wish -> wish },
    actor = actor,
    reducer = reducer,
    newsPublisher = newsPublisher,
    integrationEventPublisher = integrationEventPublisher,
    navigationProcessor = navigationProcessor
)
