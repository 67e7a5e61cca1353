/*
 * Deletes the user's account as soon as the store starts, with no user input. The bootstrapper
 * sends a single DeleteAccount wish. The actor calls the repository and emits AccountDeleted on
 * success, or NoNetwork or GetErrorUnknownError on failure. The reducer never changes state. Error
 * effects are published as News for error listeners, and AccountDeleted is published as an
 * IntegrationEvent that the bindings turn into a logout.
 */
package com.selrorel.sdk.screen.delete_account

import com.badoo.mvicore.element.Actor
import com.badoo.mvicore.element.Bootstrapper
import com.badoo.mvicore.element.NewsPublisher
import com.badoo.mvicore.element.Reducer
import com.selrorel.core.repository.user.UserStateRepository
import com.selrorel.sdk.mvi.ActorErrorHandler
import com.selrorel.sdk.mvi.newslistener.ErrorNewsListener
import com.selrorel.sdk.mvi.store.ActorReducerStore
import com.selrorel.sdk.screen.delete_account.DeleteAccountStore.Effect
import com.selrorel.sdk.screen.delete_account.DeleteAccountStore.IntegrationEvent
import com.selrorel.sdk.screen.delete_account.DeleteAccountStore.News
import com.selrorel.sdk.screen.delete_account.DeleteAccountStore.State
import com.selrorel.sdk.screen.delete_account.DeleteAccountStore.Wish
import io.reactivex.Observable
import java.util.concurrent.TimeUnit
import javax.inject.Inject

class DeleteAccountStore @Inject constructor(
    actor: ActorImpl,
) : ActorReducerStore<Wish, Effect, State, News, IntegrationEvent>(
    initialState = State(),
    bootstrapper = BootstrapperImpl(),
    actor = actor,
    reducer = ReducerImpl(),
    newsPublisher = NewsPublisherImpl(),
    integrationEventPublisher = IntegrationEventPublisherImpl(),
) {

    /**
     * Has no fields; the reducer returns the same instance every time.
     */
    class State

    sealed class Wish {
        object DeleteAccount : Wish()
    }

    sealed class Effect {
        object AccountDeleted : Effect()
        object NoNetwork : Effect()
        /**
         * errorDetails carries a fixed label naming where the error arose.
         */
        data class GetErrorUnknownError(val error: Throwable, val errorDetails: String) : Effect()
    }

    sealed class IntegrationEvent {
        object AccountDeleted : IntegrationEvent()
    }

    sealed class News {
        /**
         * Both news types implement ErrorNewsListener's no-connection and unknown-error types, so
         * error listeners can tell them apart.
         */
        object NoNetwork : News(), ErrorNewsListener.INoConnectionError
        data class ApiError(override val error: Throwable, override val errorDetails: String) : News(),
            ErrorNewsListener.IUnknownError
    }

    class BootstrapperImpl: Bootstrapper<Wish> {
        /**
         * Emits exactly once, so the deletion runs once per store creation.
         */
        override fun invoke(): Observable<Wish> = Observable.just(Wish.DeleteAccount)
    }

    class ActorImpl @Inject constructor(
        private val userStateRepository: UserStateRepository,
    ): Actor<State, Wish, Effect> {

        /**
         * The only wish leads straight to the deletion.
         */
        override fun invoke(state: State, wish: Wish): Observable<out Effect> =
            when (wish) {
                Wish.DeleteAccount -> deleteAccount()
            }


        /**
         * On success, the effect comes 3000 ms after the repository completes. Any error is turned
         * into a single effect by ActorErrorHandler, with NoNetwork as one outcome and
         * GetErrorUnknownError for others. The stream therefore ends normally rather than failing.
         */
        private fun deleteAccount(): Observable<out Effect> =
            userStateRepository
                .deleteAccount()
                .delay(3000L, TimeUnit.MILLISECONDS)
                .andThen(Observable.just<Effect>(Effect.AccountDeleted))
                .onErrorResumeNext { throwable: Throwable ->
                    Observable.just(
                        ActorErrorHandler(Effect.NoNetwork) {
                            Effect.GetErrorUnknownError(it, "DeleteAccountStore::deleteAccount")
                        }.apply(throwable)
                    )
                }
    }

    class ReducerImpl : Reducer<State, Effect> {
        /**
         * State has no fields, so every effect leaves it as is.
         */
        override fun invoke(state: State, effect: Effect): State = state
    }

    class NewsPublisherImpl @Inject constructor(): NewsPublisher<Wish, Effect, State, News> {
        /**
         * Only error effects yield news; AccountDeleted returns null and publishes nothing.
         */
        override fun invoke(action: Wish, effect: Effect, state: State): News? =
            when (effect) {
                Effect.NoNetwork -> News.NoNetwork
                is Effect.GetErrorUnknownError -> News.ApiError(effect.error, effect.errorDetails)
                else -> null
            }
    }

    class IntegrationEventPublisherImpl : NewsPublisher<Wish, Effect, State, IntegrationEvent> {
        /**
         * Only AccountDeleted becomes an integration event, and errors return null. Logout is
         * therefore requested only after a successful deletion.
         */
        override fun invoke(wish: Wish, effect: Effect, state: State): IntegrationEvent? =
            when (effect) {
                Effect.AccountDeleted -> IntegrationEvent.AccountDeleted
                else -> null
            }
    }
}
