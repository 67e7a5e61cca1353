/*
 * Connects the consent-form screen to its store and to the wider onboarding flow. UI events from
 * the fragment become store wishes, and store state becomes a view model that the fragment
 * renders. Integration events from the consent store are forwarded to the shared onboarding store.
 * News from the consent store goes to a listener that drives one-off view actions such as the
 * cancel dialog.
 */
package com.selrorel.sdk.screen.onboarding.consentform

import com.badoo.binder.using
import com.selrorel.core.tools.resource.IResourceProvider
import com.selrorel.sdk.screen.onboarding.ConsentFormOnboardingTransformer
import com.selrorel.sdk.screen.onboarding.OnboardingBindings
import com.selrorel.sdk.screen.onboarding.OnboardingStore
import com.selrorel.sdk.screen.onboarding.consentform.ConsentFormStore.News.RequestToExit
import com.selrorel.sdk.screen.onboarding.consentform.ConsentFormStore.Wish.AgreeToTerms
import com.selrorel.sdk.screen.onboarding.consentform.ConsentFormStore.Wish.EnableAgree
import com.selrorel.sdk.screen.onboarding.consentform.ConsentFormStore.Wish.ProceedToExit
import com.selrorel.sdk.screen.onboarding.consentform.ConsentFormUiEvent.AgreeClicked
import com.selrorel.sdk.screen.onboarding.consentform.ConsentFormUiEvent.ConsentFormScrolledToEnd
import com.selrorel.sdk.screen.onboarding.consentform.ConsentFormUiEvent.ExitClicked
import io.reactivex.functions.Consumer
import javax.inject.Inject

class ConsentFormBindings @Inject constructor(view: ConsentFormFragment,
                                              private val consentFormStore: ConsentFormStore,
                                              onboardingStore: OnboardingStore,
                                              resourceProvider: IResourceProvider) : OnboardingBindings<ConsentFormFragment>(view, onboardingStore, resourceProvider) {
    /**
     * The base setup runs first, then this screen's four bindings are added to the same binder.
     */
    override fun setup(view: ConsentFormFragment) {
        super.setup(view)

        binder.bind(view to consentFormStore using UiEventTransformer())
        binder.bind(consentFormStore to view using ViewModelTransformer())

        // The consent form's integration events are turned by ConsentFormOnboardingTransformer
        // into input for the onboarding store, so the wider onboarding flow can react to results
        // on this screen.
        binder.bind(consentFormStore.integrationEvents to onboardingStore using ConsentFormOnboardingTransformer())

        // News is bound without a transformer, so the listener receives each News value as the
        // store emits it.
        binder.bind(consentFormStore.news to ConsentFormNewsListener(view))
    }

    /**
     * News is handled as a one-off effect rather than as state; RequestToExit asks the fragment to
     * show its cancel dialog.
     */
    class ConsentFormNewsListener(val view: ConsentFormFragment) : Consumer<ConsentFormStore.News> {
        override fun accept(news: ConsentFormStore.News) {
            when (news) {
                is RequestToExit -> view.renderCancelDialog()
            }
        }
    }

    /**
     * Only isAgreeEnabled and isLoading are carried into the view model, and the fragment's
     * watcher reacts to each of them.
     */
    class ViewModelTransformer : (ConsentFormStore.State) -> ConsentFormViewModel {
        override fun invoke(state: ConsentFormStore.State): ConsentFormViewModel {
            return ConsentFormViewModel(state.isAgreeEnabled, state.isLoading)
        }
    }

    /**
     * The when is an expression with no else branch, so each ConsentFormUiEvent must map to
     * exactly one Wish, and a new event needs a new branch here.
     */
    class UiEventTransformer : (ConsentFormUiEvent) -> ConsentFormStore.Wish {
        override fun invoke(event: ConsentFormUiEvent): ConsentFormStore.Wish {
            return when (event) {
                ConsentFormScrolledToEnd -> EnableAgree
                AgreeClicked -> AgreeToTerms
                ExitClicked -> ProceedToExit
            }
        }
    }
}
