/*
 * Holds the onboarding name-entry screen's state: first and last name, a validity flag for each,
 * and a loading flag. Each Wish goes to ActorImpl, which reads the current State and emits zero or
 * more Effects. ReducerImpl folds each Effect into a new State, and IntegrationEventPublisherImpl
 * turns the NameUpdated effect into an outward event. BootstrapperImpl seeds the store with the
 * name OnboardingStore already holds and turns its upload news into loading wishes. Validity
 * always comes from isValidPersonName, computed in the actor for typed edits and in the reducer
 * for SetName.
 */
package com.selrorel.sdk.screen.onboarding.entername

import com.selrorel.sdk.extensions.isValidPersonName
import com.selrorel.sdk.mvi.store.ActorReducerStore
import com.selrorel.sdk.screen.onboarding.OnboardingStore
import com.selrorel.sdk.screen.onboarding.entername.EnterNameStore.ActorImpl
import com.selrorel.sdk.screen.onboarding.entername.EnterNameStore.BootstrapperImpl
import com.selrorel.sdk.screen.onboarding.entername.EnterNameStore.Effect
import com.selrorel.sdk.screen.onboarding.entername.EnterNameStore.IntegrationEvent
import com.selrorel.sdk.screen.onboarding.entername.EnterNameStore.IntegrationEventPublisherImpl
import com.selrorel.sdk.screen.onboarding.entername.EnterNameStore.ReducerImpl
import com.selrorel.sdk.screen.onboarding.entername.EnterNameStore.State
import com.selrorel.sdk.screen.onboarding.entername.EnterNameStore.Wish

import io.reactivex.Observable

import javax.inject.Inject

