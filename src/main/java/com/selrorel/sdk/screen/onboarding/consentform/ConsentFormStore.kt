/*
 * Holds the consent form screen's state and reacts to user wishes and to the onboarding upload's
 * progress. The bootstrapper turns OnboardingStore news into load wishes, and the actor maps each
 * wish to exactly one effect. The reducer folds effects into State, while two publishers derive
 * one-off News and IntegrationEvent values from the same effects.
 */
package com.selrorel.sdk.screen.onboarding.consentform

import com.selrorel.sdk.mvi.store.ActorReducerStore
import com.selrorel.sdk.screen.onboarding.OnboardingStore
import io.reactivex.Observable
import javax.inject.Inject

/**
 * Only the bootstrapper is injected; the actor, reducer and publishers are stateless and built
 * here for each store.
 */
class ConsentFormStore @Inject constructor(
    bootstrapper: BootStrapperImpl,
) : ActorReducerStore<
        ConsentFormStore.Wish,
        ConsentFormStore.Effect,
        ConsentFormStore.State,
        ConsentFormStore.News,
        ConsentFormStore.IntegrationEvent>(
    initialState = State(),
    bootstrapper = bootstrapper,
    actor = ActorImpl(),
    reducer = ReducerImpl(),
    newsPublisher = NewsPublisherImpl(),
    integrationEventPublisher = IntegrationEventPublisherImpl()
) {

    /**
     * Both flags start false, so the agree action is disabled and no loading is shown until an
     * effect changes them.
     */
    data class State(
        val isAgreeEnabled: Boolean = false,
        val isLoading: Boolean = false
    )

    sealed class Wish {
        object AgreeToTerms : Wish()
        object EnableAgree : Wish()
        object ProceedToExit : Wish()
        object StartLoadData : Wish()
        object LoadDataCompleted : Wish()
    }

    sealed class Effect {
        object AgreeToTerms : Effect()
        object EnableAgree : Effect()
        object ProceedToExit : Effect()
        object StartedLoadData : Effect()
        object LoadDataCompleted : Effect()
    }

    sealed class News {
        object RequestToExit : News()
    }

    sealed class IntegrationEvent {
        object ConsentFormCompleted : IntegrationEvent()
    }

    class BootStrapperImpl @Inject constructor(
        private val onboardingStore: OnboardingStore
    ) : () -> Observable<Wish> {
        override fun invoke(): Observable<ConsentFormStore.Wish> {
            // Only four OnboardingStore news types pass the filter; any other news is dropped
            // here.
            return Observable.wrap(onboardingStore.news)
                .filter() { news ->
                    news is OnboardingStore.News.UploadUserDataCompleted ||
                            news is OnboardingStore.News.StartedUploadUserData ||
                            news is OnboardingStore.News.ApiError ||
                            news is OnboardingStore.News.NoNetworkError
                }
                .map { news ->
                    if (news is OnboardingStore.News.StartedUploadUserData) {
                        Wish.StartLoadData
                    } else {
                        Wish.LoadDataCompleted
                    }
                }
        }
    }

    /**
     * Each wish has a one-to-one effect and the current state is ignored, so every wish yields a
     * single-item Observable.
     */
    class ActorImpl : (State, Wish) -> Observable<out Effect> {
        override fun invoke(state: State, wish: Wish): Observable<out Effect> {
            return when (wish) {
                Wish.AgreeToTerms -> Observable.just(Effect.AgreeToTerms)
                Wish.EnableAgree -> Observable.just(Effect.EnableAgree)
                Wish.ProceedToExit -> Observable.just(Effect.ProceedToExit)
                Wish.StartLoadData -> Observable.just(Effect.StartedLoadData)
                Wish.LoadDataCompleted -> Observable.just(Effect.LoadDataCompleted)
            }
        }
    }

    class ReducerImpl : (State, Effect) -> State {

        /**
         * No effect sets isAgreeEnabled back to false, so once enabled it stays on for this
         * store's lifetime.
         */
        override fun invoke(state: State, effect: Effect): State {
            return when (effect) {
                Effect.EnableAgree -> state.copy(isAgreeEnabled = true)
                Effect.StartedLoadData -> state.copy(isLoading = true)
                Effect.LoadDataCompleted -> state.copy(isLoading = false)
                // These two effects do not change state; their only output comes from the
                // integration event and news publishers.
                Effect.AgreeToTerms,
                Effect.ProceedToExit -> state
            }
        }
    }

    class IntegrationEventPublisherImpl :
        Function3<Wish, Effect, State, IntegrationEvent?> {
        override fun invoke(wish: Wish, effect: Effect, state: State): IntegrationEvent? {
            // Only AgreeToTerms produces ConsentFormCompleted; every other effect returns null.
            return if (effect is Effect.AgreeToTerms) IntegrationEvent.ConsentFormCompleted else null
        }
    }

    class NewsPublisherImpl : Function3<Wish, Effect, State, News?> {
        override fun invoke(wish: Wish, effect: Effect, state: State): News? {
            // Only ProceedToExit produces RequestToExit; every other effect returns null.
            return if (effect is Effect.ProceedToExit) News.RequestToExit else null
        }
    }


}
