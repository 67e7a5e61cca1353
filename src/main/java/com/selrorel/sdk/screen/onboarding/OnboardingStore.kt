/*
 * Runs the onboarding flow as an MVI store. Each Wish goes unchanged to ActorImpl, which turns it
 * into a stream of Effects, and ReducerImpl folds each Effect into the OnboardingModel held in
 * State. The post-processor, news, integration and navigation publishers each receive the same
 * effect along with a state. Every field-update effect leads to a CheckIfCanFinishFlow wish, which
 * uploads the profile once the model reports that onboarding is finished. A successful upload
 * becomes both user-facing news and an OnboardingCompleted event, which is forwarded to the
 * application-state store.
 */
package com.selrorel.sdk.screen.onboarding

import com.selrorel.sdk.screen.onboarding.OnboardingStore.Wish
import com.selrorel.sdk.screen.onboarding.OnboardingStore.Effect
import com.selrorel.sdk.screen.onboarding.OnboardingStore.State
import com.selrorel.sdk.screen.onboarding.OnboardingStore.News
import com.selrorel.sdk.screen.onboarding.OnboardingStore.IntegrationEvent
import android.content.Context
import android.content.Intent
import com.selrorel.core.di.ForApplication
import com.selrorel.core.model.OnboardingUserState
import com.selrorel.core.model.entity.OnboardingModel
import com.selrorel.core.model.userprofile.UpdateProfile
import com.selrorel.core.repository.selfie.ISelfieRepository
import com.selrorel.core.repository.user.IUserRepository
import com.selrorel.core.repository.user.IUserStateRepository
import com.selrorel.core.service.CreateAccountService
import com.selrorel.core.service.ICreateAccountService
import com.selrorel.core.tools.rx.IRxSchedulersProvider
import com.selrorel.sdk.feature.ApplicationStateStore
import com.selrorel.sdk.mvi.ActorErrorHandler
import com.selrorel.sdk.mvi.newslistener.ErrorNewsListener
import com.selrorel.sdk.mvi.store.BaseStore
import com.selrorel.sdk.mvi.store.IntegrationBinder
import com.selrorel.sdk.mvi.store.NavigationProcessor
import com.selrorel.sdk.navigation.ChildNavigationDispatcher
import com.selrorel.sdk.navigation.IParentNavigationDispatcher
import com.selrorel.sdk.navigation.NavigationCommand
import com.selrorel.sdk.navigation.SdkScreen
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.functions.Consumer
import java.util.Date
import javax.inject.Inject
import timber.log.Timber

/**
 * Starts from an empty OnboardingModel. Because wishToAction is the identity, the actor, the
 * reducer and all publishers see the original Wish as the action.
 */
