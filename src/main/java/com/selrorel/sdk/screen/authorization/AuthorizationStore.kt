/*
 * Runs phone-number sign-in as an MVI store: each wish goes unchanged to the actor, which checks
 * input and calls the sign-in and code-verification requests, emitting effects. The reducer folds
 * those effects into State, and three separate mappers turn chosen effects into error news, an
 * integration event and navigation events. The dispatcher then turns the navigation events into
 * screen commands. The actor keeps one handle for the live request, shared by requesting,
 * resending and checking the code, so a new request is ignored while one is running and cancelling
 * acts on it. A successful code check reaches the application state store through the binder wired
 * in init.
 */
package com.selrorel.sdk.screen.authorization

import com.selrorel.core.Core
import com.selrorel.core.model.entity.db.account.MyAccount
import com.selrorel.core.repository.INotificationInteractor
import com.selrorel.core.repository.user.IUserStateRepository
import com.selrorel.core.repository.user.UserStateRepository.SignInVerifyPhoneResult
import com.selrorel.core.repository.user.UserStateRepository.SignInWithPhoneResult
import com.selrorel.core.tools.rx.IRxSchedulersProvider
import com.selrorel.sdk.extensions.isValidPhone
import com.selrorel.sdk.feature.ApplicationStateStore
import com.selrorel.sdk.model.domain.PhoneNumber
import com.selrorel.sdk.mvi.ActorAuthorizedErrorHandler
import com.selrorel.sdk.mvi.newslistener.ErrorNewsListener
import com.selrorel.sdk.mvi.store.BaseStore
import com.selrorel.sdk.mvi.store.NavigationProcessor
import com.selrorel.sdk.navigation.ChildNavigationDispatcher
import com.selrorel.sdk.navigation.INavigationEvent
import com.selrorel.sdk.navigation.IParentNavigationDispatcher
import com.selrorel.sdk.navigation.NavigationCommand
import com.selrorel.sdk.navigation.SdkScreen

import io.reactivex.Observable
import io.reactivex.disposables.Disposable

import javax.inject.Inject

/**
 * Wishes serve directly as actions through the identity wishToAction, so the actor switches on
 * Wish. The first State is built from the injected phone number, and its default computes
 * phoneIsValid from that number.
 */
