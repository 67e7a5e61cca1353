/*
 * Runs the main menu screen as an MVI store. Each user Wish goes to ActorImpl, which maps it to
 * exactly one Effect. Effects tagged NavigationEvent are turned into navigation commands by
 * MainMenuNavigationDispatcher. Effects tagged IntegrationEvent are published through
 * publishIntegrationEvent. The logout and deletion requests become News through NewsPublisherImpl.
 * ReducerImpl hands back the state it receives, so State stays the initial empty instance.
 */
package com.selrorel.sdk.screen.menu

import com.selrorel.sdk.screen.menu.MainMenuStore.Wish
import com.selrorel.sdk.screen.menu.MainMenuStore.Effect
import com.selrorel.sdk.screen.menu.MainMenuStore.State
import com.selrorel.sdk.screen.menu.MainMenuStore.News
import com.selrorel.sdk.screen.menu.MainMenuStore.IntegrationEvent
import com.selrorel.sdk.screen.menu.MainMenuStore.NavigationEvent
import com.selrorel.core.model.entity.db.account.MyAccount
import com.selrorel.core.repository.user.UserRepository
import com.selrorel.sdk.mvi.newslistener.ErrorNewsListener
import com.selrorel.sdk.mvi.store.ActorReducerNavigationStore
import com.selrorel.sdk.mvi.store.NavigationProcessor
import com.selrorel.sdk.mvi.store.publishIntegrationEvent
import com.selrorel.sdk.mvi.store.publishNavigationEvent
import com.selrorel.sdk.navigation.ChildNavigationDispatcher
import com.selrorel.sdk.navigation.INavigationEvent
import com.selrorel.sdk.navigation.IParentNavigationDispatcher
import com.selrorel.sdk.navigation.NavigationCommand
import com.selrorel.sdk.navigation.SdkScreen
import io.reactivex.Observable
import javax.inject.Inject

/**
 * The reducer and news publisher are built here rather than injected. The actor and dispatcher
 * come from injection, and the dispatcher is paired with publishNavigationEvent inside one
 * NavigationProcessor.
 */
