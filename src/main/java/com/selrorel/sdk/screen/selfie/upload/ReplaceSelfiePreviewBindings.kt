/*
 * Connects a selfie preview screen to two stores through four transformer bindings. Taps on the
 * view become SelfieTakerStore wishes, and that store's state is drawn back onto the view as a
 * file path and a loading flag. When the taker store reports a finished preview, its file path is
 * sent to ReplaceSelfieStore as a replace request. ReplaceSelfieStore news then switches the taker
 * store's loading state on when an upload starts and off when it ends or fails.
 */
package com.selrorel.sdk.screen.selfie.upload

import com.badoo.binder.using
import com.selrorel.core.tools.resource.IResourceProvider
import com.selrorel.sdk.mvi.bindings.ErrorHandlingResumePauseBindings
import com.selrorel.sdk.screen.selfie.ReplaceSelfieStore
import com.selrorel.sdk.screen.selfie.SelfieTakerStore
import javax.inject.Inject

/**
 * Injected with the concrete host fragment, but its bindings are set up against the embedded
 * CommonSelfiePreviewFragment it is given.
 */
class ReplaceSelfiePreviewBindings
@Inject constructor(
    view: ReplaceSelfiePreviewFragment,
    private val selfieTakerStore: SelfieTakerStore,
    private val replaceSelfieStore: ReplaceSelfieStore,
    resourceProvider: IResourceProvider
) : ErrorHandlingResumePauseBindings<CommonSelfiePreviewFragment>(
    view,
    replaceSelfieStore,
    resourceProvider
) {
    // The order in which the two stores feed each other is what keeps the loading flag in step
    // with the upload.
    override fun setup(view: CommonSelfiePreviewFragment) {
        super.setup(view)

        binder.bind(view to selfieTakerStore using PreviewSelfieUiEventTransformer())
        binder.bind(selfieTakerStore to view using PreviewSelfieViewModelTransformer())

        binder.bind(selfieTakerStore.integrationEvents to replaceSelfieStore using ReplaceSelfieTakerTransformer())
        // Only upload and error news turn into wishes, so the nullable transformer is needed here.
        binder.bind(replaceSelfieStore.news to selfieTakerStore using ReplaceSelfieStoreToSelfieTakerTransformer())
    }

    class ReplaceSelfieStoreToSelfieTakerTransformer : Function1<ReplaceSelfieStore.News, SelfieTakerStore.Wish?> {
        override fun invoke(news: ReplaceSelfieStore.News): SelfieTakerStore.Wish? {
            // Any other news maps to null, so the binder passes nothing to the taker store.
            return when {
                // when we have started uploading selfie, start loading data
                news is ReplaceSelfieStore.News.StartedUploadingSelfie -> SelfieTakerStore.Wish.StartLoadData
                // when we completed uploading selfie, stop loading data
                news is ReplaceSelfieStore.News.UploadingSelfieCompleted -> SelfieTakerStore.Wish.LoadDataCompleted
                // when we get an api error, stop loading data
                news is ReplaceSelfieStore.News.ApiError -> SelfieTakerStore.Wish.LoadDataCompleted
                // when we get a no network error, stop loading data
                news == ReplaceSelfieStore.News.NoNetworkError -> SelfieTakerStore.Wish.LoadDataCompleted
                else -> null
            }
        }
    }

    class PreviewSelfieUiEventTransformer :
        Function1<PreviewSelfieUiEvent, SelfieTakerStore.Wish> {
        override fun invoke(event: PreviewSelfieUiEvent): SelfieTakerStore.Wish {
            // Back press and the retake button give the same wish, so going back from the preview
            // discards the photo.
            return when (event) {
                is PreviewSelfieUiEvent.RetakeSelfieClicked -> SelfieTakerStore.Wish.RetakeSelfie
                is PreviewSelfieUiEvent.UploadClicked -> SelfieTakerStore.Wish.UploadSelfie
                is PreviewSelfieUiEvent.OnBackPressed -> SelfieTakerStore.Wish.RetakeSelfie
            }
        }
    }

    class PreviewSelfieViewModelTransformer
        : Function1<SelfieTakerStore.State, PreviewSelfieViewModel> {
        override fun invoke(state: SelfieTakerStore.State): PreviewSelfieViewModel {
            // The view model carries only the file path and the loading flag.
            return PreviewSelfieViewModel(state.filePath, state.isLoading)
        }
    }

    class ReplaceSelfieTakerTransformer
        : Function1<SelfieTakerStore.IntegrationEvent, ReplaceSelfieStore.Wish> {
        override fun invoke(event: SelfieTakerStore.IntegrationEvent): ReplaceSelfieStore.Wish {
            // The when must cover every integration event, so a new event type needs a branch
            // here.
            return when (event) {
                is SelfieTakerStore.IntegrationEvent.PreviewSelfieCompleted ->
                    ReplaceSelfieStore.Wish.ReplaceSelfie(event.filePath)
            }
        }
    }
}