class AuthorizationStore @Inject constructor(
    phoneNumber: PhoneNumber,
    actor: ActorImpl,
    parentNavigationDispatcher: IParentNavigationDispatcher,
    integrationBinder: ApplicationStateStore.ApplicationStateIntegrationBinder
) : BaseStore<
        AuthorizationStore.Wish,
        AuthorizationStore.Wish,
        AuthorizationStore.Effect,
        AuthorizationStore.State,
        AuthorizationStore.News,
        AuthorizationStore.IntegrationEvent,
        AuthorizationStore.AuthorizationNavigationEvent
        >(
    initialState = State(phoneNumber = phoneNumber),
    wishToAction = { wish: Wish -> wish },
    actor = actor,
    reducer = ReducerImpl(),
    newsPublisher = NewsPublisherImpl(),
    integrationEventPublisher = IntegrationEventPublisherImpl(),
    navigationProcessor = NavigationProcessor(
        AuthorizationNavigationProducerImpl(),
        AuthorizationNavigationDispatcherImpl(parentNavigationDispatcher)
    )
) {
    init {
        // Forwards each AuthorizationCompleted event to the application store as its
        // AuthorizationCompleted wish, with the account and session token. The when needs no else
        // branch because IntegrationEvent has only this one subtype.
        integrationBinder.bindEvents(eventPublisher = integrationEvents) { integrationEvent ->
            when (integrationEvent) {
                is IntegrationEvent.AuthorizationCompleted -> ApplicationStateStore.Wish.AuthorizationCompleted(
                    myAccount = integrationEvent.account,
                    sessionToken = integrationEvent.sessionToken
                )
            }
        }
    }

    // phoneIsValid is computed only when a State is constructed. copy() keeps the old value, so
    // after the first state it changes only through PhoneValidated. The four verification flags
    // and isLockAccount drive error display, and editing the phone or the code clears them.
    data class State(
        val phoneNumber: PhoneNumber,
        val phoneIsValid: Boolean = isValidPhone(phoneNumber.unformattedPhone),
        val otp: String = "",
        val otpIsValid: Boolean = false,
        val isLoading: Boolean = false,
        val isInvalidPhoneNumber: Boolean = false,
        val isInvalidVerificationCode: Boolean = false,
        val isVerificationCodeExpired: Boolean = false,
        val isVerificationCodeHasBeenUsed: Boolean = false,
        val isLockAccount: Boolean = false
    )

    sealed class Wish {
        object StartRegistration : Wish()
        data class SetPhoneNumber(val phoneNumber: PhoneNumber) : Wish()
        object RequestOtp : Wish()
        object CancelRequests : Wish()
        data class SetOtp(val otp: String) : Wish()
        object CheckOtp : Wish()
        object ResendOtp : Wish()
        object EditPhoneNumber : Wish()
        object HandleNoOtp : Wish()
        object ShowStartScreen : Wish()
    }

    sealed class Effect {
        object StartRegistration : Effect()
        data class PhoneNumberUpdated(val phoneNumber: PhoneNumber) : Effect()
        data class PhoneValidated(val isPhoneValid: Boolean) : Effect()
        object RequestOtpStarted : Effect()
        object RequestOtpSuccess : Effect()
        data class RequestOtpUnknownError(val error: Throwable, val errorDetails: String) : Effect()
        object InvalidPhoneNumber : Effect()
        data class OtpUpdated(val otp: String) : Effect()
        data class OtpValidated(val isValid: Boolean) : Effect()
        object CheckOtpStarted : Effect()
        data class CheckOtpSuccess(val account: MyAccount, val sessionToken: String) : Effect()
        data class CheckOtpUnknownError(val error: Throwable, val errorDetails: String) : Effect()
        object InvalidVerificationCode : Effect()
        object VerificationCodeExpired : Effect()
        object VerificationCodeHasBeenUsed : Effect()
        object EditPhoneNumberRequested : Effect()
        object ResendOtpRequested : Effect()
        object RequestsCancelled : Effect()
        object NoNetwork : Effect()
        object LockAccount : Effect()
        object ShowWelcomeScreen : Effect()
        object BackPressed : Effect()
        object ResendOtp : Effect()
    }

    // Each news type implements an ErrorNewsListener interface, so a shared listener can show the
    // no-connection or unknown-error message.
    sealed class News {
        object NoNetwork : News(), ErrorNewsListener.INoConnectionError
        data class CheckOtpUnknownError(
            override val error: Throwable,
            override val errorDetails: String
        ) : News(), ErrorNewsListener.IUnknownError

        data class RequestOtpUnknownError(
            override val error: Throwable,
            override val errorDetails: String
        ) : News(), ErrorNewsListener.IUnknownError
    }

    sealed class IntegrationEvent {
        data class AuthorizationCompleted(val account: MyAccount, val sessionToken: String) : IntegrationEvent()
    }

    sealed class AuthorizationNavigationEvent : INavigationEvent {
        object ShowWelcomeScreen : AuthorizationNavigationEvent()
        object StartRegistration : AuthorizationNavigationEvent()
        object OtpResent : AuthorizationNavigationEvent()
        object OtpRequested : AuthorizationNavigationEvent()
        object EditPhoneNumberRequested : AuthorizationNavigationEvent()
        object ResendOtpRequested : AuthorizationNavigationEvent()
        object BackPressed : AuthorizationNavigationEvent()
    }

    // A single instance serves one store and holds the request handle between calls.
    // SetPhoneNumber and SetOtp each emit two effects in order: first the value update, then its
    // validation. The reducer therefore stores the new value before it sets the matching validity
    // flag.
    class ActorImpl @Inject constructor(
        private val userStateRepository: IUserStateRepository,
        private val schedulers: IRxSchedulersProvider,
        private val notificationInteractor: INotificationInteractor
    ) : (State, Wish) -> Observable<out Effect> {
        /**
         * Set in doOnSubscribe and reset to null in doFinally. Null or disposed means no request
         * is live, which is the test that gates RequestOtp, ResendOtp and CheckOtp.
         */
        private var disposableRequest: Disposable? = null

        override fun invoke(
            state: State,
            wish: Wish
        ): Observable<out Effect> = when (wish) {
            Wish.ShowStartScreen -> Observable.just(Effect.ShowWelcomeScreen)
            Wish.StartRegistration -> Observable.just(Effect.StartRegistration)
            is Wish.SetPhoneNumber -> Observable.just(
                Effect.PhoneNumberUpdated(wish.phoneNumber),
                checkNumber(wish.phoneNumber)
            )
            // The number is checked again with isValidPhone here, not read from phoneIsValid. If
            // it is invalid or a request is live, both takeIf calls end in null and the result is
            // an empty observable, so nothing changes.
            Wish.RequestOtp -> state.phoneNumber
                .takeIf { isValidPhone(it.unformattedPhone) }
                .takeIf { disposableRequest == null || disposableRequest?.isDisposed == true }
                ?.let {
                    // Remote logging is turned on only for numbers in the configured list
                    Core.remotePhoneNumberForLoggingEnabled?.also {
                        // When the configured list exists, this overwrites the flag on every
                        // request: it becomes true only if the list is non-empty and holds this
                        // number, and false otherwise. When the list is null, the flag keeps its
                        // previous value.
                        Core.remoteLoggingEnabled =
                            (it.isNotEmpty() && it.contains(state.phoneNumber.unformattedNumber))
                        if (Core.remoteLoggingEnabled) {
                            notificationInteractor.showLoggingNotification()
                        }
                    }
                    // Passes RequestOtpSuccess as the success effect. The navigation producer maps
                    // it to OtpRequested, which opens the code-entry screen.
                    requestOtp(state.phoneNumber, Effect.RequestOtpSuccess)
                }
                ?: Observable.empty()
            // With a live request, disposing it emits RequestsCancelled, which only clears
            // loading. Disposal also runs doFinally, so the handle returns to null. With no live
            // request, it emits BackPressed, which navigates back.
            Wish.CancelRequests -> disposableRequest
                ?.takeIf { !it.isDisposed }
                ?.let {
                    it.dispose()
                    Observable.just(Effect.RequestsCancelled)
                }
                ?: Observable.just(Effect.BackPressed)
            is Wish.SetOtp -> Observable.just(
                Effect.OtpUpdated(wish.otp),
                checkOtp(wish.otp)
            )
            // Resending passes Effect.ResendOtp as the success effect. That effect only clears
            // loading and navigates back, so unlike RequestOtpSuccess it does not clear the
            // entered code or the error flags.
            Wish.ResendOtp -> if (disposableRequest == null || disposableRequest?.isDisposed == true) {
                requestOtp(state.phoneNumber, Effect.ResendOtp)
            } else {
                Observable.empty()
            }
            // The code from state is sent whatever otpIsValid says. The only gate is that no other
            // request is live.
            Wish.CheckOtp -> if (disposableRequest == null || disposableRequest?.isDisposed == true) {
                checkOtp(state.phoneNumber, state.otp)
            } else {
                Observable.empty()
            }
            Wish.EditPhoneNumber -> Observable.just(Effect.EditPhoneNumberRequested)
            Wish.HandleNoOtp -> Observable.just(Effect.ResendOtpRequested)
        }

        /**
         * Order matters. startWith emits RequestOtpStarted first, which sets loading.
         * doOnSubscribe sits after startWith, so the stored disposable covers the whole chain and
         * cancelling stops it all. onErrorReturn turns a failure into one last effect instead of
         * an error, and doFinally frees the handle on completion, error or disposal.
         */
        private fun requestOtp(
            phoneNumber: PhoneNumber,
            event: Effect
        ) = userStateRepository
            .signInWithPhone(
                phoneNumber.unformattedPhone,
                phoneNumber.countryCode
            )
            .subscribeOn(schedulers.io())
            .observeOn(schedulers.androidThread())
            .map {
                // A Success result emits whichever effect the caller passed in (RequestOtpSuccess
                // or ResendOtp). An invalid-number result becomes InvalidPhoneNumber, which sets
                // isInvalidPhoneNumber.
                when (it) {
                    is SignInWithPhoneResult.Success -> event
                    SignInWithPhoneResult.InvalidPhoneNumber -> Effect.InvalidPhoneNumber
                }
            }
            .toObservable()
            .startWith(Effect.RequestOtpStarted)
            .doOnSubscribe { disposableRequest = it }
            .onErrorReturn(
                ActorAuthorizedErrorHandler(
                    noNetworkEffect = Effect.NoNetwork,
                    unknownErrorEffectProvider = { Effect.RequestOtpUnknownError(it, "AuthorizationStore::requestOtp") },
                    lockAccountEffect = Effect.LockAccount
                )
            )
            .doFinally { disposableRequest = null }

        /**
         * Built like requestOtp: CheckOtpStarted comes first, the handle is stored on subscribe,
         * errors go through the same handler with a checkOtp-specific unknown-error effect, and
         * the handle is cleared when the stream finishes.
         */
        private fun checkOtp(
            phoneNumber: PhoneNumber,
            otp: String
        ) = userStateRepository
            .signInVerifyPhone(
                phoneNumber.unformattedPhone,
                phoneNumber.countryCode,
                otp
            )
            .subscribeOn(schedulers.io())
            .observeOn(schedulers.androidThread())
            .map {
                // Each verification result maps to exactly one effect. Only Success carries the
                // account and session token, which the integration publisher forwards.
                when (it) {
                    is SignInVerifyPhoneResult.Success ->
                        Effect.CheckOtpSuccess(it.myAccount, it.sessionToken)
                    SignInVerifyPhoneResult.InvalidVerificationCode ->
                        Effect.InvalidVerificationCode
                    SignInVerifyPhoneResult.VerificationCodeExpired ->
                        Effect.VerificationCodeExpired
                    SignInVerifyPhoneResult.VerificationCodeHasBeenUsed ->
                        Effect.VerificationCodeHasBeenUsed
                }
            }
            .toObservable()
            .startWith(Observable.just(Effect.CheckOtpStarted))
            .doOnSubscribe { disposableRequest = it }
            .onErrorReturn(
                ActorAuthorizedErrorHandler(
                    noNetworkEffect = Effect.NoNetwork,
                    unknownErrorEffectProvider = { Effect.CheckOtpUnknownError(it, "AuthorizationStore::checkOtp") },
                    lockAccountEffect = Effect.LockAccount
                )
            )
            .doFinally { disposableRequest = null }

        /**
         * Uses the same isValidPhone check as the State default, so a number's validity here
         * matches its validity at startup.
         */
        private fun checkNumber(phoneNumber: PhoneNumber): Effect = Effect.PhoneValidated(
            isPhoneValid = isValidPhone(phoneNumber.unformattedPhone)
        )

        // A one-time code is four characters long
        private fun checkOtp(otp: String): Effect = Effect.OtpValidated(
            isValid = otp.length == 4
        )
    }

    // Each request sets isLoading to true when it starts, and every effect that ends that request
    // clears it: success, failure, NoNetwork, cancel or resend. A missing case would leave the
    // loading indicator stuck.
    class ReducerImpl : (State, Effect) -> State {
        override fun invoke(state: State, effect: Effect): State = when (effect) {
            is Effect.PhoneNumberUpdated -> state.copy(
                phoneNumber = effect.phoneNumber,
                isInvalidPhoneNumber = false,
                isLockAccount = false
            )
            is Effect.PhoneValidated -> state.copy(phoneIsValid = effect.isPhoneValid)
            Effect.RequestOtpStarted -> state.copy(isLoading = true)
            // Clears the code, its validity and all error flags, so the code-entry screen opens
            // blank after a new code is sent.
            Effect.RequestOtpSuccess -> state.copy(
                otp = "",
                otpIsValid = false,
                isLoading = false,
                isInvalidVerificationCode = false,
                isVerificationCodeExpired = false,
                isVerificationCodeHasBeenUsed = false,
                isLockAccount = false
            )
            is Effect.InvalidPhoneNumber -> state.copy(isLoading = false, isInvalidPhoneNumber = true)
            is Effect.RequestOtpUnknownError -> state.copy(isLoading = false)
            is Effect.OtpUpdated -> state.copy(
                otp = effect.otp,
                isInvalidVerificationCode = false,
                isVerificationCodeExpired = false,
                isVerificationCodeHasBeenUsed = false,
                isLockAccount = false
            )
            is Effect.OtpValidated -> state.copy(otpIsValid = effect.isValid)
            // Success only stops loading. Completing sign-in is left to the integration event
            // built from this same effect.
            Effect.CheckOtpStarted -> state.copy(isLoading = true)
            is Effect.CheckOtpSuccess -> state.copy(
                isLoading = false
            )
            is Effect.CheckOtpUnknownError -> state.copy(isLoading = false)
            // The three verification failures and LockAccount share one pattern: clear the code
            // and its validity, stop loading, and set exactly one error flag while clearing the
            // rest. For example, VerificationCodeExpired gives otp "", otpIsValid false and
            // isVerificationCodeExpired true, with the other flags false.
            Effect.InvalidVerificationCode -> state.copy(
                otp = "",
                otpIsValid = false,
                isLoading = false,
                isInvalidVerificationCode = true,
                isVerificationCodeExpired = false,
                isVerificationCodeHasBeenUsed = false,
                isLockAccount = false
            )
            Effect.VerificationCodeExpired -> state.copy(
                otp = "",
                otpIsValid = false,
                isLoading = false,
                isInvalidVerificationCode = false,
                isVerificationCodeExpired = true,
                isVerificationCodeHasBeenUsed = false,
                isLockAccount = false
            )
            Effect.VerificationCodeHasBeenUsed -> state.copy(
                otp = "",
                otpIsValid = false,
                isLoading = false,
                isInvalidVerificationCode = false,
                isVerificationCodeExpired = false,
                isVerificationCodeHasBeenUsed = true,
                isLockAccount = false
            )
            // Can come from either request through the error handler. It is cleared by
            // PhoneNumberUpdated, OtpUpdated or RequestOtpSuccess.
            Effect.LockAccount -> state.copy(
                otp = "",
                otpIsValid = false,
                isLoading = false,
                isInvalidVerificationCode = false,
                isVerificationCodeExpired = false,
                isVerificationCodeHasBeenUsed = false,
                isLockAccount = true
            )
            // Only stops loading. The user sees the message through News.NoNetwork.
            Effect.NoNetwork -> state.copy(
                isLoading = false
            )
            // These effects exist mainly for navigation. Here they only make sure no loading
            // indicator stays visible.
            Effect.EditPhoneNumberRequested,
            Effect.RequestsCancelled,
            Effect.ResendOtpRequested -> state.copy(
                isLoading = false
            )
            Effect.ResendOtp -> state.copy(
                isLoading = false
            )
            // Pure navigation effects leave the state unchanged.
            Effect.StartRegistration,
            Effect.ShowWelcomeScreen,
            Effect.BackPressed -> state
        }
    }

    // Only the two unknown-error effects and NoNetwork become news. Every other effect returns
    // null.
    class NewsPublisherImpl : (Wish, Effect, State) -> News? {
        override fun invoke(
            action: Wish,
            effect: Effect,
            state: State
        ): News? = when (effect) {
            is Effect.RequestOtpUnknownError -> News.RequestOtpUnknownError(effect.error, effect.errorDetails)
            is Effect.CheckOtpUnknownError -> News.CheckOtpUnknownError(effect.error, effect.errorDetails)
            Effect.NoNetwork -> News.NoNetwork
            else -> null
        }
    }

    // Only a successful code check emits an integration event. Its account and session token reach
    // the application store through the binding in init.
    class IntegrationEventPublisherImpl : (Wish, Effect, State) -> IntegrationEvent? {
        override fun invoke(
            action: Wish,
            effect: Effect,
            state: State
        ): IntegrationEvent? = when (effect) {
            is Effect.CheckOtpSuccess ->
                IntegrationEvent.AuthorizationCompleted(effect.account, effect.sessionToken)
            else -> null
        }
    }

    // Maps effects to navigation events. Effects that only change state return null and cause no
    // navigation.
    class AuthorizationNavigationProducerImpl :
        (Wish, Effect, State) -> AuthorizationNavigationEvent? {
        override fun invoke(
            wish: Wish,
            effect: Effect,
            state: State
        ): AuthorizationNavigationEvent? = when (effect) {
            Effect.ShowWelcomeScreen -> AuthorizationNavigationEvent.ShowWelcomeScreen
            Effect.StartRegistration -> AuthorizationNavigationEvent.StartRegistration
            Effect.RequestOtpSuccess -> AuthorizationNavigationEvent.OtpRequested
            Effect.EditPhoneNumberRequested -> AuthorizationNavigationEvent.EditPhoneNumberRequested
            Effect.ResendOtpRequested -> AuthorizationNavigationEvent.ResendOtpRequested
            Effect.BackPressed -> AuthorizationNavigationEvent.BackPressed
            // A completed resend navigates back, the same way as BackPressed.
            Effect.ResendOtp -> AuthorizationNavigationEvent.BackPressed
            else -> null
        }
    }

    // Each navigation event maps to a one-command list that is passed up to the parent dispatcher.
    class AuthorizationNavigationDispatcherImpl(parentDispatcher: IParentNavigationDispatcher) :
        ChildNavigationDispatcher<AuthorizationNavigationEvent>(parentDispatcher) {
        override fun processEvent(
            event: AuthorizationNavigationEvent
        ): List<NavigationCommand> = when (event) {
            // StartFlow is used for the welcome screen. Forward steps use OpenScreen, and
            // returning to an earlier screen uses BackTo.
            AuthorizationNavigationEvent.ShowWelcomeScreen -> listOf(
                NavigationCommand.StartFlow(SdkScreen.WelcomeScreen)
            )
            AuthorizationNavigationEvent.StartRegistration -> listOf(
                NavigationCommand.OpenScreen(SdkScreen.EnterPhoneScreen)
            )
            AuthorizationNavigationEvent.OtpRequested -> listOf(
                NavigationCommand.OpenScreen(SdkScreen.EnterOtpScreen)
            )
            AuthorizationNavigationEvent.OtpResent -> listOf(
                NavigationCommand.BackTo(SdkScreen.EnterOtpScreen)
            )
            AuthorizationNavigationEvent.EditPhoneNumberRequested -> listOf(
                NavigationCommand.BackTo(SdkScreen.EnterPhoneScreen)
            )
            AuthorizationNavigationEvent.BackPressed -> listOf(NavigationCommand.Back)
            AuthorizationNavigationEvent.ResendOtpRequested -> listOf(
                NavigationCommand.OpenScreen(SdkScreen.ResendOtpScreen)
            )
        }
    }
}
