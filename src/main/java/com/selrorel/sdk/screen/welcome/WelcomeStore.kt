/*
 * Runs the welcome screen's registration step as an actor-reducer store with empty state. For a
 * StartRegistration wish, the actor emits one RegistrationStarted effect and the reducer returns
 * the state unchanged. The publisher then turns that effect into a StartRegistration integration
 * event, which the welcome bindings forward to the authorization store.
 */
package com.selrorel.sdk.screen.welcome

import com.selrorel.sdk.mvi.store.ActorReducerStore
import io.reactivex.Observable
import javax.inject.Inject

class WelcomeStore @Inject constructor(
) : ActorReducerStore<
    WelcomeStore.Wish,
    WelcomeStore.Effect,
    WelcomeStore.State,
    Unit,
    WelcomeStore.IntegrationEvent
    >(
    initialState = State(),
    actor = ActorImpl(),
    reducer = ReducerImpl(),
    integrationEventPublisher = IntegrationEventPublisherImpl()
) {

    sealed class Wish {
        object StartRegistration : Wish()
    }

    sealed class Effect {
        object RegistrationStarted : Effect()
    }

    // Holds no data, so the reducer has nothing to change.
    class State

    sealed class IntegrationEvent {
        object StartRegistration : IntegrationEvent()
    }

    class ActorImpl() : (State, Wish) -> Observable<out Effect> {
        override fun invoke(state: State, wish: Wish): Observable<out Effect> {
            return when (wish) {
                Wish.StartRegistration -> {
                    Observable.just(Effect.RegistrationStarted)
                }
            }
        }
    }

    class ReducerImpl : (State, Effect) -> State {
        override fun invoke(state: State, effect: Effect): State {
            return state
        }
    }

    // RegistrationStarted is the only effect, so each StartRegistration wish publishes exactly one
    // integration event.
    class IntegrationEventPublisherImpl : (Wish, Effect, State) -> IntegrationEvent {
        override fun invoke(wish: Wish, effect: Effect, state: State): IntegrationEvent {
            return when (effect) {
                Effect.RegistrationStarted -> {
                    IntegrationEvent.StartRegistration
                }
            }
        }

    }
}
