/*
 * The SDK's top-level MVI store: wishes reach ActorImpl, which drives the Router and switches
 * Toothpick scopes and returns Effects. ReducerImpl folds the effects into a State holding the
 * user state and current screen, and NewsPublisherImpl turns two of them into News. On
 * construction the store subscribes itself to the navigation dispatcher's relay and installs a
 * module carrying an integration binder around itself. The actor moves the user between
 * authorization, onboarding and events flows, and each launch releases the previous flow's scope
 * before setting up the next one. isInForeground is a process-wide flag that the actor writes.
 */
package com.selrorel.sdk.feature

import android.os.Handler
import android.os.Looper
import com.badoo.binder.Binder
import com.selrorel.core.Core
import com.selrorel.core.analytics.AuthenticationMethod
import com.selrorel.core.model.UserState
import com.selrorel.core.model.entity.db.account.MyAccount
import com.selrorel.core.model.entity.db.fame_event.PartnerData
import com.selrorel.core.presentation.ScreenItem
import com.selrorel.core.repository.INotificationInteractor
import com.selrorel.core.repository.partner.IPartnerRepository
import com.selrorel.core.repository.user.IUserStateRepository
import com.selrorel.core.tools.resource.IResourceProvider
import com.selrorel.core.tools.rx.IRxSchedulersProvider
import com.selrorel.core.use_case.EmailSender
import com.selrorel.sdk.R
import com.selrorel.sdk.di.manager.ToothpickManager
import com.selrorel.sdk.di.module.stores.ApplicationStateModule
import com.selrorel.sdk.mvi.store.BaseStore
import com.selrorel.sdk.mvi.store.IntegrationBinder
import com.selrorel.sdk.mvi.store.LoggingActor
import com.selrorel.sdk.navigation.ApplicationNavigationEvent
import com.selrorel.sdk.navigation.INavigationDispatcher
import com.selrorel.sdk.navigation.NavigationCommand
import com.selrorel.sdk.navigation.Router
import com.selrorel.sdk.navigation.SdkScreen
import com.selrorel.sdk.screen.authorization.AuthorizationStore
import com.selrorel.sdk.screen.events.EventsStore
import com.selrorel.sdk.screen.onboarding.OnboardingStore
import com.selrorel.sdk.use_case.LocationInteractor
import com.jakewharton.rxrelay2.PublishRelay
import io.reactivex.Observable
import io.reactivex.functions.Consumer
import timber.log.Timber
import toothpick.Scope
import javax.inject.Inject

/**
 * Wish serves as both the wish and the action type, and wishToAction hands each one on unchanged,
 * so the actor matches directly on Wish.
 */
