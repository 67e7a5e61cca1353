/*
 * Connects the name-entry screen's fragment, its EnterNameStore and the wider OnboardingStore
 * through the binder inherited from OnboardingBindings. Store states reach the fragment as
 * EnterNameViewModel values, and the fragment's UI events return to the store as wishes. The
 * store's integration events are forwarded to the onboarding store through
 * NameOnboardingTransformer. setup calls super.setup before adding these three bindings.
 */
package com.selrorel.sdk.screen.onboarding.entername

import com.badoo.binder.using
import com.selrorel.core.tools.resource.IResourceProvider
import com.selrorel.sdk.screen.onboarding.NameOnboardingTransformer
import com.selrorel.sdk.screen.onboarding.OnboardingBindings
import com.selrorel.sdk.screen.onboarding.OnboardingStore
import com.selrorel.sdk.view.base.ICanShowInfoPopup
import javax.inject.Inject

class EnterNameBindings @Inject constructor(
    view: EnterNameFragment,
    private val store: EnterNameStore,
    onboardingStore: OnboardingStore,
    resourceProvider: IResourceProvider
) : OnboardingBindings<EnterNameFragment>(view, onboardingStore, resourceProvider) {

    override fun setup(view: EnterNameFragment) {
        super.setup(view)

        binder.bind(store to view using EnterNameViewModelTransformer())
        binder.bind(view to store using EnterNameUiEventTransformer())
        binder.bind(store.integrationEvents to onboardingStore using NameOnboardingTransformer())
    }

    class EnterNameViewModelTransformer : (EnterNameStore.State) -> EnterNameViewModel {
        override fun invoke(state: EnterNameStore.State): EnterNameViewModel {
            // An error flag needs both an invalid value and a non-empty field, so an untouched
            // field shows no message. Submit still needs both values valid: an empty, invalid
            // first name gives hasFirstNameError false but isSubmitEnabled false.
            return EnterNameViewModel(
                firstName = state.firstName,
                lastName = state.lastName,
                hasFirstNameError = !state.isFirstNameValid && state.firstName.isNotEmpty(),
                hasLastNameError = !state.isLastNameValid && state.lastName.isNotEmpty(),
                isSubmitEnabled = state.isFirstNameValid && state.isLastNameValid,
                isLoading = state.isLoading
            )
        }

    }

    /**
     * Each UI event maps to exactly one wish, and the when covers every event type, so no event is
     * dropped.
     */
    class EnterNameUiEventTransformer : (EnterNameUiEvent) -> EnterNameStore.Wish {
        override fun invoke(event: EnterNameUiEvent): EnterNameStore.Wish {
            return when (event) {
                is EnterNameUiEvent.FirstNameChanged -> {
                    EnterNameStore.Wish.UpdateFirstName(event.firstName)
                }
                is EnterNameUiEvent.LastNameChanged -> {
                    EnterNameStore.Wish.UpdateLastName(event.lastName)
                }
                EnterNameUiEvent.SubmitClicked -> {
                    EnterNameStore.Wish.Submit
                }
                // The keyboard Done action maps to SubmitIfValid, while the button maps to plain
                // Submit. The view keeps the button disabled unless isSubmitEnabled is true.
                EnterNameUiEvent.KeyboardActionDone -> EnterNameStore.Wish.SubmitIfValid
            }
        }
    }
}
