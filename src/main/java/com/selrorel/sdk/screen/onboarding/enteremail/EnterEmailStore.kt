/*
 * Runs the email step of onboarding as a store. Wishes come from the UI or the bootstrapper, the
 * actor turns them into effects, and the reducer folds each effect into State. Each effect may
 * also yield a News item or an IntegrationEvent. The bootstrapper fills in the email from the
 * onboarding store and copies that store's upload progress into a loading flag. Submit checks the
 * connection and saves the email through the user repository, and any failure becomes an error
 * message or no-network news.
 */
package com.selrorel.sdk.screen.onboarding.enteremail

import com.selrorel.core.exceptions.isNoConnectionError
import com.selrorel.core.extensions.emptyString
import com.selrorel.core.repository.ConnectionChecker
import com.selrorel.core.repository.user.IUserRepository
import com.selrorel.core.repository.user.UserRepository
import com.selrorel.core.tools.resource.IResourceProvider
import com.selrorel.core.tools.rx.IRxSchedulersProvider
import com.selrorel.sdk.R
import com.selrorel.sdk.extensions.isValidEmail
import com.selrorel.sdk.mvi.newslistener.ErrorNewsListener
import com.selrorel.sdk.mvi.store.ActorReducerStore
import com.selrorel.sdk.screen.onboarding.OnboardingStore
import io.reactivex.Observable
import javax.inject.Inject