class ApplicationStateStore @Inject constructor(
    actor: ActorImpl,
    applicationNavigationDispatcher: ApplicationNavigationDispatcher,
    scope: Scope
) : BaseStore<ApplicationStateStore.Wish,
        ApplicationStateStore.Wish,
        ApplicationStateStore.Effect,
        ApplicationStateStore.State,
        ApplicationStateStore.News,
        Unit,
        ApplicationNavigationEvent>(
    initialState = State(),
    bootstrapper = BootstrapperImpl(),
    wishToAction = { it },
    actor = actor,
    newsPublisher = NewsPublisherImpl(),
    reducer = ReducerImpl()
) {
    companion object {
        /**
         * The actor sets this on SdkInForeground and clears it on SdkInBackground. It is false
         * until the first SdkInForeground wish arrives, and it is shared by every store instance.
         */
        var isInForeground = false
        /**
         * Threshold for back presses: a count above this pops one screen, and a count at or below
         * it finishes the chain and releases the scopes.
         */
        const val EMPTY_BACK_STACK_ENTRY_COUNT = 0
    }

    private val navigationDispatcherBinder = Binder()

    init {
        // Every Wish that the dispatcher pushes into its relay is fed to this store's accept, so
        // router commands come back in as navigation wishes for the actor.
        navigationDispatcherBinder.bind(applicationNavigationDispatcher.wishRelay to this)
        // Wraps this store as the Wish consumer of an integration binder, passes the binder to
        // ApplicationStateModule and installs that module into the injected scope.
        scope.installModules(ApplicationStateModule(
            ApplicationStateIntegrationBinder(this)))
    }

    // Defaults apply until the first UserStateChanged, ScreenChanged or OnboardingCompleted effect
    // is reduced.
    data class State(
        val userState: UserState = UserState.NotSignedIn,
        val currentScreen: ScreenItem = SdkScreen.WelcomeScreen
    )

    sealed class Wish {
        object ApplicationStart: Wish()
        data class AuthorizationCompleted(val myAccount: MyAccount, val sessionToken: String): Wish()
        object OnboardingCompleted: Wish()
        object PerformLogout: Wish()
        object DeleteAccount: Wish()
        object LeaveAuthorization: Wish()
        /**
         * Carries the host's back-stack size, which processingBackPressed compares against
         * EMPTY_BACK_STACK_ENTRY_COUNT.
         */
        data class OnBackPressed(val backStackEntryCount: Int): Wish()
        data class NavigateTo(val screen: SdkScreen): Wish()
        object NavigateBack: Wish()
        data class NavigateBackTo(val screen: SdkScreen): Wish()
        data class ReplaceScreen(val screen: SdkScreen): Wish()
        data class OpenScreenInNewFlow(val screen: SdkScreen): Wish()
        object LoadPartnerTeamInfo: Wish()
        /**
         * isFirstStart chooses between running the whole start flow and just publishing news.
         */
        data class NotificationNewFameClicked(val isFirstStart: Boolean, val mediaId: Long): Wish()
        object NewFamePushMessage: Wish()
        object SendSupportEmail: Wish()
        object SdkInForeground: Wish()
        object SdkInBackground: Wish()
        object ReregisterForPushNotifications: Wish()
    }

    sealed class Effect {
        data class UserStateChanged(val userState: UserState): Effect()
        data class ScreenChanged(val screenItem: ScreenItem): Effect()
        data class OnboardingCompleted(val screenItem: ScreenItem): Effect()
        /**
         * The reducer leaves state unchanged for this effect; it exists only so NewsPublisherImpl
         * can emit ShowNewFameFromNotification.
         */
        data class SetNewEventFromNotification(val mediaId: Long): Effect()
        object ShowHasNewFameBadge: Effect()
    }

    sealed class News {
        data class ShowNewFameFromNotification(val mediaId: Long): News()
        object ShowHasNewFameBadge: News()
    }

    class ActorImpl @Inject constructor(
        private val router: Router,
        private val schedulers: IRxSchedulersProvider,
        private val userStateRepository: IUserStateRepository,
        private val partnerRepository: IPartnerRepository,
        private val notificationInteractor: INotificationInteractor,
        private val locationInteractor: LocationInteractor,
        private val resourceProvider: IResourceProvider,
        private val emailSender: EmailSender
    ):
        LoggingActor<ApplicationStateStore.State, ApplicationStateStore.Wish, ApplicationStateStore.Effect>(
            ApplicationStateStore::class
        ) {
        /**
         * The state argument is never read; every decision comes from the repositories. Router
         * calls and scope changes in the non-deferred branches run as soon as this method is
         * called, not when the returned Observable is subscribed. Branches that return
         * Observable.empty() produce no effect and leave State unchanged.
         */
        override fun actorImplementation(state: State, wish: Wish)
            : Observable<out Effect> =
            when (wish) {
                is Wish.ApplicationStart -> processAppStart()
                is Wish.AuthorizationCompleted -> processSignIn(wish.myAccount,
                    wish.sessionToken)
                is Wish.PerformLogout -> performLogout()
                is Wish.OnBackPressed -> processingBackPressed(wish.backStackEntryCount)
                is Wish.NavigateTo -> openScreen(wish.screen)
                is Wish.NavigateBack -> backScreen()
                is Wish.NavigateBackTo -> backTo(wish.screen)
                is Wish.ReplaceScreen -> replaceScreen(wish.screen)
                is Wish.OpenScreenInNewFlow -> openScreenInNewFlow(wish.screen)
                is Wish.LeaveAuthorization -> finishAuthFlow()
                is Wish.OnboardingCompleted -> {
                    // A single OnboardingCompleted effect sets both userState to SignedIn and
                    // currentScreen to the events screen in one reduction.
                    val screen = SdkScreen.EventsScreen
                    launchEvents()
                    locationInteractor.onAuthorizationCompleted()
                    Observable.just(Effect.OnboardingCompleted(screen))
                }
                is Wish.DeleteAccount -> deleteAccountAndExit()
                is Wish.LoadPartnerTeamInfo -> loadPartnerTeamInfo()
                is Wish.NotificationNewFameClicked -> processNotificationNewFame(wish.isFirstStart, wish.mediaId)
                is Wish.SdkInBackground -> {
                    // The flag and the location interactor are updated, and no effect is emitted,
                    // so State does not record foreground or background.
                    isInForeground = false
                    locationInteractor.onInBackground()
                    Observable.empty()
                }
                is Wish.SdkInForeground -> {
                    isInForeground = true
                    locationInteractor.onInForeground()
                    Observable.empty()
                }
                is Wish.ReregisterForPushNotifications -> reregisterForPushNotifications()
                is Wish.NewFamePushMessage -> Observable.just(Effect.ShowHasNewFameBadge)
                is Wish.SendSupportEmail -> checkAndSendSupportEmail()
            }

        /**
         * defer postpones the router call until subscription, unlike the other navigation
         * branches, which navigate immediately.
         */
        private fun deleteAccountAndExit(): Observable<out Effect> = Observable.defer {
            openScreen(SdkScreen.DeleteAccount)
        }

        /**
         * Chains the partner lookup into the email send. Any error, including a missing email app,
         * is swallowed into an empty stream, so this wish never changes State.
         */
        private fun checkAndSendSupportEmail(): Observable<Effect> =
            getPartnerTeam()
                .flatMap { partnerData -> sendSupportEmail(partnerData) }
                .onErrorResumeNext(Observable.empty())

        /**
         * The body is filled from the account's phone, email, first and last name, with null
         * values replaced by empty strings; the subject is filled from the partner name. If there
         * is no user account, nothing is sent and the stream just completes. No effect is ever
         * emitted.
         */
        private fun sendSupportEmail(partnerData: PartnerData): Observable<Effect> {
            Timber.d("BIND sendSupportEmail (partnerData=$partnerData")
            return Observable.create {
                userStateRepository.getUserAccount()?.run {
                    val emailBody = resourceProvider.getString(R.string.fsof_sdk__how_it_works__email_body,
                        this.phoneNumber ?: "",
                        this.email ?: "",
                        this.firstName ?: "",
                        this.lastName ?: ""
                    )

                    val emailSubject = resourceProvider.getString(R.string.fsof_sdk__how_it_works__email_subject,
                        partnerData.partnerName)

                    emailSender.sendEmail(
                        resourceProvider.getString(R.string.fsof_sdk__how_it_works__support_email),
                        emailSubject,
                        emailBody,
                        listener = object : EmailSender.IActivityNotFound {
                            // If sendEmail reports a missing email app before it returns, this
                            // error ends the stream, and the emitter ignores the onComplete that
                            // follows.
                            override fun onActivityNotFoundAppForSendEmail() {
                                it.onError(getActivityNotFoundAppForSendEmailError())
                            }
                        }
                    )
                }

                it.onComplete()
            }
        }

        /**
         * Reads the team on the io scheduler and delivers it on the main thread. Errors become an
         * empty stream, so the downstream flatMap simply does not run.
         */
        private fun getPartnerTeam(): Observable<PartnerData> =
            partnerRepository.team
                .subscribeOn(schedulers.io())
                .observeOn(schedulers.androidThread())
                .onErrorResumeNext(Observable.empty())

        private fun getActivityNotFoundAppForSendEmailError() = Throwable(resourceProvider.getString(R.string.unable_to_access_your_email_app_error))

        /**
         * On a first start the events screen is not bound yet to take the news, so the events
         * store that the start flow set up takes the new fame itself.
         */
        private fun processNotificationNewFame(isFirstStart: Boolean, mediaId: Long): Observable<out Effect> =
            if (isFirstStart) {
                // The returned Observable is the start flow's UserStateChanged effect. The user
                // state is read again from the repository, and only fully registered users have
                // the wish sent straight to the EventsStore in the events scope.
                processAppStart().also {
                    if (getUserState().isSignedInAndFinishedRegistration()) {
                        ToothpickManager.setupEventsScope().getInstance(EventsStore::class.java)
                            .accept(EventsStore.Wish.ShowNewFameFromNotification(mediaId))
                    }
                }
            } else {
                // This effect leaves State unchanged; NewsPublisherImpl turns it into
                // ShowNewFameFromNotification for the bound events screen.
                Observable.just(Effect.SetNewEventFromNotification(mediaId))
            }

        private fun reregisterForPushNotifications(): Observable<out Effect> {
            // Only users with finished registration re-register. Otherwise nothing happens, and in
            // both cases no effect is emitted.
            if (getUserState().isSignedInAndFinishedRegistration()) {
                ToothpickManager.setupEventsScope()
                    .getInstance(EventsStore::class.java)
                    .accept(EventsStore.Wish.RegisterDeviceForPushNotifications)
            }
            return Observable.empty()
        }

        /**
         * Finishes the router chain and releases every scope through ToothpickManager. It emits no
         * effect, so State keeps its previous userState and currentScreen.
         */
        private fun finishAuthFlow(): Observable<out Effect> {
            router.finishChain()
            ToothpickManager.releaseScopes()
            return Observable.empty()
        }

        /**
         * The repository's logout Completable must finish first. Only then, on the main thread,
         * does the deferred finishAuthFlow touch the router and scopes. If logout fails, andThen
         * skips finishAuthFlow and the error goes downstream.
         */
        private fun performLogout(): Observable<out Effect> =
            userStateRepository.performLogout()
                .observeOn(schedulers.androidThread())
                .andThen(Observable.defer<Effect> { finishAuthFlow() })

        /**
         * The router acts immediately, and ScreenChanged makes State.currentScreen follow the
         * target. openScreenInNewFlow, replaceScreen and backTo below follow the same pattern.
         */
        private fun openScreen(screenItem: SdkScreen): Observable<Effect> {
            router.openScreen(screenItem)
            return Observable.just(Effect.ScreenChanged(screenItem))
        }

        private fun openScreenInNewFlow(screenItem: SdkScreen): Observable<Effect> {
            router.openScreenRemovingAllFromStack(screenItem)
            return Observable.just(Effect.ScreenChanged(screenItem))
        }

        private fun replaceScreen(screenItem: SdkScreen): Observable<Effect> {
            router.replaceScreen(screenItem)
            return Observable.just(Effect.ScreenChanged(screenItem))
        }

        private fun backTo(screenItem: SdkScreen): Observable<Effect> {
            router.backTo(screenItem)
            return Observable.just(Effect.ScreenChanged(screenItem))
        }

        /**
         * Unlike the other navigation helpers, this emits no ScreenChanged, so currentScreen keeps
         * the screen that was left.
         */
        private fun backScreen(): Observable<Effect> {
            Timber.d("5")
            router.backScreen()
            return Observable.empty()
        }

        /**
         * Signed-in users get their user scope and logging set up first; then every user state,
         * including NotSignedIn, is routed to a flow by processUserStateChange.
         */
        private fun processAppStart(): Observable<Effect> {
            val userState = getUserState()
            if (userState.isSignedIn()) {
                processLoggedAtAppStart()
            }

            return processUserStateChange(userState)
        }

        /**
         * Returns NotSignedIn unless the repository reports a login and also returns an account.
         * For example, if the user is logged in but getUserAccount returns null, the result is
         * still NotSignedIn.
         */
        private fun getUserState(): UserState {
            var userState: UserState = UserState.NotSignedIn

            if (userStateRepository.isUserLoggedIn()) {
                userStateRepository.getUserAccount()?.let { account ->
                    userState = checkAccountForAuthorizationFlow(account)
                }
            }

            return userState
        }

        private fun processLoggedAtAppStart() {
            userStateRepository.getUserAccount()?.run {
                // Remote logging turns on only when the configured number is non-empty and the
                // account's phone contains it; a null account phone gives false. For example,
                // configured "123" and phone "+4412345" enable it. If no number is configured, the
                // flag is left untouched.
                Core.remotePhoneNumberForLoggingEnabled?.let { phoneNumber ->
                    Core.remoteLoggingEnabled = phoneNumber.isNotEmpty() && this.phoneNumber?.contains(phoneNumber) ?: false
                    if (Core.remoteLoggingEnabled) {
                        notificationInteractor.showLoggingNotification()
                    }
                }

                // The user scope is set up before the repository handles the start, and this also
                // releases the authorization scope.
                initUserScope(this)
                userStateRepository.processLoggedAtAppStart(this)
                checkAccountForAuthorizationFlow(this)
            }
        }

        /**
         * The checks run in order, and the first one that fails gives WaitingOnboarding; only an
         * account that passes all six is SignedIn. For example, an account with a name and
         * birthday but no email is WaitingOnboarding.
         */
        private fun checkAccountForAuthorizationFlow(account: MyAccount): UserState {
            return when {
                account.hasName().not() -> UserState.WaitingOnboarding
                account.isBirthdaySet.not()-> UserState.WaitingOnboarding
                account.requiresParentConsent()-> UserState.WaitingOnboarding
                account.hasEmail().not() -> UserState.WaitingOnboarding
                account.requiresSelfie() -> UserState.WaitingOnboarding
                account.areTermsAccepted.not() -> UserState.WaitingOnboarding
                else -> UserState.SignedIn
            }
        }

        /**
         * The user scope is created before the repository records the phone login. Routing then
         * uses the account passed in, not a fresh read from the repository.
         */
        private fun processSignIn(account: MyAccount, sessionToken: String): Observable<Effect> {
            initUserScope(account)
            userStateRepository.processLoginOrRegistration(
                account,
                sessionToken,
                AuthenticationMethod.Phone
            )
            return processUserStateChange(checkAccountForAuthorizationFlow(account))
        }

        /**
         * There are three outcomes. A user with finished registration gets location tracking and
         * the events flow; a signed-in user who has not finished gets onboarding; anyone else gets
         * authorization. A UserStateChanged effect is always emitted.
         */
        private fun processUserStateChange(userState: UserState): Observable<Effect> {
            if (userState.isSignedIn()) {
                if (userState.isSignedInAndFinishedRegistration()) {
                    locationInteractor.onAuthorizationCompleted()
                    launchEvents()
                } else {
                    launchOnboarding()
                }
            } else {
                launchAuthorization()
            }

            return Observable.just(Effect.UserStateChanged(userState))
        }

        /**
         * The user scope is released before a fresh authorization scope is set up, so no
         * user-bound objects survive into sign-in. The AuthorizationStore is then told to show its
         * start screen.
         */
        private fun launchAuthorization() {
            ToothpickManager.releaseUserScope()
            val authorizationScope = ToothpickManager.setupAuthorizationScope()
            authorizationScope.getInstance(AuthorizationStore::class.java)
                .accept(AuthorizationStore.Wish.ShowStartScreen)
        }

        /**
         * The authorization scope is released before the onboarding scope is set up and its store
         * begins loading user data.
         */
        private fun launchOnboarding() {
            ToothpickManager.releaseAuthorizationScope()
            val onboardingScope = ToothpickManager.setupOnboardingScope()
            onboardingScope.getInstance(OnboardingStore::class.java)
                .accept(OnboardingStore.Wish.LoadUserDataAndInit)
        }

        /**
         * Releases the onboarding scope, sets up the events scope and clears the back stack down
         * to the events screen. It emits no ScreenChanged itself.
         */
        private fun launchEvents() {
            ToothpickManager.releaseOnboardingScope()
            ToothpickManager.setupEventsScope()
            router.openScreenRemovingAllFromStack(SdkScreen.EventsScreen)
        }

        /**
         * Sets up the account's user scope, then releases the authorization scope.
         */
        private fun initUserScope(myAccount: MyAccount) {
            ToothpickManager.setupUserScope(myAccount)
            ToothpickManager.releaseAuthorizationScope()
        }

        /**
         * For example, a count of 2 pops one screen, while a count of 0 finishes the chain and
         * releases all scopes. Neither path emits an effect.
         */
        private fun processingBackPressed(backStackEntryCount: Int): Observable<Effect> {
            return if (backStackEntryCount > EMPTY_BACK_STACK_ENTRY_COUNT) {
                router.backScreen()
                Observable.empty()
            } else {
                router.finishChain()
                ToothpickManager.releaseScopes()
                Observable.empty()
            }
        }


        /**
         * Subscribes to the partner team with no scheduler set, drops every item and swallows
         * errors, so it never changes State.
         */
        private fun loadPartnerTeamInfo(): Observable<Effect> =
            partnerRepository.team
                .flatMap {
                    Observable.empty<Effect>()
                }
                .onErrorResumeNext(
                    Observable.empty()
                )
    }

    // At store start this emits exactly one wish, LoadPartnerTeamInfo.
    class BootstrapperImpl: () -> Observable<Wish> {
        override fun invoke(): Observable<Wish> {
            return Observable.just(Wish.LoadPartnerTeamInfo)
        }
    }

    // Only three effects change State. SetNewEventFromNotification and ShowHasNewFameBadge fall to
    // the else branch and exist only for news.
    class ReducerImpl: (State, Effect) -> State {
        override fun invoke(state: State, effect: Effect): State =
            when (effect) {
                is Effect.UserStateChanged ->
                    state.copy(
                        userState = effect.userState
                    )
                is Effect.ScreenChanged ->
                    state.copy(
                        currentScreen = effect.screenItem
                    )
                is Effect.OnboardingCompleted ->
                    state.copy(
                        userState = UserState.SignedIn,
                        currentScreen = effect.screenItem
                    )
                else -> {
                    state
                }
            }
    }

    // A null result means the effect produces no news.
    class NewsPublisherImpl: (Wish, Effect, State) -> News? {
        override fun invoke(action: Wish, effect: Effect, state: State): News? =
            when (effect) {
                is Effect.SetNewEventFromNotification ->
                    News.ShowNewFameFromNotification(
                        effect.mediaId)
                Effect.ShowHasNewFameBadge -> News.ShowHasNewFameBadge
                else -> null
            }
    }

    // Gives other components a binder whose consumer is this store, so their wishes enter through
    // accept.
    class ApplicationStateIntegrationBinder(wishConsumer: Consumer<Wish>):
        IntegrationBinder<Wish>(wishConsumer)

    // Turns NavigationCommands into Wishes and pushes them onto wishRelay; the store's init
    // binding delivers them to the actor.
    class ApplicationNavigationDispatcher @Inject constructor(): INavigationDispatcher<ApplicationNavigationEvent> {

        /**
         * A PublishRelay keeps no buffer or replay, so wishes pushed before the store binds are
         * lost, and it never ends with an error.
         */
        val wishRelay: PublishRelay<Wish> = PublishRelay.create()

        override fun handleEvent(event: ApplicationNavigationEvent) {
            processEvent(event).forEach {
                handleCommand(it)
            }
        }

        override fun handleCommand(navigationCommand: NavigationCommand) {
            val wish = processCommand(navigationCommand)
            wishRelay.accept(wish)
        }

        private fun processEvent(event: ApplicationNavigationEvent): List<NavigationCommand> =
            when (event) {
                else -> throw IllegalArgumentException("Event $event not implemented")
            }

        /**
         * Maps one command to one wish. StartFlow becomes OpenScreenInNewFlow, which clears the
         * back stack. The expression has no else branch, so every command type must be covered
         * here.
         */
        private fun processCommand(navigationCommand: NavigationCommand): Wish =
            when(navigationCommand) {
                is NavigationCommand.StartFlow ->
                    Wish.OpenScreenInNewFlow(navigationCommand.screen)
                is NavigationCommand.OpenScreen ->
                    Wish.NavigateTo(navigationCommand.screen)
                is NavigationCommand.ReplaceScreen ->
                    Wish.ReplaceScreen(navigationCommand.screen)
                is NavigationCommand.BackTo ->
                    Wish.NavigateBackTo(navigationCommand.screen)
                is NavigationCommand.Back ->
                    Wish.NavigateBack
            }
    }
}

/**
 * Posts to the main looper, so the store's accept and the actor's router calls run on the main
 * thread whatever thread the caller is on. The store is resolved from appScope only when the
 * posted runnable runs.
 */
fun acceptApplicationStateStoreWish(wish: ApplicationStateStore.Wish) {
    Handler(Looper.getMainLooper()).post {
        ToothpickManager.appScope.getInstance(ApplicationStateStore::class.java).accept(wish)
    }
}
