/*
 * Replaces the user's selfie: a ReplaceSelfie wish carries a file path into the actor, which
 * uploads it through the selfie repository and emits effects for start, completion or failure. The
 * reducer returns the single data-less State unchanged, so effects matter only through news and
 * navigation. The news publisher turns each effect into a one-off news item for the screen. The
 * completion effect is also a NavigationEvent, and the dispatcher given to the NavigationProcessor
 * maps it to a command that goes back to the main menu.
 */
package com.selrorel.sdk.screen.selfie

import com.selrorel.sdk.screen.selfie.ReplaceSelfieStore.Wish
import com.selrorel.sdk.screen.selfie.ReplaceSelfieStore.Effect
import com.selrorel.sdk.screen.selfie.ReplaceSelfieStore.State
import com.selrorel.sdk.screen.selfie.ReplaceSelfieStore.News
import com.selrorel.sdk.screen.selfie.ReplaceSelfieStore.NavigationEvent
import com.selrorel.core.repository.selfie.ISelfieRepository
import com.selrorel.core.tools.rx.IRxSchedulersProvider
import com.selrorel.sdk.mvi.ActorErrorHandler
import com.selrorel.sdk.mvi.newslistener.ErrorNewsListener
import com.selrorel.sdk.mvi.store.BaseStore
import com.selrorel.sdk.mvi.store.IntegrationBinder
import com.selrorel.sdk.mvi.store.NavigationProcessor
import com.selrorel.sdk.mvi.store.publishNavigationEvent
import com.selrorel.sdk.navigation.ChildNavigationDispatcher
import com.selrorel.sdk.navigation.INavigationEvent
import com.selrorel.sdk.navigation.IParentNavigationDispatcher
import com.selrorel.sdk.navigation.NavigationCommand
import com.selrorel.sdk.navigation.SdkScreen
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.functions.Consumer
import javax.inject.Inject

/**
 * Wish serves as both wish and action type, so wishToAction passes each wish through unchanged to
 * the actor and news publisher.
 */
class ReplaceSelfieStore @Inject constructor(
    actor: ActorImpl,
    replaceSelfieNavigationDispatcher: ReplaceSelfieNavigationDispatcher
) : BaseStore<Wish, Wish, Effect, State, News, Any, NavigationEvent>(
    initialState = State,
    wishToAction = { it },
    actor = actor,
    reducer = ReducerImpl(),
    newsPublisher = NewsPublisherImpl(),
    navigationProcessor = NavigationProcessor(::publishNavigationEvent, replaceSelfieNavigationDispatcher)
) {

    sealed class Wish {
        data class ReplaceSelfie constructor(val filePath: String) : Wish()
    }

    sealed class Effect {
        object StartedUploadingSelfie : Effect()
        data class SelfieUploadingError constructor(val error: Throwable, val errorDetails: String) : Effect()
        /**
         * Being the only type that implements NavigationEvent, this effect lets the dispatcher's
         * when over NavigationEvent stay exhaustive with a single branch.
         */
        object UploadingSelfieCompleted : Effect(), NavigationEvent
        object NoNetwork : Effect()
    }


    sealed class News {
        object StartedUploadingSelfie : News()
        object UploadingSelfieCompleted : News()
        /**
         * The ErrorNewsListener marker interfaces classify error news, with ApiError as an unknown
         * error and NoNetworkError as a no-connection error.
         */
        data class ApiError constructor(override val error: Throwable, override val errorDetails: String) : News(),
            ErrorNewsListener.IUnknownError

        data class GetAccountError constructor(override val error: Throwable, override val errorDetails: String) : News(),
            ErrorNewsListener.IUnknownError

        object NoNetworkError : News(), ErrorNewsListener.INoConnectionError
    }


    class ActorImpl @Inject constructor(
        private val schedulers: IRxSchedulersProvider,
        private val selfieRepository: ISelfieRepository
    ) : Function2<State, Wish, Observable<out Effect>> {

        override fun invoke(state: State, wish: Wish): Observable<out Effect> {
            // The state is ignored. StartedUploadingSelfie is emitted first via startWith, then
            // UploadingSelfieCompleted only after the upload Completable finishes. The upload is
            // subscribed on the io scheduler and effects arrive on the Android thread.
            // onErrorReturn replaces any error with one final effect built by ActorErrorHandler
            // from NoNetwork or a SelfieUploadingError factory, then completes, so the stream
            // never ends in an error.
            return when (wish) {
                is Wish.ReplaceSelfie -> uploadSelfie(wish.filePath)
                    .andThen(Observable.just<Effect>(Effect.UploadingSelfieCompleted))
                    .startWith(Effect.StartedUploadingSelfie)
                    .subscribeOn(schedulers.io())
                    .observeOn(schedulers.androidThread())
                    .onErrorReturn(ActorErrorHandler<Effect>(Effect.NoNetwork) { Effect.SelfieUploadingError(it, "Can't upload replace seflie") })
            }
        }

        private fun uploadSelfie(filePath: String): Completable {
            return selfieRepository.uploadSelfieIfNeeded(filePath)
        }
    }

    class ReducerImpl : Function2<State, Effect, State> {
        override fun invoke(state: State, effect: Effect): State {
            // State holds no data, so every effect leaves the same instance and nothing is
            // re-rendered from state.
            return state
        }
    }

    class NewsPublisherImpl : Function3<Wish, Effect, State, News?> {
        override fun invoke(action: Wish, effect: Effect, state: State): News? {
            // Object effects are matched by equality and data-class effects by type. For example,
            // SelfieUploadingError(e, details) becomes ApiError(e, details), keeping the same
            // throwable and text.
            return when {
                effect == Effect.StartedUploadingSelfie -> News.StartedUploadingSelfie
                effect == Effect.NoNetwork -> News.NoNetworkError
                effect is Effect.SelfieUploadingError -> News.ApiError(effect.error, effect.errorDetails)
                effect is Effect.UploadingSelfieCompleted -> News.UploadingSelfieCompleted
                else -> null
            }
        }
    }

    class ReplaceSelfieNavigationDispatcher @Inject constructor(
        parentDispatcher: IParentNavigationDispatcher
    ) : ChildNavigationDispatcher<NavigationEvent>(parentDispatcher) {
        override fun processEvent(event: NavigationEvent): List<NavigationCommand> {
            return when (event) {
                // Upload completion yields a single BackTo(MainMenu) command, closing the
                // replace-selfie flow.
                Effect.UploadingSelfieCompleted -> listOf(NavigationCommand.BackTo(SdkScreen.MainMenu))
            }
        }
    }

    sealed interface NavigationEvent : INavigationEvent

    object State

    class ApplicationStateIntegrationBinder(wishConsumer: Consumer<Wish>) :
        IntegrationBinder<Wish>(
            wishConsumer = wishConsumer
        )
}