class OnboardingStore @Inject constructor(
    actor: ActorImpl,
    integrationBinder: ApplicationStateStore.ApplicationStateIntegrationBinder,
    onboardingNavigationDispatcher: OnboardingNavigationDispatcher
) : BaseStore<Wish, Wish, Effect, State, News, IntegrationEvent, OnboardingNavigationEvent>(
    initialState = State(),
    wishToAction = { it },
    actor = actor,
    reducer = ReducerImpl(),
    postProcessor = PostProcessorImpl(),
    newsPublisher = NewsPublisherImpl(),
    integrationEventPublisher = IntegrationEventPublisherImpl(),
    navigationProcessor = NavigationProcessor(NavigationPublisherImpl(), onboardingNavigationDispatcher)
) {
    // Maps this store's integration events to ApplicationStateStore wishes through the binder. The
    // when is used as the lambda's value, so any new IntegrationEvent subclass needs its own
    // branch here.
    init {
        integrationBinder.bindEvents(integrationEvents) {
            when (it) {
                IntegrationEvent.OnboardingCompleted -> ApplicationStateStore.Wish.OnboardingCompleted
            }
        }
    }

    // region Wish

    sealed class Wish {
        /**
         * Fetches the account and replaces the whole model. It is the only wish whose effect leads
         * to a StartFlow navigation command.
         */
        object LoadUserDataAndInit : Wish()
        data class UpdateName(val firstName: String, val lastName: String) : Wish()
        data class UpdateEmail(val email: String) : Wish()
        /**
         * Apart from yielding BirthdayUpdated, this wish makes the actor write the date to local
         * storage.
         */
        data class UpdateBirthday(val birthday: Date) : Wish()
        /**
         * Stored as parentalConsentText. The reducer clears that text whenever the birthday
         * changes.
         */
        data class UpdateConsentingParent(val parentalConsent: String) : Wish()
        data class UpdateSelfie(val filePath: String) : Wish()
        object AcceptTerms : Wish()
        /**
         * Requested after every field update. It does nothing unless model.finishedOnboarding is
         * true.
         */
        object CheckIfCanFinishFlow : Wish()
    }

    // endregion Wish

    // region State

    data class State(
        val model: OnboardingModel = OnboardingModel()
    )

    // endregion State

    // region Effect

    sealed class Effect {
        object TermsAccepted : Effect()
        data class SelfieUpdated(val filePath: String) : Effect()
        data class EmailUpdated(val email: String) : Effect()
        data class NameUpdated(val firstName: String, val lastName: String) : Effect()
        data class BirthdayUpdated(val birthday: Date) : Effect()
        data class ConsentingParentUpdated(val parentalConsent: String) : Effect()
        /**
         * Emitted first by the upload stream, before any step of updateProfile has finished.
         */
        object StartedUploadUserData : Effect()
        object UploadUserDataCompleted : Effect()
        data class LoadUserDataAndInitializationCompleted(val onboardingModel: OnboardingModel) : Effect()
        /**
         * Produced by the upload stream's error handler for failures that it does not map to
         * NoNetwork.
         */
        data class RequestUpdateProfileError(
            val error: Throwable,
            val errorDetails: String
        ) : Effect()

        data class GetAccountError(
            val error: Throwable,
            val errorDetails: String
        ) : Effect()

        /**
         * Passed to ActorErrorHandler as its fixed result. Within the actor, only the upload path
         * can produce it.
         */
        object NoNetwork : Effect()
    }

    // endregion Effect

    // region News

    sealed class News {
        object StartedUploadUserData : News()
        object UploadUserDataCompleted : News()
        /**
         * Built from RequestUpdateProfileError. It exposes the throwable and the detail text
         * through the IUnknownError interface.
         */
        data class ApiError(
            override val error: Throwable,
            override val errorDetails: String
        ) : News(), ErrorNewsListener.IUnknownError

        data class GetAccountError(
            override val error: Throwable,
            override val errorDetails: String
        ) : News(), ErrorNewsListener.IUnknownError

        /**
         * Built from Effect.NoNetwork.
         */
        object NoNetworkError : News(), ErrorNewsListener.INoConnectionError
    }

    // endregion News

    // region IntegrationEvent

    sealed class IntegrationEvent {
        /**
         * Published only when the profile upload completes.
         */
        object OnboardingCompleted : IntegrationEvent()
    }

    // endregion IntegrationEvent

    // region ActorImpl

    class ActorImpl @Inject constructor(
        private val createAccountService: ICreateAccountService,
        @ForApplication private val context: Context,
        private val schedulers: IRxSchedulersProvider,
        private val userRepository: IUserRepository,
        private val selfieRepository: ISelfieRepository,
        private val updateProfileMapper: UpdateProfileMapper,
        private val userStateRepository: IUserStateRepository
    ) : Function2<State, Wish, Observable<out Effect>> {

        /**
         * Most wishes map directly to one matching effect. Only LoadUserDataAndInit and
         * CheckIfCanFinishFlow start I/O streams.
         */
        override fun invoke(state: State, wish: Wish): Observable<out Effect> {
            return when (wish) {
                Wish.LoadUserDataAndInit -> getAccountAndInit()
                is Wish.UpdateEmail -> Observable.just(Effect.EmailUpdated(wish.email))
                is Wish.UpdateName -> Observable.just(Effect.NameUpdated(wish.firstName, wish.lastName))
                is Wish.UpdateBirthday -> {
                    // Runs as soon as invoke is called, not when the returned Observable is
                    // subscribed. The date is therefore saved even if the stream is never
                    // consumed.
                    userRepository.saveBirthDateToLocalStorage(wish.birthday)
                    Observable.just(Effect.BirthdayUpdated(wish.birthday))
                }

                is Wish.UpdateConsentingParent -> Observable.just(Effect.ConsentingParentUpdated(wish.parentalConsent))
                is Wish.AcceptTerms -> Observable.just(Effect.TermsAccepted)
                is Wish.UpdateSelfie -> Observable.just(Effect.SelfieUpdated(wish.filePath))
                is Wish.CheckIfCanFinishFlow -> {
                    // For example, if finishedOnboarding is false, the empty branch is taken and
                    // no effects reach the reducer or the publishers.
                    if (canFinishFlow(state.model)) {
                        // The resulting stream emits StartedUploadUserData, then
                        // UploadUserDataCompleted once updateProfile emits true. Any error in the
                        // chain is turned into NoNetwork or RequestUpdateProfileError, so the
                        // stream completes instead of failing.
                        updateProfile(updateProfileMapper.mapToModel(state.model))
                            .map<Effect> { Effect.UploadUserDataCompleted }
                            .startWith(Effect.StartedUploadUserData)
                            .onErrorReturn(
                                ActorErrorHandler<Effect>(Effect.NoNetwork) { error ->
                                    Effect.RequestUpdateProfileError(
                                        error,
                                        "Can't process with Wish.CheckIfCanFinishFlow and get profile info"
                                    )
                                }
                            )
                    } else {
                        // Completes immediately without emitting anything.
                        Observable.empty<Effect>()
                    }
                }
            }
        }

        /**
         * Reads the account on the io scheduler and builds an OnboardingModel from it on the
         * Android thread. It then emits the init effect. A failure becomes GetAccountError instead
         * of ending the store's stream with an error.
         */
        private fun getAccountAndInit(): Observable<Effect> {
            return userRepository
                .getAccountObservable()
                .toObservable()
                .subscribeOn(schedulers.io())
                .observeOn(schedulers.androidThread())
                .map { OnboardingModel.createFrom(it) }
                .map { Effect.LoadUserDataAndInitializationCompleted(it) as Effect }
                .onErrorReturn { error -> Effect.GetAccountError(error, "OnboardingStore::getAccountAndInit") }
        }

        /**
         * Relies only on the model's own finished flag; no other field is checked here.
         */
        private fun canFinishFlow(model: OnboardingModel): Boolean {
            return model.finishedOnboarding
        }

        /**
         * Binds CreateAccountService, then runs the email, profile, terms, push-registration and
         * selfie steps strictly in that order. Each step starts only after the previous one
         * completes, and the first error skips the remaining steps. doOnError on the push step
         * only logs; the error still continues down the chain. doOnTerminate unbinds the service
         * after either success or error. The chain subscribes on io and delivers on the Android
         * thread.
         */
        private fun updateProfile(model: UpdateProfile): Observable<Boolean> {
            return createAccountService.bind(context, Intent(context, CreateAccountService::class.java))
                .andThen(setEmail(model.email))
                .andThen(setProfileData(model))
                .andThen(userStateRepository.acceptIfNeedTerms())
                .andThen(
                    userRepository.registerDeviceForPushNotifications()
                        .doOnError { Timber.e("Don't have data for update push notification token") }
                )
                .andThen(uploadSelfie(model.filePath))
                .andThen(Observable.just(true))
                .doOnTerminate { createAccountService.unbind(context) }
                .subscribeOn(schedulers.io())
                .observeOn(schedulers.androidThread())
        }

        private fun setEmail(email: String): Completable = userRepository.updateEmailIfNeed(email)

        /**
         * Sends the name, birth date and consent text together in one repository call.
         */
        private fun setProfileData(model: UpdateProfile): Completable {
            return userRepository.updateProfileDataIfNeed(
                model.firstName,
                model.lastName,
                model.birthDate,
                model.parentalConsentText
            )
        }

        private fun uploadSelfie(filePath: String): Completable = selfieRepository.uploadSelfieIfNeeded(filePath)
    }

    // endregion ActorImpl

    // region ReducerImpl

    class ReducerImpl : Function2<State, Effect, State> {
        /**
         * Each update effect copies only its own fields into a new model. Upload, error and
         * NoNetwork effects fall to else and return the state unchanged.
         */
        override fun invoke(state: State, effect: Effect): State =
            when (effect) {
                is Effect.EmailUpdated -> {
                    state.copy(model = state.model.copy(email = effect.email))
                }

                is Effect.NameUpdated -> {
                    state.copy(model = state.model.copy(firstName = effect.firstName, lastName = effect.lastName))
                }

                is Effect.BirthdayUpdated -> {
                    // Changing the birthday wipes the consent text. For example, if
                    // parentalConsentText is "X" and a new birthday arrives, it becomes "", so
                    // consent must be entered again.
                    state.copy(model = state.model.copy(birthDate = effect.birthday, parentalConsentText = ""))
                }

                is Effect.ConsentingParentUpdated -> {
                    state.copy(model = state.model.copy(parentalConsentText = effect.parentalConsent))
                }

                is Effect.TermsAccepted -> {
                    state.copy(model = state.model.copy(areTermsAccepted = true))
                }

                is Effect.SelfieUpdated -> {
                    state.copy(model = state.model.copy(filePath = effect.filePath))
                }

                is Effect.LoadUserDataAndInitializationCompleted -> {
                    // Replaces the whole model, discarding any field edits reduced before the load
                    // finished.
                    state.copy(model = effect.onboardingModel)
                }

                else -> state
            }
    }

    // endregion ReducerImpl

    // region PostProcessorImpl

    class PostProcessorImpl : Function3<Wish, Effect, State, Wish?> {
        /**
         * Each of the six field-update effects yields CheckIfCanFinishFlow as the follow-up wish.
         * Upload, load and error effects yield null, so the check's own effects never request it
         * again.
         */
        override fun invoke(action: Wish, effect: Effect, state: State): Wish? {
            return when (effect) {
                is Effect.NameUpdated,
                is Effect.BirthdayUpdated,
                is Effect.ConsentingParentUpdated,
                Effect.TermsAccepted,
                is Effect.EmailUpdated,
                is Effect.SelfieUpdated -> Wish.CheckIfCanFinishFlow

                else -> null
            }
        }
    }

    // endregion PostProcessorImpl

    // region NewsPublisherImpl

    class NewsPublisherImpl : Function3<Wish, Effect, State, News?> {
        /**
         * Turns upload progress and error effects into one-shot news. Error news keeps the
         * original throwable and detail text.
         */
        override fun invoke(action: Wish, effect: Effect, state: State): News? =
            when {
                effect == Effect.StartedUploadUserData -> News.StartedUploadUserData
                effect == Effect.NoNetwork -> News.NoNetworkError
                effect is Effect.GetAccountError -> News.GetAccountError(effect.error, effect.errorDetails)
                effect is Effect.RequestUpdateProfileError -> News.ApiError(effect.error, effect.errorDetails)
                effect is Effect.UploadUserDataCompleted -> News.UploadUserDataCompleted
                else -> null
            }
    }

    // endregion NewsPublisherImpl

    // region IntegrationEventPublisherImpl

    class IntegrationEventPublisherImpl : Function3<Wish, Effect, State, IntegrationEvent?> {
        /**
         * Only UploadUserDataCompleted yields an event. The init block forwards it as
         * ApplicationStateStore.Wish.OnboardingCompleted.
         */
        override fun invoke(action: Wish, effect: Effect, state: State): IntegrationEvent? =
            when (effect) {
                Effect.UploadUserDataCompleted -> IntegrationEvent.OnboardingCompleted
                else -> null
            }
    }

    // endregion IntegrationEventPublisherImpl

    // region NavigationPublisherImpl

    class NavigationPublisherImpl: Function3<Wish, Effect, State, OnboardingNavigationEvent?> {
        /**
         * Picks a screen from the OnboardingUserState of state.model. The load effect gives
         * LoadStartScreen, and the five field-update effects give ChangeOnboardingScreen.
         * TermsAccepted, upload and error effects give null. For example, after NameUpdated with a
         * state of WaitingBirthDate, the result is ChangeOnboardingScreen(EnterBirthdayScreen).
         */
        override fun invoke(action: Wish, effect: Effect, state: State): OnboardingNavigationEvent? {
            var event: OnboardingNavigationEvent? = null

            if (effect is Effect.LoadUserDataAndInitializationCompleted) {
                getOnboardingScreen(state.model)?.let {
                    event = OnboardingNavigationEvent.LoadStartScreen(it)
                }
            } else if (
                effect !is Effect.TermsAccepted &&
                (
                    effect is Effect.NameUpdated ||
                        effect is Effect.EmailUpdated ||
                        effect is Effect.SelfieUpdated ||
                        effect is Effect.BirthdayUpdated ||
                        effect is Effect.ConsentingParentUpdated
                    )
            ) {
                getOnboardingScreen(state.model)?.let {
                    event = OnboardingNavigationEvent.ChangeOnboardingScreen(it)
                }
            }

            return event
        }

        /**
         * Any OnboardingUserState without a branch here returns null, which means no navigation
         * event is published.
         */
        private fun getOnboardingScreen(onboardingModel: OnboardingModel): SdkScreen? {
            return when (OnboardingUserState.getState(onboardingModel)) {
                OnboardingUserState.WaitingName -> SdkScreen.EnterNameScreen
                OnboardingUserState.WaitingBirthDate -> SdkScreen.EnterBirthdayScreen
                OnboardingUserState.WaitingParentConsent -> SdkScreen.ConsentingParentScreen
                OnboardingUserState.UserMustExitAsChild -> SdkScreen.AgeLimitScreen
                OnboardingUserState.WaitingEmail -> SdkScreen.EnterEmailScreen
                OnboardingUserState.WaitingSelfieUpload -> SdkScreen.OnboardingSelfieWelcomeScreen
                OnboardingUserState.WaitingForAcceptingTerms -> SdkScreen.ConsentFormScreen
                else -> null
            }
        }
    }

    // endregion NavigationPublisherImpl

    // region NavigationDispatcher

    class OnboardingNavigationDispatcher @Inject constructor(
        parentDispatcher: IParentNavigationDispatcher
    ) : ChildNavigationDispatcher<OnboardingNavigationEvent>(parentDispatcher) {
        /**
         * Each event becomes exactly one command. The initial load starts a flow at the screen,
         * while later changes open the screen within it.
         */
        override fun processEvent(event: OnboardingNavigationEvent): List<NavigationCommand> =
            when (event) {
                is OnboardingNavigationEvent.LoadStartScreen -> {
                    listOf(
                        NavigationCommand.StartFlow(event.screen)
                    )
                }

                is OnboardingNavigationEvent.ChangeOnboardingScreen -> {
                    listOf(
                        NavigationCommand.OpenScreen(event.screen)
                    )
                }
            }
    }

    // endregion NavigationDispatcher

    // region IntegrationBinder

    class ApplicationStateIntegrationBinder(wishConsumer: Consumer<Wish>) : IntegrationBinder<Wish>(wishConsumer)

    // endregion IntegrationBinder
}
