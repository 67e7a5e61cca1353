/*
 * Runs the share dialog as a store. Wishes go to ActorImpl, which turns each one into a stream of
 * effects. ReducerImpl folds each effect into State, and NewsPublisherImpl turns some effects into
 * one-off News. UpdateMedia must come before any share or check wish, because it creates the
 * interactor those paths call. A share emits ShareStarted, then either NeedToInstallSharingApp, or
 * DownloadStarted, progress updates and MediaShared. CheckIfCouldContinueSharing later retries the
 * remembered target, and CancelSharing stops a running download through a relay the actor holds.
 */
package com.selrorel.sdk.screen.dialog.share

import com.selrorel.core.Core
import com.selrorel.core.analytics.ShareTarget
import com.selrorel.core.tools.rx.IRxSchedulersProvider
import com.selrorel.core.use_case.share.ShareMomentInteractor
import com.selrorel.sdk.model.presentation.event.EventMediaPresentationModel
import com.selrorel.sdk.mvi.ActorErrorHandler
import com.selrorel.sdk.mvi.newslistener.ErrorNewsListener
import com.selrorel.sdk.mvi.store.ActorReducerStore
import com.jakewharton.rxrelay2.PublishRelay
import io.reactivex.Observable
import javax.inject.Inject

class ShareStore @Inject constructor(
    actor: ActorImpl
) : ActorReducerStore<ShareStore.Wish, ShareStore.Effect, ShareStore.State, ShareStore.News, Any>(
    initialState = State(),
    actor = actor,
    reducer = ReducerImpl(),
    newsPublisher = NewsPublisherImpl()
) {
    /**
     * The disableFacebook default reads Core.disableFacebookSharing when a State is built with
     * that default. The store builds only one, as its initial state, and copy carries that value
     * forward.
     */
    data class State(
        val media: EventMediaPresentationModel? = null,
        val isDownloading: Boolean = false,
        val downloadProgress: Int = 0,
        val needToInstallShareApp: Boolean = false,
        val shareTarget: ShareTarget? = null,
        val disableFacebook: Boolean = Core.disableFacebookSharing
    )

    sealed class Wish {
        data class UpdateMedia(val media: EventMediaPresentationModel) : Wish()
        data class ShareViaFacebook(val sharingContextProvider: ShareMomentInteractor.ShareContextProvider) : Wish()
        data class ShareViaInstagram(val sharingContextProvider: ShareMomentInteractor.ShareContextProvider) : Wish()
        data class ShareViaTwitter(val sharingContextProvider: ShareMomentInteractor.ShareContextProvider) : Wish()
        data class Download(val shareContextProvider: ShareMomentInteractor.ShareContextProvider) : Wish()
        data class CheckIfCouldContinueSharing(val sharingContextProvider: ShareMomentInteractor.ShareContextProvider) : Wish()
        object CancelSharing : Wish()
    }

    sealed class Effect {
        data class MediaUpdated(val media: EventMediaPresentationModel) : Effect()
        data class ShareStarted(val shareTarget: ShareTarget) : Effect()

        object DownloadStarted : Effect()
        data class DownloadProgress(val percent: Int) : Effect()
        object MediaShared : Effect()

        data class NeedToInstallSharingApp(val shareTarget: ShareTarget) : Effect()
        object CancelSharing : Effect()
        object NoNetwork : Effect()
        data class GetErrorUnknownError(
            val error: Throwable,
            val errorDetails: String
        ) : Effect()
    }

    sealed class News {
        object MediaShared : News()
        data class InstallShareApp(val shareTarget: ShareTarget) : News()
        object NoNetwork : News(), ErrorNewsListener.INoConnectionError
        data class ApiError(
            override val error: Throwable,
            override val errorDetails: String
        ) : News(), ErrorNewsListener.IUnknownError
    }

    class ActorImpl @Inject constructor(
        private val schedulers: IRxSchedulersProvider,
        private val shareMomentInteractorFactory: ShareMomentInteractor.ShareMomentInteractorFactory
    ) : (State, Wish) -> Observable<out Effect> {
        /**
         * Assigned only by UpdateMedia. A share or check wish that reaches the interactor before
         * then throws UninitializedPropertyAccessException.
         */
        private lateinit var shareMomentInteractor: ShareMomentInteractor

        // Emitting here stops a running download-and-share
        private val stopSharingRelay = PublishRelay.create<Unit>()

        override fun invoke(state: State, wish: Wish): Observable<out Effect> {
            return when (wish) {
                is Wish.UpdateMedia -> {
                    // Each new media replaces the interactor with one made for its mediaId, so
                    // later shares act on the latest media.
                    shareMomentInteractor = shareMomentInteractorFactory.createInteractor(wish.media.mediaId)

                    Observable.just(Effect.MediaUpdated(wish.media))
                }

                is Wish.ShareViaFacebook -> share(ShareTarget.Facebook, wish.sharingContextProvider)
                is Wish.ShareViaInstagram -> share(ShareTarget.Instagram, wish.sharingContextProvider)
                is Wish.ShareViaTwitter -> share(ShareTarget.Twitter, wish.sharingContextProvider)
                is Wish.Download -> share(ShareTarget.Download, wish.shareContextProvider)

                is Wish.CheckIfCouldContinueSharing -> {
                    // Retries only when the last attempt for the remembered target ended in
                    // NeedToInstallSharingApp. DownloadStarted and CancelSharing clear that flag,
                    // so otherwise this wish emits nothing.
                    if (state.needToInstallShareApp && state.shareTarget != null) {
                        continueAndShareIfPossible(state.shareTarget, wish.sharingContextProvider)
                    } else {
                        Observable.empty()
                    }
                }

                Wish.CancelSharing -> {
                    // The relay is shared by every running downloadAndShare stream, so one
                    // emission ends all of them through takeUntil. The CancelSharing effect then
                    // resets the download flag, the install flag and the target.
                    stopSharingRelay.accept(Unit)
                    Observable.just(Effect.CancelSharing)
                }
            }
        }

        private fun share(
            shareTarget: ShareTarget,
            sharingContextProvider: ShareMomentInteractor.ShareContextProvider
        ): Observable<out Effect> {
            // concat emits ShareStarted before any later effect. The reducer therefore stores
            // shareTarget before a NeedToInstallSharingApp result that CheckIfCouldContinueSharing
            // depends on.
            return Observable.concat(
                Observable.just(Effect.ShareStarted(shareTarget)),
                downloadAndShareIfPossible(shareTarget, sharingContextProvider)
            )
        }

        private fun downloadAndShare(
            shareTarget: ShareTarget,
            sharingContextProvider: ShareMomentInteractor.ShareContextProvider
        ): Observable<out Effect> {
            // DownloadStarted is emitted first, before the interactor stream is subscribed on the
            // io scheduler. Later statuses are mapped and delivered on the android thread.
            // takeUntil completes the stream quietly when cancelled. onErrorReturn hands
            // ActorErrorHandler NoNetwork and a builder for an unknown-error effect, so an error
            // ends the stream with an effect instead of propagating.
            return shareMomentInteractor.downloadMediaAndShare(shareTarget, sharingContextProvider)
                .map { toEffect(it) }
                .observeOn(schedulers.androidThread())
                .subscribeOn(schedulers.io())
                .takeUntil(stopSharingRelay)
                .startWith(Effect.DownloadStarted)
                .onErrorReturn(ActorErrorHandler(Effect.NoNetwork) {
                    Effect.GetErrorUnknownError(it, "ShareStore::downloadAndShare")
                })
        }

        private fun downloadAndShareIfPossible(
            shareTarget: ShareTarget,
            sharingContextProvider: ShareMomentInteractor.ShareContextProvider
        ): Observable<out Effect> {
            // Availability is checked once, synchronously, when the wish is handled, not when the
            // returned stream is subscribed.
            return if (shareMomentInteractor.isSharingAvailable(shareTarget)) {
                downloadAndShare(shareTarget, sharingContextProvider)
            } else {
                Observable.just(Effect.NeedToInstallSharingApp(shareTarget))
            }
        }

        /**
         * Unlike downloadAndShareIfPossible, it does not emit NeedToInstallSharingApp again. A
         * still-missing app cancels instead, which clears the remembered target so the prompt is
         * not repeated.
         */
        private fun continueAndShareIfPossible(
            shareTarget: ShareTarget,
            sharingContextProvider: ShareMomentInteractor.ShareContextProvider
        ): Observable<out Effect> {
            return if (shareMomentInteractor.isSharingAvailable(shareTarget)) {
                downloadAndShare(shareTarget, sharingContextProvider)
            } else {
                Observable.just(Effect.CancelSharing)
            }
        }

        companion object {
            /**
             * For example, an unfinished status at 40 percent becomes DownloadProgress(40). A
             * finished status becomes MediaShared and its percent is dropped.
             */
            private fun toEffect(status: ShareMomentInteractor.DownloadAndShareStatus): Effect {
                return if (!status.isFinished) {
                    Effect.DownloadProgress(status.progressPercent)
                } else {
                    Effect.MediaShared
                }
            }
        }
    }

    class ReducerImpl : (State, Effect) -> State {
        /**
         * NoNetwork and GetErrorUnknownError fall into else and leave State as it is. They only
         * surface as News.
         */
        override fun invoke(state: State, effect: Effect) = when (effect) {
            is Effect.MediaUpdated -> state.copy(
                media = effect.media,
                isDownloading = false,
                shareTarget = null
            )
            is Effect.ShareStarted -> state.copy(
                shareTarget = effect.shareTarget
            )
            is Effect.DownloadStarted -> state.copy(
                isDownloading = true,
                downloadProgress = 0,
                needToInstallShareApp = false
            )
            is Effect.NeedToInstallSharingApp -> state.copy(
                needToInstallShareApp = true
            )
            is Effect.DownloadProgress -> state.copy(
                downloadProgress = effect.percent
            )
            is Effect.CancelSharing -> state.copy(
                isDownloading = false,
                needToInstallShareApp = false,
                shareTarget = null
            )
            is Effect.MediaShared -> state.copy(isDownloading = false)
            else -> state
        }
    }

    class NewsPublisherImpl : (Wish, Effect, State) -> News? {
        /**
         * Only four effects produce News: success, install prompt, no network and unknown error.
         * Every other effect returns null.
         */
        override fun invoke(action: Wish, effect: Effect, state: State): News? = when (effect) {
            is Effect.MediaShared -> News.MediaShared
            is Effect.NeedToInstallSharingApp -> News.InstallShareApp(effect.shareTarget)
            is Effect.NoNetwork -> News.NoNetwork
            is Effect.GetErrorUnknownError -> News.ApiError(effect.error, effect.errorDetails)
            else -> null
        }
    }
}
