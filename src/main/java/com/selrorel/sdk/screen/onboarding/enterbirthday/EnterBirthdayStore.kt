/*
 * Runs the enter-birthday onboarding screen as an actor–reducer store. Wishes from the UI and from
 * BootstrapperImpl go to ActorImpl, which turns each one into one or two effects; ReducerImpl
 * folds each effect into State, and the publishers inspect each wish/effect/state triple. The
 * year, month and day text is only shape-checked as it is typed, while ValidateDate range-checks
 * the whole birthday already held in State. For that reason SetBirthday has to come before
 * ValidateDate. A passing check is sent outward as IntegrationEvent.BirthdayUpdated.
 */
package com.selrorel.sdk.screen.onboarding.enterbirthday

import com.selrorel.core.repository.user.UserRepository
import com.selrorel.sdk.mvi.store.ActorReducerStore
import com.selrorel.sdk.screen.onboarding.OnboardingStore
import io.reactivex.Observable
import java.util.Calendar
import java.util.Date
import javax.inject.Inject

/**
 * The store builds its own ActorImpl from the injected UserRepository instead of receiving an
 * injected actor.
 */
class EnterBirthdayStore @Inject constructor(
    bootstrapper: BootstrapperImpl,
    userRepository: UserRepository
) :
    ActorReducerStore<EnterBirthdayStore.Wish, EnterBirthdayStore.Effect, EnterBirthdayStore.State, EnterBirthdayStore.News, EnterBirthdayStore.IntegrationEvent>(
        initialState = State(),
        bootstrapper = bootstrapper,
        actor = ActorImpl(userRepository),
        reducer = ReducerImpl(),
        newsPublisher = NewsPublisherImpl(),
        integrationEventPublisher = IntegrationEventPublisherImpl()
    ) {

    /**
     * isValid reflects the whole-date check, and isValidYear/Month/Day reflect the per-field shape
     * checks; all start false.
     */
    data class State(
        val isLoading: Boolean = false,
        val name: String = "",
        val birthday: Date? = null,
        val isValid: Boolean = false,
        val isValidYear: Boolean = false,
        val isValidMonth: Boolean = false,
        val isValidDay: Boolean = false
    )

    sealed class Wish {
        data class SetName(val name: String) : Wish()
        data class SetBirthday(val date: Date?) : Wish()
        /**
         * Carries no date: the actor checks whatever birthday State holds when this wish is
         * processed.
         */
        object ValidateDate : Wish()
        data class SetYear(val year: String) : Wish()
        data class SetMonth(val month: String) : Wish()
        data class SetDay(val day: String) : Wish()
        object StartLoadData : Wish()
        object LoadDataCompleted : Wish()
    }

    /**
     * Has no subtypes, so NewsPublisherImpl can only return null.
     */
    sealed class News

    sealed class Effect {
        data class NameUpdated(val name: String) : Effect()
        data class BirthdayUpdated(val date: Date) : Effect()
        data class DateUpdated(val birthday: java.util.Date?) : Effect()
        data class DateValidated(val isValid: Boolean) : Effect()
        data class YearValidated(val isValid: Boolean) : Effect()
        data class MonthValidated(val isValid: Boolean) : Effect()
        data class DayValidated(val isValid: Boolean) : Effect()
        object StartedLoadData : Effect()
        object LoadDataCompleted : Effect()
    }

    sealed class IntegrationEvent {
        data class BirthdayUpdated(val birthday: Date) : IntegrationEvent()
    }

    class BootstrapperImpl @Inject constructor(onboardingStore: OnboardingStore) : () -> Observable<Wish> {

        /**
         * Observable.just captures firstName and birthDate when BootstrapperImpl is built, so
         * later changes in OnboardingStore are not replayed. A null firstName becomes an empty
         * name, while a null birthDate passes through as SetBirthday(null).
         */
        private val setNameAndBirthdayObservable: Observable<Wish> = Observable.just(
            Wish.SetName(onboardingStore.state.model.firstName.orEmpty()),
            Wish.SetBirthday(onboardingStore.state.model.birthDate)
        )

        // Upload start/finish news of the onboarding flow toggles the loading state here
        private val onboardingNewsObservable: Observable<Wish> = Observable.wrap(onboardingStore.news)
            .filter {
                // Both error kinds also map to LoadDataCompleted below, so a failed upload clears
                // isLoading just as a finished one does; any other news is dropped.
                it == OnboardingStore.News.UploadUserDataCompleted
                        || it == OnboardingStore.News.StartedUploadUserData
                        || it is OnboardingStore.News.ApiError || it == OnboardingStore.News.NoNetworkError
            }
            .map { if (it == OnboardingStore.News.StartedUploadUserData) Wish.StartLoadData else Wish.LoadDataCompleted }

        /**
         * The two seed wishes complete at once, while the merged stream stays open for as long as
         * the onboarding news source does.
         */
        override fun invoke(): Observable<Wish> {
            return Observable.merge(setNameAndBirthdayObservable, onboardingNewsObservable)
        }
    }

    class ActorImpl @Inject constructor(
        private val userRepository: UserRepository
    ) : (State, Wish) -> Observable<out Effect> {
        companion object {
            /**
             * Computed once, when the companion is first loaded: the current instant with only the
             * year changed to 1900, so the lower bound keeps that moment's month, day and time of
             * day.
             */
            val minDate: Date = Calendar.getInstance().apply { set(Calendar.YEAR, 1900) }.time
        }

        /**
         * Only ValidateDate reads State; every other wish maps straight to a single effect.
         */
        override fun invoke(state: State, wish: Wish): Observable<out Effect> = when (wish) {
            is Wish.ValidateDate -> validateDate(state.birthday)
            is Wish.SetBirthday -> Observable.just(Effect.DateUpdated(wish.date))
            is Wish.SetYear -> Observable.just(validateYear(wish.year))
            is Wish.SetMonth -> Observable.just(validateMonth(wish.month))
            is Wish.SetDay -> Observable.just(validateDay(wish.day))
            is Wish.SetName -> Observable.just(Effect.NameUpdated(wish.name))
            is Wish.StartLoadData -> Observable.just(Effect.StartedLoadData)
            is Wish.LoadDataCompleted -> Observable.just(Effect.LoadDataCompleted)
        }

        private fun validateDate(date: Date?): Observable<out Effect> {
            // Both bounds are strict, so a birthday equal to minDate or to the present instant
            // fails, as does a future date or null.
            return if (date == null ||
                !date.before(Date()) ||
                !date.after(minDate)
            ) {
                Observable.just(Effect.DateValidated(false))
            } else {
                // DateValidated(true) is reduced first. BirthdayUpdated leaves State unchanged and
                // only triggers IntegrationEvent.BirthdayUpdated.
                Observable.just(Effect.DateValidated(true), Effect.BirthdayUpdated(date))
            }
        }

        /**
         * Checks shape only: "1990" passes, "199" fails on length, "19a0" fails parsing, and
         * "-199" passes because toIntOrNull accepts a sign.
         */
        private fun validateYear(string: String): Effect = Effect.YearValidated(string.length == 4 && string.toIntOrNull() != null)

        /**
         * One or two characters that parse as a number, with no range check: "7" and "13" pass, ""
         * and "123" fail.
         */
        private fun validateMonth(string: String): Effect = Effect.MonthValidated((1..2).contains(string.length) && string.toIntOrNull() != null)

        /**
         * Same rule as the month: "31" and "45" both pass, while "3x" fails.
         */
        private fun validateDay(string: String): Effect = Effect.DayValidated((1..2).contains(string.length) && string.toIntOrNull() != null)
    }

    class ReducerImpl : (State, Effect) -> State {
        /**
         * DateUpdated sets isValid to true for any date, null included, so the flag reflects the
         * range check only after a later ValidateDate; BirthdayUpdated returns the state
         * untouched.
         */
        override fun invoke(state: State, effect: Effect) = when (effect) {
            is Effect.NameUpdated -> state.copy(name = effect.name)
            is Effect.DateUpdated -> state.copy(birthday = effect.birthday, isValid = true)
            is Effect.DateValidated -> state.copy(isValid = effect.isValid)
            is Effect.YearValidated -> state.copy(isValidYear = effect.isValid)
            is Effect.MonthValidated -> state.copy(isValidMonth = effect.isValid)
            is Effect.DayValidated -> state.copy(isValidDay = effect.isValid)
            is Effect.BirthdayUpdated -> state
            is Effect.StartedLoadData -> state.copy(isLoading = true)
            is Effect.LoadDataCompleted -> state.copy(isLoading = false)
        }
    }

    class NewsPublisherImpl : (Wish, Effect, State) -> News? {
        override fun invoke(wish: Wish, effect: Effect, state: State): News? {
            return null
        }
    }

    class IntegrationEventPublisherImpl : (Wish, Effect, State) -> IntegrationEvent? {
        override fun invoke(wish: Wish, effect: Effect, state: State): IntegrationEvent? {
            // Only a BirthdayUpdated effect, which comes solely from a passing validateDate,
            // leaves the store; every other effect yields null.
            return when (effect) {
                is Effect.BirthdayUpdated -> IntegrationEvent.BirthdayUpdated(effect.date)
                else -> null
            }
        }
    }
}
