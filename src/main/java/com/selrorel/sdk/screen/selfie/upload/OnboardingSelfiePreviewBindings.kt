/*
 * Wires the selfie preview into onboarding with four bindings. Preview UI events become
 * selfie-store wishes, and selfie-store state becomes the preview view model. Selfie-store
 * integration events feed the onboarding store, and onboarding news drives the selfie store's
 * loading wishes. The nested transformers hold these mapping rules, and setup must be given the
 * preview fragment before any of the flows run.
 */
package com.selrorel.sdk.screen.selfie.upload

import com.badoo.binder.using
import com.selrorel.core.tools.resource.IResourceProvider
import com.selrorel.sdk.screen.onboarding.OnboardingBindings
import com.selrorel.sdk.screen.onboarding.OnboardingStore
import com.selrorel.sdk.screen.onboarding.SelfieTakerOnboardingTransformer
import com.selrorel.sdk.screen.selfie.SelfieTakerStore
import javax.inject.Inject

class OnboardingSelfiePreviewBindings @Inject constructor(
    view: OnboardingSelfiePreviewFragment,
    private val selfieTakerStore: SelfieTakerStore,
    onboardingStore: OnboardingStore,
    resourceProvider: IResourceProvider,
) :
    OnboardingBindings<CommonSelfiePreviewFragment>(view, onboardingStore, resourceProvider) {

    override fun setup(view: CommonSelfiePreviewFragment) {
        super.setup(view)

        binder.bind(view to selfieTakerStore using PreviewSelfieUiEventTransformer())

        binder.bind(selfieTakerStore to view using PreviewSelfieViewModelTransformer())

        binder.bind(selfieTakerStore.integrationEvents to onboardingStore using SelfieTakerOnboardingTransformer())

        // Onboarding upload progress feeds back into the selfie store, which sets isLoading on the
        // preview through the state binding above.
        binder.bind(onboardingStore.news to selfieTakerStore using OnboardingStoreToSelfieTakerTransformer())
    }

    class OnboardingStoreToSelfieTakerTransformer :
        (OnboardingStore.News) -> SelfieTakerStore.Wish? {
        /**
         * Upload start maps to StartLoadData, while completion, any ApiError and NoNetworkError
         * all map to LoadDataCompleted, so a failed upload ends loading the same way a successful
         * one does. Any other news yields null, which the binder drops instead of forwarding.
         */
        override fun invoke(news: OnboardingStore.News): SelfieTakerStore.Wish? {
            return when {
                // ApiError is matched by type with is, and the other news by identity with ===, so
                // those must be single shared instances for a match.
                news === OnboardingStore.News.StartedUploadUserData -> {
                    SelfieTakerStore.Wish.StartLoadData
                }
                news === OnboardingStore.News.UploadUserDataCompleted -> {
                    SelfieTakerStore.Wish.LoadDataCompleted
                }
                news is OnboardingStore.News.ApiError -> {
                    SelfieTakerStore.Wish.LoadDataCompleted
                }
                news === OnboardingStore.News.NoNetworkError -> {
                    SelfieTakerStore.Wish.LoadDataCompleted
                }
                else -> null
            }
        }
    }

    class PreviewSelfieUiEventTransformer :
        (PreviewSelfieUiEvent) -> SelfieTakerStore.Wish {
        /**
         * The when is exhaustive over the sealed event class, so adding an event forces a new
         * branch. Back press sends the same RetakeSelfie wish as the retake button.
         */
        override fun invoke(event: PreviewSelfieUiEvent): SelfieTakerStore.Wish {
            return when (event) {
                PreviewSelfieUiEvent.RetakeSelfieClicked -> SelfieTakerStore.Wish.RetakeSelfie
                PreviewSelfieUiEvent.UploadClicked -> SelfieTakerStore.Wish.UploadSelfie
                PreviewSelfieUiEvent.OnBackPressed -> SelfieTakerStore.Wish.RetakeSelfie
            }
        }
    }

    class PreviewSelfieViewModelTransformer :
        (SelfieTakerStore.State) -> PreviewSelfieViewModel {
        /**
         * Only filePath and isLoading are copied from the store state; no other state field
         * reaches the preview.
         */
        override fun invoke(state: SelfieTakerStore.State): PreviewSelfieViewModel {
            return PreviewSelfieViewModel(
                filePath = state.filePath,
                isLoading = state.isLoading
            )
        }
    }
}
