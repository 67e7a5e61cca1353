/*
 * Defines the closed set of events a share dialog can raise. Cancel actions are singleton objects
 * with no data, while screen start, media arrival and each share-target click are data classes
 * that carry their payload.
 */
package com.selrorel.sdk.screen.dialog.share

import com.selrorel.core.use_case.share.ShareMomentInteractor
import com.selrorel.sdk.model.presentation.event.EventMediaPresentationModel

/**
 * Because the class is sealed, a when over these subclasses can be exhaustive without an else
 * branch.
 */
sealed class ShareUiEvent {
    object CancelSharingRequest: ShareUiEvent()
    object InstallShareAppCancelled: ShareUiEvent()
    data class ScreenStarted(val shareContextProvider: ShareMomentInteractor.ShareContextProvider): ShareUiEvent()
    data class MediaReceived(val media: EventMediaPresentationModel): ShareUiEvent()
    data class InstagramClicked(val shareContextProvider: ShareMomentInteractor.ShareContextProvider): ShareUiEvent()
    data class FacebookClicked(val shareContextProvider: ShareMomentInteractor.ShareContextProvider): ShareUiEvent()
    data class TwitterClicked(val shareContextProvider: ShareMomentInteractor.ShareContextProvider): ShareUiEvent()
    data class DownloadClicked(val shareContextProvider: ShareMomentInteractor.ShareContextProvider): ShareUiEvent()
}
