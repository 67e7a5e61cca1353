/*
 * Keeps the consenting-parent screen state (entered initials, loading flag, validity) as an
 * actor-reducer store. ActorImpl turns each Wish into zero, one or two Effects. ReducerImpl folds
 * each Effect into a new State. IntegrationEventPublisherImpl emits an IntegrationEvent only for
 * ConsentingParentUpdated. BootstrapperImpl seeds the store from OnboardingStore: it emits the
 * stored parental consent text and turns onboarding upload news into loading start and finish
 * wishes.
 */
package com.selrorel.sdk.screen.onboarding.consentingparent

import com.selrorel.sdk.mvi.store.ActorReducerStore
import com.selrorel.sdk.screen.onboarding.OnboardingStore
import io.reactivex.Observable
import javax.inject.Inject

class ConsentingParentStore @Inject constructor(
    bootstrapperImpl: BootstrapperImpl
) : ActorReducerStore<ConsentingParentStore.Wish, ConsentingParentStore.Effect, ConsentingParentStore.State, Unit, ConsentingParentStore.IntegrationEvent>(
    initialState = State(),
    bootstrapper = bootstrapperImpl,
    actor = ActorImpl(),
    reducer = ReducerImpl(),
    integrationEventPublisher = IntegrationEventPublisherImpl()
) {
    data class State(
        val initials: String = "",
        val isLoading: Boolean = false,
        val isInitialsValid: Boolean = false
    )

    sealed class Wish {
        data class SetInitials(val initials: String) : Wish()
        data class SetParentalConsentText(val initials: String) : Wish()
        object Submit : Wish()

        object StartLoadData : Wish()
        object LoadDataCompleted : Wish()
    }

    sealed class Effect {
        data class InitialsUpdated(val initials: String) : Effect()
        data class SetParentalConsentText(val initials: String) : Effect()
        data class InitialsValidated(val isValid: Boolean) : Effect()
        data class ConsentingParentUpdated(val initials: String) : Effect()
        object StartedLoadData : Effect()
        object LoadDataCompleted : Effect()
    }

    sealed class IntegrationEvent {
        data class ConsentingParentUpdated(val initials: String) : IntegrationEvent()
    }

    class ActorImpl : (State, Wish) -> Observable<out Effect> {
        /**
         * SetInitials emits InitialsUpdated before InitialsValidated, so between the two
         * reductions the state holds the new initials with the previous validity flag.
         */
        override fun invoke(state: State, wish: Wish): Observable<out Effect> = when (wish) {
            is Wish.SetInitials -> Observable.just(
                Effect.InitialsUpdated(wish.initials),
                Effect.InitialsValidated(wish.initials.isValidInitials())
            )
            is Wish.SetParentalConsentText -> Observable.just(Effect.SetParentalConsentText(wish.initials))
            // Submit takes the initials from state, not from the wish; while isInitialsValid is
            // false nothing is emitted, so no integration event follows.
            Wish.Submit -> if (state.isInitialsValid) Observable.just(Effect.ConsentingParentUpdated(state.initials)) else Observable.empty()
            Wish.StartLoadData -> Observable.just(Effect.StartedLoadData)
            Wish.LoadDataCompleted -> Observable.just(Effect.LoadDataCompleted)
        }

        /**
         * The whole string must be 2 to 4 ASCII letters: "AB" and "abcd" pass, while "A", "ABCDE",
         * "A.B" and non-Latin letters fail.
         */
        private fun String.isValidInitials() = matches(Regex("^[a-zA-Z]{2,4}$"))
    }

    class ReducerImpl : (State, Effect) -> State {
        /**
         * SetParentalConsentText writes into initials without touching isInitialsValid, so after
         * bootstrap the initials hold the consent text and Submit stays blocked until a
         * SetInitials revalidates. ConsentingParentUpdated leaves state as is and only matters to
         * the publisher.
         */
        override fun invoke(state: State, effect: Effect): State = when (effect) {
            is Effect.InitialsUpdated -> state.copy(initials = effect.initials)
            is Effect.SetParentalConsentText -> state.copy(initials = effect.initials)
            is Effect.InitialsValidated -> state.copy(isInitialsValid = effect.isValid)
            is Effect.StartedLoadData -> state.copy(isLoading = true)
            is Effect.LoadDataCompleted -> state.copy(isLoading = false)
            is Effect.ConsentingParentUpdated -> state
        }
    }

    class IntegrationEventPublisherImpl :
        Function3<Wish, Effect, State, IntegrationEvent?> {
        override fun invoke(wish: Wish, effect: Effect, state: State): IntegrationEvent? =
            when (effect) {
                is Effect.ConsentingParentUpdated -> IntegrationEvent.ConsentingParentUpdated(effect.initials)
                else -> null
            }
    }

    class BootstrapperImpl @Inject constructor(
        onboardingStore: OnboardingStore
    ) : () -> Observable<Wish> {
        /**
         * Only these four news types pass. StartedUploadUserData becomes StartLoadData, and the
         * other three, including ApiError and NoNetworkError, become LoadDataCompleted, so an
         * error also clears isLoading.
         */
        private val onboardingNewsObservable = Observable.wrap(onboardingStore.news)
            .filter {
                it is OnboardingStore.News.UploadUserDataCompleted
                        || it is OnboardingStore.News.StartedUploadUserData
                        ||it is OnboardingStore.News.ApiError
                        || it is OnboardingStore.News.NoNetworkError
            }
            .map {
                when (it) {
                    OnboardingStore.News.StartedUploadUserData -> Wish.StartLoadData
                    else -> Wish.LoadDataCompleted
                }
            }

        /**
         * The onboarding state is read once, when BootstrapperImpl is constructed, not on each
         * subscription; a null consent text becomes an empty string.
         */
        private val setParentalConsentTextObservable = Observable.just(
            Wish.SetParentalConsentText(
                onboardingStore.state.model.parentalConsentText ?: ""
            )
        )

        override fun invoke(): Observable<Wish> =
            Observable.merge(setParentalConsentTextObservable, onboardingNewsObservable)
    }
}