class MainMenuStore @Inject constructor(
    actor: ActorImpl,
    mainMenuNavigationDispatcher: MainMenuNavigationDispatcher
) : ActorReducerNavigationStore<Wish, Effect, State, News, IntegrationEvent, NavigationEvent>(
    initialState = State(),
    actor = actor,
    reducer = ReducerImpl(),
    newsPublisher = NewsPublisherImpl(),
    integrationEventPublisher = ::publishIntegrationEvent,
    navigationProcessor = NavigationProcessor(
        navigationProducer = ::publishNavigationEvent,
        navigationDispatcher = mainMenuNavigationDispatcher
    )
) {
    class MainMenuNavigationDispatcher @Inject constructor(parentDispatcher: IParentNavigationDispatcher) :
        ChildNavigationDispatcher<NavigationEvent>(parentDispatcher) {
        /**
         * The when is an expression over a sealed interface, so it must be exhaustive. A new
         * Effect implementing NavigationEvent will not compile until it gets a branch here.
         */
        override fun processEvent(event: NavigationEvent): List<NavigationCommand> {
            return when (event) {
                // Closing the menu pops back to the previous screen instead of opening a new one.
                Effect.CloseMenu -> listOf(NavigationCommand.Back)
                Effect.OpenCustomerService -> listOf(NavigationCommand.OpenScreen(SdkScreen.ContactUs))
                Effect.OpenHowItWorks -> listOf(NavigationCommand.OpenScreen(SdkScreen.HowItWorks))
                Effect.OpenReplaceSelfie -> listOf(NavigationCommand.OpenScreen(SdkScreen.ReplaceSelfieWelcome))
            }
        }
    }

    class NewsPublisherImpl @Inject constructor() : (Wish, Effect, State) -> News? {
        override fun invoke(action: Wish, effect: Effect, state: State): News? {
            // Only the two unconfirmed requests produce News. Navigation and integration effects
            // return null, so they reach no news listener.
            return when (effect) {
                is Effect.LogoutRequested -> News.LogOutRequested(effect.myAccount)
                Effect.AccountDeletionRequested -> News.AccountDeletionRequested
                else -> null
            }
        }
    }

    class ReducerImpl :
        (State, Effect) -> State {
        /**
         * Every effect falls through to else, so the same State object is returned unchanged.
         */
        override fun invoke(state: State, effect: Effect): State {
            return when (effect) {
                else -> state
            }
        }
    }

    class ActorImpl @Inject constructor(
        private val userRepository: UserRepository
    ) : (State, Wish) -> Observable<out Effect> {
        /**
         * Each wish is answered with a single-item Observable. The when must name every Wish
         * object because it is used as a value.
         */
        override fun invoke(state: State, wish: Wish): Observable<out Effect> {
            return when (wish) {
                Wish.CloseClicked -> Observable.just(Effect.CloseMenu)
                // Deletion and logout take two steps. The first request becomes News, and only the
                // later confirmed wish emits the IntegrationEvent that carries out the action.
                Wish.AccountDeletionConfirmed -> Observable.just(Effect.DeleteAccountRequestedAndConfirmed)
                Wish.ContactUsClicked -> Observable.just(Effect.OpenCustomerService)
                Wish.HowItWorksClicked -> Observable.just(Effect.OpenHowItWorks)
                Wish.LogOutConfirmed -> Observable.just(Effect.PerformLogout)
                Wish.DeletePersonalInfoClicked -> Observable.just(Effect.AccountDeletionRequested)
                // getUserAccount is evaluated before Observable.just is called. If it throws, the
                // exception leaves invoke directly instead of travelling as an Observable error.
                Wish.LogoutRequested -> Observable.just(
                    Effect.LogoutRequested(
                        userRepository.getUserAccount()
                    )
                )
                Wish.ReplaceSelfieClicked -> Observable.just(Effect.OpenReplaceSelfie)
            }
        }
    }

    class State

    /**
     * ApiError and NoNetwork implement ErrorNewsListener types so that such a listener can
     * recognise them as errors.
     */
    sealed class News {
        data class LogOutRequested(val myAccount: MyAccount) : News()
        data class ApiError(
            override val error: Throwable,
            override val errorDetails: String
        ) : News(), ErrorNewsListener.IUnknownError

        object AccountDeletionRequested : News()

        object NoNetwork : News(), ErrorNewsListener.INoConnectionError
    }

    /**
     * The marker interface on each effect decides its route: NavigationEvent goes to the
     * dispatcher, IntegrationEvent goes to the integration publisher. Effects without a marker
     * only feed news.
     */
    sealed class Effect {
        data class LogoutRequested(val myAccount: MyAccount) : Effect()
        object AccountDeletionRequested : Effect()

        object CloseMenu : Effect(), NavigationEvent
        object OpenHowItWorks : Effect(), NavigationEvent
        object OpenCustomerService : Effect(), NavigationEvent
        object OpenReplaceSelfie : Effect(), NavigationEvent

        object DeleteAccountRequestedAndConfirmed : Effect(), IntegrationEvent
        object PerformLogout : Effect(), IntegrationEvent
    }

    sealed class Wish {
        object LogoutRequested : Wish()
        object DeletePersonalInfoClicked : Wish()
        object CloseClicked : Wish()
        object LogOutConfirmed : Wish()
        object AccountDeletionConfirmed : Wish()

        object ContactUsClicked : Wish()
        object HowItWorksClicked : Wish()
        object ReplaceSelfieClicked : Wish()
    }

    /**
     * Being sealed, these interfaces accept only implementations declared in this package and
     * module, which keeps the dispatcher's when exhaustive.
     */
    sealed interface NavigationEvent : INavigationEvent
    sealed interface IntegrationEvent
}