class EnterEmailStore @Inject constructor(
    bootstrapperImpl: BootstrapperImpl,
    actor: ActorImpl
) : ActorReducerStore<EnterEmailStore.Wish,
        EnterEmailStore.Effect,
        EnterEmailStore.State,
        EnterEmailStore.News,
        EnterEmailStore.IntegrationEvent>(
    initialState = State(),
    bootstrapper = bootstrapperImpl,
    actor = actor,
    reducer = ReducerImpl(),
    newsPublisher = NewsPublisherImpl(),
    integrationEventPublisher = IntegrationEventPublisherImpl()
) {
    /**
     * isLoading follows the onboarding store's upload, and isRequestInProgress follows this
     * screen's own submit, each set only by its own effects. errorMessage starts as null, but
     * EmailUpdated sets it to emptyString(), so readers must handle both.
     */
    data class State(
        val email: String = "",
        val isLoading: Boolean = false,
        val errorMessage: String? = null,
        val isRequestInProgress: Boolean = false
    )

    sealed class Wish {
        object StartLoadData : Wish()
        object LoadDataCompleted : Wish()
        object Submit : Wish()
        data class SetEmail(val email: String) : Wish()
    }

    sealed class Effect {
        object StartedLoadData : Effect()
        object LoadDataCompleted : Effect()
        object StartedRequest : Effect()
        object NoNetwork : Effect()
        data class EmailCompleted(val email: String) : Effect()
        data class EmailUpdated(val email: String) : Effect()
        data class EmailInValidated(val errorMessage: String) : Effect()
    }

    sealed class News {
        object NoNetworkError : News(), ErrorNewsListener.INoConnectionError
        data class ApiError(
            override val error: Throwable,
            override val errorDetails: String
        ) : News(), ErrorNewsListener.IUnknownError
    }

    sealed class IntegrationEvent {
        data class EmailCompleted(val email: String) : IntegrationEvent()
    }

    class BootstrapperImpl @Inject constructor(
        onboardingStore: OnboardingStore
    ) : Function0<Observable<Wish>> {
        /**
         * The email is read once, when the bootstrapper is built, so later changes to the
         * onboarding model do not reach this store.
         */
        private val setEmailObservable = Observable.just(Wish.SetEmail(onboardingStore.state.model.email.orEmpty()))
        /**
         * Only four upload-related news pass the filter. StartedUploadUserData becomes
         * StartLoadData, and each of the other three (completion, API error, no network) becomes
         * LoadDataCompleted, so any end of the upload clears the loading flag.
         */
        private val onboardingNewsObservable = Observable.wrap(onboardingStore.news)
            .filter { news ->
                news == OnboardingStore.News.UploadUserDataCompleted ||
                        news == OnboardingStore.News.StartedUploadUserData ||
                        news is OnboardingStore.News.ApiError ||
                        news == OnboardingStore.News.NoNetworkError
            }
            .map { news ->
                when (news) {
                    OnboardingStore.News.StartedUploadUserData -> Wish.StartLoadData
                    else -> Wish.LoadDataCompleted
                }
            }

        /**
         * merge lets the seeded SetEmail arrive at once, alongside any upload news the onboarding
         * store emits later.
         */
        override fun invoke(): Observable<Wish> {
            return Observable.merge(
                setEmailObservable,
                onboardingNewsObservable
            )
        }

    }

    class ActorImpl @Inject constructor(
        private val userRepository: IUserRepository,
        private val schedulers: IRxSchedulersProvider,
        private val resource: IResourceProvider,
        private val connectionChecker: ConnectionChecker
    ) : Function2<State, Wish, Observable<out Effect>> {
        override fun invoke(state: State, wish: Wish): Observable<out Effect> {
            return when (wish) {
                Wish.Submit -> {
                    val email = state.email
                    // Validation uses the email already in State, which is whatever the last
                    // SetEmail put there. An address that fails isValidEmail gets the localized
                    // invalid-email text, and no repository call is made.
                    if (email.isValidEmail()) {
                        submitEmail(email)
                    } else {
                        Observable.just(
                            Effect.EmailInValidated(
                                errorMessage = resource.getString(R.string.fsof_sdk__message_error__invalid_email)
                            )
                        )
                    }
                }
                is Wish.SetEmail -> Observable.just(Effect.EmailUpdated(wish.email))
                Wish.StartLoadData -> Observable.just(Effect.StartedLoadData)
                Wish.LoadDataCompleted -> Observable.just(Effect.LoadDataCompleted)
            }
        }

        /**
         * Emits StartedRequest first, then either EmailCompleted or a single error effect. The
         * reducer therefore always sees a start and a matching end for the request flag.
         */
        private fun submitEmail(email: String): Observable<Effect> {
            // setEmail is subscribed only after check() completes. subscribeOn runs both on the io
            // scheduler, and observeOn moves back to the Android thread before EmailCompleted is
            // emitted.
            return connectionChecker.check()
                .andThen(userRepository.setEmail(email))
                .subscribeOn(schedulers.io())
                .observeOn(schedulers.androidThread())
                .andThen(Observable.just<Effect>(Effect.EmailCompleted(email)))
                .onErrorResumeNext { it: Throwable ->
                    if (it.isNoConnectionError()) {
                        // A lost connection clears the request flag and shows only as
                        // NoNetworkError news; errorMessage is left as it was.
                        Observable.just(Effect.NoNetwork)
                    } else {
                        // An existing account gets its own localized text. Any other error shows
                        // its raw message, or an empty one if it has none.
                        val errorMessage = when (it) {
                            is UserRepository.EmailExistsException -> resource.getString(R.string.fsof_sdk__message_error__email_exists)
                            else -> it.message.orEmpty()
                        }
                        Observable.just(
                            Effect.EmailInValidated(errorMessage)
                        )
                    }
                }
                .startWith(Effect.StartedRequest)
        }

    }

    /**
     * StartedRequest sets isRequestInProgress, and the two load effects touch only isLoading.
     * Every other effect clears isRequestInProgress.
     */
    class ReducerImpl : Function2<State, Effect, State> {
        override fun invoke(state: State, effect: Effect): State {
            return when (effect) {
                Effect.LoadDataCompleted -> state.copy(isLoading = false)
                is Effect.EmailUpdated -> state.copy(email = effect.email, errorMessage = emptyString(), isRequestInProgress = false)
                Effect.StartedLoadData -> state.copy(isLoading = true)
                is Effect.EmailInValidated -> state.copy(errorMessage = effect.errorMessage, isRequestInProgress = false)
                Effect.StartedRequest -> state.copy(isRequestInProgress = true)
                is Effect.EmailCompleted -> state.copy(isRequestInProgress = false)
                Effect.NoNetwork -> state.copy(isRequestInProgress = false)
            }
        }
    }

    /**
     * Only NoNetwork produces news. Failed submits reach the UI through State.errorMessage
     * instead.
     */
    class NewsPublisherImpl : Function3<Wish, Effect, State, News?> {
        override fun invoke(action: Wish, effect: Effect, state: State): News? = when (effect) {
            Effect.NoNetwork -> News.NoNetworkError
            else -> null
        }
    }

    /**
     * EmailCompleted is the only event that leaves this store, and it carries the saved address.
     */
    class IntegrationEventPublisherImpl : Function3<Wish, Effect, State, IntegrationEvent?> {
        override fun invoke(wish: Wish, effect: Effect, state: State): IntegrationEvent? = when (effect) {
            is Effect.EmailCompleted -> IntegrationEvent.EmailCompleted(effect.email)
            else -> null
        }
    }
}
