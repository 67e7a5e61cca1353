/*
 * Connects the main menu fragment to its store and to the application-wide state store. Fragment
 * UI events are mapped to menu store wishes. Store news goes back to the fragment to show
 * confirmation dialogs. Integration events from the menu store become application store wishes for
 * logout and account deletion. The base class receives the store's news stream and the resource
 * provider, and all wiring happens in setup after the base setup.
 */
package com.selrorel.sdk.screen.menu

import com.badoo.binder.using
import com.selrorel.core.tools.resource.IResourceProvider
import com.selrorel.sdk.feature.ApplicationStateStore
import com.selrorel.sdk.mvi.bindings.ErrorHandlingResumePauseBindings
import io.reactivex.functions.Consumer
import javax.inject.Inject

/**
 * Binder implementation for [MainMenuStore]
 */
class MainMenuBindings @Inject constructor(
    view: MainMenuFragment,
    resourceProvider: IResourceProvider,
    private val mainMenuStore: MainMenuStore,
    private val applicationStateStore: ApplicationStateStore
) : ErrorHandlingResumePauseBindings<MainMenuFragment>(view, mainMenuStore.news, resourceProvider) {

    /**
     * The base setup runs first, then three bindings are added to the inherited binder.
     */
    override fun setup(view: MainMenuFragment) {
        super.setup(view)

        // Each UI event becomes a store wish through UiEventTransformer; for example,
        // LogOutClicked reaches the store as LogoutRequested.
        binder.bind(using(view to mainMenuStore, UiEventTransformer()))
        // The fragment is passed as the MainMenuNewsListener, so it receives news directly.
        binder.bind(mainMenuStore.news to NewsListener(view))
        // Logout and account-deletion effects leave the menu store here and reach the application
        // store as its own wishes.
        binder.bind(using(mainMenuStore.integrationEvents to applicationStateStore, IntegrationEventsTransformer()))
    }

    /**
     * Expression-bodied when with no else branch, so every MainMenuUiEvent case needs an arm here.
     */
    class UiEventTransformer @Inject constructor() : Function1<MainMenuUiEvent, MainMenuStore.Wish> {
        override fun invoke(event: MainMenuUiEvent) = when (event) {
            MainMenuUiEvent.CloseClicked -> MainMenuStore.Wish.CloseClicked
            MainMenuUiEvent.LogOutClicked -> MainMenuStore.Wish.LogoutRequested
            MainMenuUiEvent.HowItWorksClicked -> MainMenuStore.Wish.HowItWorksClicked
            MainMenuUiEvent.ReplaceSelfieClicked -> MainMenuStore.Wish.ReplaceSelfieClicked
            MainMenuUiEvent.DeletePersonalInfoClicked -> MainMenuStore.Wish.DeletePersonalInfoClicked
            MainMenuUiEvent.ContactUsClicked -> MainMenuStore.Wish.ContactUsClicked
            MainMenuUiEvent.LogOutConfirmed -> MainMenuStore.Wish.LogOutConfirmed
            MainMenuUiEvent.AccountDeletionConfirmed -> MainMenuStore.Wish.AccountDeletionConfirmed
        }
    }

    /**
     * Only logout and deletion requests reach the listener; ApiError and NoNetwork arms do
     * nothing.
     */
    class NewsListener(private val listener: MainMenuNewsListener) : Consumer<MainMenuStore.News> {
        override fun accept(news: MainMenuStore.News) {
            when (news) {
                is MainMenuStore.News.LogOutRequested -> listener.showLogOutConfirmationDialog(news.myAccount)
                MainMenuStore.News.AccountDeletionRequested -> listener.showAccountDeletionConfirmationDialog()
                is MainMenuStore.News.ApiError -> {
                }
                MainMenuStore.News.NoNetwork -> {
                }
            }
        }
    }

    /**
     * Matches MainMenuStore.Effect objects as integration events, giving exactly one application
     * wish for each.
     */
    class IntegrationEventsTransformer : Function1<MainMenuStore.IntegrationEvent, ApplicationStateStore.Wish> {
        override fun invoke(event: MainMenuStore.IntegrationEvent) = when (event) {
            MainMenuStore.Effect.PerformLogout -> ApplicationStateStore.Wish.PerformLogout
            MainMenuStore.Effect.DeleteAccountRequestedAndConfirmed -> ApplicationStateStore.Wish.DeleteAccount
        }
    }
}
