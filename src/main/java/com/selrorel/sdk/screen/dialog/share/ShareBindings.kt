/*
 * Wires the share dialog to ShareStore in three directions. UI events become store wishes, store
 * state becomes a ShareViewModel for rendering, and news reach the dialog through
 * IShareNewsListener. The base class also gets the news stream and the resource provider. All of
 * this binding happens in setup.
 */
package com.selrorel.sdk.screen.dialog.share

import com.badoo.binder.using
import com.selrorel.core.tools.resource.IResourceProvider
import com.selrorel.sdk.mvi.bindings.ErrorHandlingResumePauseBindings
import io.reactivex.functions.Consumer
import javax.inject.Inject

/**
 * Binder implementation for [ShareStore]: dialog events become wishes, the state becomes the
 * dialog's view model and news reach the dialog as calls on [IShareNewsListener].
 */
class ShareBindings @Inject constructor(
    view: ShareDialogFragment,
    private val shareStore: ShareStore,
    resourceProvider: IResourceProvider
) : ErrorHandlingResumePauseBindings<ShareDialogFragment>(view, shareStore.news, resourceProvider) {

    override fun setup(view: ShareDialogFragment) {
        // The base setup runs first, so its bindings are in place on the same binder before the
        // three below are added.
        super.setup(view)

        binder.bind(using(view to shareStore, UiEventTransformer()))
        binder.bind(using(shareStore to view, ViewModelTransformer()))
        // The view itself is passed as the IShareNewsListener, so ShareDialogFragment has to
        // implement that interface.
        binder.bind(shareStore.news to NewsListener(view))
    }

    class UiEventTransformer : (ShareUiEvent) -> ShareStore.Wish {
        /**
         * A cancel request and backing out of the install-app popup both end in the same
         * CancelSharing wish. Every other event passes its shareContextProvider or media into the
         * matching wish. The when has no else, so a new event type does not compile until it is
         * mapped here.
         */
        override fun invoke(event: ShareUiEvent): ShareStore.Wish = when (event) {
            ShareUiEvent.CancelSharingRequest -> ShareStore.Wish.CancelSharing
            ShareUiEvent.InstallShareAppCancelled -> ShareStore.Wish.CancelSharing
            is ShareUiEvent.ScreenStarted -> ShareStore.Wish.CheckIfCouldContinueSharing(event.shareContextProvider)
            is ShareUiEvent.MediaReceived -> ShareStore.Wish.UpdateMedia(event.media)
            is ShareUiEvent.InstagramClicked -> ShareStore.Wish.ShareViaInstagram(event.shareContextProvider)
            is ShareUiEvent.FacebookClicked -> ShareStore.Wish.ShareViaFacebook(event.shareContextProvider)
            is ShareUiEvent.TwitterClicked -> ShareStore.Wish.ShareViaTwitter(event.shareContextProvider)
            is ShareUiEvent.DownloadClicked -> ShareStore.Wish.Download(event.shareContextProvider)
        }
    }

    class ViewModelTransformer : (ShareStore.State) -> ShareViewModel {
        /**
         * This is a field-by-field copy, so a state field not listed here never reaches the view.
         */
        override fun invoke(state: ShareStore.State) = ShareViewModel(
            media = state.media,
            isDownloading = state.isDownloading,
            downloadProgress = state.downloadProgress,
            disableFacebook = state.disableFacebook
        )
    }

    /**
     * Errors are shown by the base bindings; only the sharing outcome is handled here.
     */
    class NewsListener(private val listener: IShareNewsListener) : Consumer<ShareStore.News> {
        override fun accept(news: ShareStore.News) {
            // MediaShared closes the dialog and InstallShareApp asks for the popup with its
            // target. Any other news falls through to else and is ignored here.
            when (news) {
                ShareStore.News.MediaShared -> listener.closeSharing()
                is ShareStore.News.InstallShareApp -> listener.showInstallShareAppPopup(news.shareTarget)
                else -> Unit
            }
        }
    }
}
