/*
 * Connects the phone-entry screen to the shared authorization store in both directions. Events
 * from the fragment become store wishes, and each store state is flattened into a view model for
 * the fragment to render. The base class's setup runs before these two connections are added.
 */
package com.selrorel.sdk.screen.authorization.enterphone

import com.badoo.binder.using
import com.selrorel.core.tools.resource.IResourceProvider
import com.selrorel.sdk.screen.authorization.AuthorizationBindings
import com.selrorel.sdk.screen.authorization.AuthorizationStore
import javax.inject.Inject

class EnterPhoneBindings @Inject constructor(
    view: EnterPhoneFragment,
    authorizationStore: AuthorizationStore,
    resourceProvider: IResourceProvider
) : AuthorizationBindings<EnterPhoneFragment>(view, authorizationStore, resourceProvider) {

    override fun setup(view: EnterPhoneFragment) {
        super.setup(view)

        // View to store
        binder.bind(view to authorizationStore using UiEventTransformer())

        // Store to View
        binder.bind(authorizationStore to view using ViewModelTransformer())
    }

    /**
     * Copies fields from the store state, taking the country code, number and flag from the nested
     * phone number, so the fragment never handles the store's state type.
     */
    class ViewModelTransformer : (AuthorizationStore.State) -> EnterPhoneViewModel {
        override fun invoke(state: AuthorizationStore.State): EnterPhoneViewModel =
            EnterPhoneViewModel(
                countryCode = state.phoneNumber.countryCode,
                phoneNumber = state.phoneNumber.number,
                phoneIsValid = state.phoneIsValid,
                countryFlag = state.phoneNumber.countryFlag,
                isLoading = state.isLoading,
                isInvalidPhoneNumber = state.isInvalidPhoneNumber,
                isLockAccount = state.isLockAccount
            )
    }

    /**
     * The when covers each event type: a phone edit becomes SetPhoneNumber carrying the new value,
     * and a submit becomes RequestOtp.
     */
    class UiEventTransformer : (EnterPhoneUiEvent) -> AuthorizationStore.Wish {
        override fun invoke(event: EnterPhoneUiEvent): AuthorizationStore.Wish =
            when (event) {
                is EnterPhoneUiEvent.PhoneChanged -> AuthorizationStore.Wish.SetPhoneNumber(event.phoneNumber)
                EnterPhoneUiEvent.SubmitClicked -> AuthorizationStore.Wish.RequestOtp
                // Back press maps to cancelling the store's requests; this transformer does not
                // navigate.
                EnterPhoneUiEvent.OnBackPressed -> AuthorizationStore.Wish.CancelRequests
            }
    }
}