class EnterNameStore @Inject constructor(
    bootstrapper: BootstrapperImpl
) : ActorReducerStore<
    Wish,
    Effect,
    State,
    Unit,
    IntegrationEvent>(
    initialState = State(),
    bootstrapper = bootstrapper,
    actor = ActorImpl(),
    reducer = ReducerImpl(),
    integrationEventPublisher = IntegrationEventPublisherImpl()
) {

    /**
     * Starts empty with both validity flags false, so SubmitIfValid does nothing until both names
     * have passed validation.
     */
    data class State(
        val firstName: String = "",
        val lastName: String = "",
        val isFirstNameValid: Boolean = false,
        val isLastNameValid: Boolean = false,
        val isLoading: Boolean = false
    )

    sealed class Wish {
        object Submit : Wish()
        data class UpdateFirstName(val firstName: String) : Wish()
        data class UpdateLastName(val lastName: String) : Wish()
        data class SetName(val firstName: String, val lastName: String) : Wish()
        object StartLoadData : Wish()
        object LoadDataCompleted : Wish()
        object SubmitIfValid : Wish()
    }

    sealed class Effect {
        data class NameUpdated(val firstName: String, val lastName: String) : Effect()
        data class FirstNameUpdated(val firstName: String) : Effect()
        data class FirstNameValidated(val isValid: Boolean) : Effect()
        data class LastNameUpdated(val lastName: String) : Effect()
        data class LastNameValidated(val isValid: Boolean) : Effect()
        data class SetName(val firstName: String, val lastName: String) : Effect()
        object StartedLoadData : Effect()
        object LoadDataCompleted : Effect()
    }

    sealed class IntegrationEvent {
        data class NameUpdated(val firstName: String, val lastName: String) : IntegrationEvent()
    }

    class ActorImpl : (State, Wish) -> Observable<out Effect> {

        /**
         * A typed edit emits the new text and then its validity, in that order, so the reducer
         * stores the text before the flag. For example, UpdateFirstName("Ann") yields
         * FirstNameUpdated("Ann") and then FirstNameValidated("Ann".isValidPersonName()).
         */
        override fun invoke(state: State, wish: Wish): Observable<out Effect> =
            when (wish) {
                is Wish.SetName -> Observable.just(
                    Effect.SetName(
                        firstName = wish.firstName,
                        lastName = wish.lastName
                    )
                )
                is Wish.UpdateFirstName -> Observable.just(
                    Effect.FirstNameUpdated(firstName = wish.firstName),
                    Effect.FirstNameValidated(isValid = wish.firstName.isValidPersonName())
                )
                is Wish.UpdateLastName -> Observable.just(
                    Effect.LastNameUpdated(lastName = wish.lastName),
                    Effect.LastNameValidated(isValid = wish.lastName.isValidPersonName())
                )
                // Publishes the current names whatever the validity flags say.
                Wish.Submit -> Observable.just(
                    Effect.NameUpdated(
                        firstName = state.firstName,
                        lastName = state.lastName
                    )
                )
                // Example: isFirstNameValid true and isLastNameValid false takes the empty branch,
                // so no effect reaches the reducer and no integration event is published.
                Wish.SubmitIfValid -> if (state.isFirstNameValid && state.isLastNameValid) {
                    Observable.just(
                        Effect.NameUpdated(
                            firstName = state.firstName,
                            lastName = state.lastName
                        )
                    )
                } else {
                    Observable.empty()
                }
                Wish.StartLoadData -> Observable.just(Effect.StartedLoadData)
                Wish.LoadDataCompleted -> Observable.just(Effect.LoadDataCompleted)
            }
    }

    class ReducerImpl : (State, Effect) -> State {

        /**
         * NameUpdated falls to the else branch and leaves every field unchanged, because it only
         * feeds the publisher. SetName sets both names and computes both validity flags in one
         * step, unlike the two-effect typed-edit path.
         */
        override fun invoke(state: State, effect: Effect): State =
            when (effect) {
                is Effect.FirstNameUpdated -> state.copy(
                    firstName = effect.firstName
                )
                is Effect.FirstNameValidated -> state.copy(
                    isFirstNameValid = effect.isValid
                )
                is Effect.LastNameUpdated -> state.copy(
                    lastName = effect.lastName
                )
                is Effect.LastNameValidated -> state.copy(
                    isLastNameValid = effect.isValid
                )
                is Effect.SetName -> state.copy(
                    firstName = effect.firstName,
                    lastName = effect.lastName,
                    isFirstNameValid = effect.firstName.isValidPersonName(),
                    isLastNameValid = effect.lastName.isValidPersonName()
                )
                // isLoading is a single flag, not a counter: two StartedLoadData followed by one
                // LoadDataCompleted leave it false.
                Effect.StartedLoadData -> state.copy(isLoading = true)
                Effect.LoadDataCompleted -> state.copy(isLoading = false)
                else -> state.copy()
            }
    }

    /**
     * Only NameUpdated yields an event, so events leave the store only after Submit or a passing
     * SubmitIfValid. Returning null publishes nothing.
     */
    class IntegrationEventPublisherImpl : (Wish, Effect, State) -> IntegrationEvent? {
        override fun invoke(action: Wish, effect: Effect, state: State) =
            when (effect) {
                is Effect.NameUpdated -> IntegrationEvent.NameUpdated(
                    firstName = effect.firstName,
                    lastName = effect.lastName
                )
                else -> null
            }
    }

    class BootstrapperImpl @Inject constructor(
        onboardingStore: OnboardingStore
    ) : () -> Observable<Wish> {

        // Only upload-related news drive the loading state of this screen
        private val onboardingNewsObservable = Observable.wrap(onboardingStore.news).filter { news ->
            when (news) {
                // ApiError is matched by type; the other three news values are matched by
                // equality.
                OnboardingStore.News.UploadUserDataCompleted,
                OnboardingStore.News.StartedUploadUserData,
                is OnboardingStore.News.ApiError,
                OnboardingStore.News.NoNetworkError -> true
                else -> false
            }
        }.map { news ->
            if (news == OnboardingStore.News.StartedUploadUserData) {
                // Only the start notice turns loading on. Completion and both error kinds map to
                // LoadDataCompleted, so a failed upload also clears isLoading.
                Wish.StartLoadData
            } else {
                Wish.LoadDataCompleted
            }
        }

        /**
         * Observable.just reads the names when BootstrapperImpl is constructed, not on
         * subscription, so later OnboardingStore changes are not seen here. Null names become
         * empty strings.
         */
        private val setNameObservable = Observable.just(
            Wish.SetName(
                firstName = onboardingStore.state.model.firstName ?: "",
                lastName = onboardingStore.state.model.lastName ?: ""
            )
        )

        /**
         * Emits the SetName snapshot as soon as it is subscribed, then forwards loading wishes as
         * onboarding news arrives.
         */
        override fun invoke(): Observable<Wish> = Observable.merge<Wish>(
            setNameObservable,
            onboardingNewsObservable
        )
    }
}
