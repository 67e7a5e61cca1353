/*
 * Downloads the media of one of the user's own moments, or of one extra video frame of it, into
 * the app's cache folder, then hands the file to Facebook, Instagram, Twitter or the system share
 * chooser. downloadMediaAndShare picks a delegate for the target and chains the download stream
 * into that delegate's share stream. It maps both phases onto a single DownloadAndShareStatus
 * progress stream. The nested factory finds the moment in the moments repository cache and builds
 * an interactor either for the moment itself or for one of its extra frames.
 */
package com.selrorel.core.use_case.share

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import com.selrorel.core.R
import com.selrorel.core.analytics.AnalyticScreen
import com.selrorel.core.analytics.AnalyticsHelper
import com.selrorel.core.analytics.ShareTarget
import com.selrorel.core.di.ForApplication
import com.selrorel.core.exceptions.NoNetworkException
import com.selrorel.core.model.FileDownloadStatus
import com.selrorel.core.model.entity.db.fame_moment.MyMoment
import com.selrorel.core.repository.moments.MyMomentsRepository
import com.selrorel.core.repository.user.UserRepository
import com.selrorel.core.rest.service.ApiService
import com.selrorel.core.service.FileDownloadWorker
import com.selrorel.core.use_case.facebook.FacebookInteractor
import com.selrorel.core.use_case.share.twitter.ShareStatus
import com.selrorel.core.use_case.share.twitter.TwitterInteractor
import com.selrorel.core.util.AppUtils
import com.selrorel.core.util.FileUtils
import com.selrorel.core.util.IFileProviderHelper
import com.selrorel.core.util.StringUtils
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File
import javax.inject.Inject
import timber.log.Timber

class ShareMomentInteractor
constructor(
    private val context: Context,
    private val apiService: ApiService,
    private val facebookInteractor: FacebookInteractor,
    private val twitterInteractor: TwitterInteractor,
    private val instagramInteractor: InstagramInteractor,
    private val userRepository: UserRepository,
    private val analyticsHelper: AnalyticsHelper,
    private var myMoment: MyMoment,
    private val fileUtils: FileUtils,
    private val fileProviderHelper: IFileProviderHelper,
    private val stringUtils: StringUtils
) {
    // Set only by the secondary constructor and read through mediaUrl and isVideo, so the
    // constructor used decides what gets downloaded.
    private var additionalFrameId: Long = 0
    private var isAdditionalFrame: Boolean = false

    // Builds an interactor for one extra video frame. It runs the primary constructor first, then
    // records the frame id and switches on frame mode.
    constructor(
        context: Context,
        apiService: ApiService,
        facebookInteractor: FacebookInteractor,
        twitterInteractor: TwitterInteractor,
        instagramInteractor: InstagramInteractor,
        userRepository: UserRepository,
        analyticsHelper: AnalyticsHelper,
        myMoment: MyMoment,
        additionalFrameId: Long,
        fileUtils: FileUtils,
        fileProviderHelper: IFileProviderHelper,
        stringUtils: StringUtils
    ): this(
        context, apiService,  facebookInteractor, twitterInteractor, instagramInteractor,
        userRepository, analyticsHelper, myMoment, fileUtils, fileProviderHelper, stringUtils
    ) {
        this.additionalFrameId = additionalFrameId
        isAdditionalFrame = true
    }

    // Resolved on every read. In frame mode, a frame id with no URL throws
    // IllegalArgumentException. downloadMediaAndShare reads this before it builds the stream, so
    // that exception reaches the caller directly rather than through onError.
    private val mediaUrl: String
        get() = if (isAdditionalFrame) {
            myMoment.getAdditionalVideoFrameUrl(additionalFrameId)
                ?: throw IllegalArgumentException("Video frame url can't be null")
        } else {
            myMoment.mediaUrl
        }

    // A frame of a video moment counts as not video. It keeps its URL's own extension instead of
    // .mp4, and the Facebook, Instagram and Twitter calls are told it is not a video.
    private val isVideo: Boolean
        get() = myMoment.isVideo && !isAdditionalFrame

    // Download statuses come first, each with isFinished false. A status that reports the download
    // finished is replaced by the delegate's share statuses, and only those can set isFinished.
    // Errors are logged and passed on, including NoNetworkException when the device is offline at
    // call time.
    fun downloadMediaAndShare(
        shareTarget: ShareTarget,
        shareContextProvider: ShareContextProvider
    ): Observable<DownloadAndShareStatus>  {
        val shareMediaDelegate = when (shareTarget) {
            ShareTarget.Facebook -> shareToFacebookDelegate(null)
            ShareTarget.Instagram -> shareToInstagramDelegate(null)
            ShareTarget.Fsof -> throw NotImplementedError()
            ShareTarget.Twitter -> shareToTwitterDelegate(null)
            ShareTarget.Download -> shareGenericDelegate(null)
        }
        val fileExtension =
            if (isVideo) ".mp4" else "." + AppUtils.getFileExtensionFromUrl(mediaUrl)
        // The cache file name is the MD5 of the media URL plus the extension, so sharing the same
        // URL again uses the same file path.
        val file = File(getDownloadFilePath(), AppUtils.getMD5Hash(mediaUrl) + fileExtension)
        // Only the Download target also asks the worker to save a copy, named from the event name
        // and the underscored entry date.
        val saveToDownloads = shareTarget == ShareTarget.Download
        val downloadsFilename =
            myMoment.eventName + "_" + stringUtils.getUnderscopedDateDescription(myMoment.entryDate) + fileExtension
        // Only Twitter splits the bar, with download filling 0–50 and sharing 50–100. Other
        // targets report each phase's own percent.
        val sharingNeedsPreProcessing = shareTarget == ShareTarget.Twitter
        return getDownloadMediaObservable(mediaUrl, file, saveToDownloads, downloadsFilename)
            .flatMap {
                // Unfinished download statuses pass through as progress, so sharing starts only
                // once the file is complete.
                if (it.isDownloadFinished) {
                    shareMediaDelegate.getShareObservable(
                        file,
                        shareContextProvider
                    ).map { shareStatus -> DownloadAndShareStatus(shareStatus, sharingNeedsPreProcessing) }
                } else {
                    Observable.just(DownloadAndShareStatus(it, sharingNeedsPreProcessing))
                }
            }
            .doOnError { error -> Timber.e("ShareMomentInteractor::downloadMediaAndShare: error = $error") }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .distinct()
    }

    // The online check runs when the stream is built, not on subscribe. A canceled status becomes
    // an empty stream, so it produces no item and no error.
    private fun getDownloadMediaObservable(
        mediaUrl: String,
        outputFile: File,
        saveToDownloads: Boolean,
        downloadsFilename: String
    ): Observable<FileDownloadStatus> {
        return if (AppUtils.isOnline(context)) {
            FileDownloadWorker
                .getDownloadFileObservable(
                    context,
                    mediaUrl,
                    outputFile.path,
                    saveToDownloads,
                    downloadsFilename
                )
                .flatMap {
                    if (it.isDownloadCanceled) {
                        Observable.empty()
                    } else {
                        Observable.just(it)
                    }
                }
        } else {
            Observable.error(NoNetworkException())
        }
    }

    // Facebook's answer depends on whether the media counts as video. The Download target is
    // always available.
    fun isSharingAvailable(shareTarget: ShareTarget): Boolean {
        return when(shareTarget) {
            ShareTarget.Facebook -> facebookInteractor.canShowShareDialog(isVideo)
            ShareTarget.Instagram -> instagramInteractor.isInstagramInstalled(context)
            ShareTarget.Fsof -> throw NotImplementedError()
            ShareTarget.Download -> true
            ShareTarget.Twitter -> twitterInteractor.isTwitterInstalled(context)
        }
    }

    private fun getDownloadFilePath(): String {
        return fileUtils.getCacheOwnPath().path
    }

    // The share call runs inside fromCallable and reports a finished status as soon as it returns,
    // with no intermediate progress.
    private fun shareToFacebookDelegate(sourceScreen: AnalyticScreen?): ShareMediaDelegate {
        return object : ShareMediaDelegate {
            override fun getShareObservable(file: File, shareContextProvider: ShareContextProvider): Observable<ShareStatus> {
                return Observable.fromCallable {
                    facebookInteractor.shareMoment(shareContextProvider.activity, isVideo, file)
                    ShareStatus.createFinishedStatus()
                }
            }
        }
    }

    // Same shape as the Facebook delegate, but it passes the plain context instead of the
    // activity.
    private fun shareToInstagramDelegate(sourceScreen: AnalyticScreen?): ShareMediaDelegate {
        return object : ShareMediaDelegate {
            override fun getShareObservable(file: File, shareContextProvider: ShareContextProvider): Observable<ShareStatus> {
                return Observable.fromCallable {
                    instagramInteractor.shareMoment(shareContextProvider.context, isVideo, file)
                    ShareStatus.createFinishedStatus()
                }
            }
        }
    }

    // The share text is the string resource formatted with the event name. Progress comes from the
    // Twitter interactor's own stream, which is why this target uses the split progress bar.
    private fun shareToTwitterDelegate(sourceScreen: AnalyticScreen?): ShareMediaDelegate {
        return object : ShareMediaDelegate {
            @Throws(PackageManager.NameNotFoundException::class)
            override fun getShareObservable(file: File, shareContextProvider: ShareContextProvider): Observable<ShareStatus> {
                val moment = myMoment
                return if (moment is MyMoment) {
                    val twitterShareText =
                        context.getString(R.string.share_my_moment_twitter_text, moment.eventName)
                    twitterInteractor
                        .shareMoment(shareContextProvider.activity, twitterShareText, isVideo, file)
                        .doOnComplete {
                        }
                } else {
                    throw IllegalArgumentException("Moment type ${moment.javaClass.name} is not supported")
                }
            }
        }
    }

    // Exposes the cached file through the file provider and sets the MIME type the content
    // resolver reports for that URI. It grants the receiving app read access to the URI and opens
    // the system chooser with no title.
    private fun shareGenericDelegate(sourceScreen: AnalyticScreen?): ShareMediaDelegate {
        return object : ShareMediaDelegate {
            override fun getShareObservable(file: File, shareContextProvider: ShareContextProvider): Observable<ShareStatus> {
                return Observable.fromCallable {
                    val context = shareContextProvider.context
                    val fileUri = fileProviderHelper.getUriForFile(context, file)
                    val contentType = shareContextProvider.context.contentResolver.getType(fileUri)

                    val intent = Intent(Intent.ACTION_SEND)
                    intent.setDataAndType(fileUri, contentType)
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    intent.putExtra(Intent.EXTRA_STREAM, fileUri)
                    context.startActivity(Intent.createChooser(intent, null))

                    ShareStatus.createFinishedStatus()
                }
            }
        }
    }

    // region auxiliary classes

    interface ShareMediaDelegate {
        @Throws(PackageManager.NameNotFoundException::class)
        fun getShareObservable(file: File, shareContextProvider: ShareContextProvider): Observable<ShareStatus>
    }

    // Lets delegates get a Context and an Activity at share time instead of holding them. Facebook
    // and Twitter use the activity, while Instagram and the chooser use the context.
    interface ShareContextProvider {
        val context: Context
        val activity: Activity
    }

    // isFinished is true only when this is built from a finished share status.
    data class DownloadAndShareStatus(
        val isFinished: Boolean,
        val progressPercent: Int
    ) {
        companion object {
            private const val HALF_PERCENT = 50

            private fun halfProgress(downloadStatus: FileDownloadStatus): Int {
                return downloadStatus.downloadProgress / 2
            }

            private fun halfProgress(shareStatus: ShareStatus): Int {
                return shareStatus.progress / 2
            }
        }

        /**
         * Download phase, never finished. With pre-processing the percent is halved with integer
         * division, so 60 becomes 30 and 45 becomes 22.
         */
        constructor(
            downloadStatus: FileDownloadStatus,
            sharingNeedsPreProcessing: Boolean
        ): this(
            isFinished = false,
            progressPercent = if (sharingNeedsPreProcessing) {
                halfProgress(downloadStatus)
            } else {
                downloadStatus.downloadProgress
            }
        )

        /**
         * Share phase, finished as the share status says. With pre-processing, half the share
         * percent is added to 50, so 40 becomes 70 and 100 stays 100.
         */
        constructor(
            shareStatus: ShareStatus,
            sharingNeedsPreProcessing: Boolean
        ): this(
            isFinished= shareStatus.shareFinished,
            progressPercent = if (sharingNeedsPreProcessing) {
                halfProgress(shareStatus) + HALF_PERCENT
            } else {
                shareStatus.progress
            }
        )
    }

    // Builds interactors per moment, since the moment and frame are runtime values the injector
    // can't supply.
    class ShareMomentInteractorFactory
        @Inject constructor(
            @ForApplication private val context: Context,
            private val apiService: ApiService,
            private val facebookInteractor: FacebookInteractor,
            private val twitterInteractor: TwitterInteractor,
            private val instagramInteractor: InstagramInteractor,
            private val userRepository: UserRepository,
            private val myMomentsRepository: MyMomentsRepository,
            private val analyticsHelper: AnalyticsHelper,
            private val fileUtils: FileUtils,
            private val fileProviderHelper: IFileProviderHelper,
            private val stringUtils: StringUtils
        ) {

            fun createInteractor(momentId: Long): ShareMomentInteractor {
                return createInteractor(getFameMoment(momentId))
            }

            // The position is an index into the moment's frame list, turned here into the frame's
            // id. The list must be non-null and the index in range, or this throws.
            fun createInteractor(momentId: Long, additionalFramePosition: Int): ShareMomentInteractor {
                val myMoment = getFameMoment(momentId)
                return createInteractor(myMoment, myMoment.additionalVideoFrames!![additionalFramePosition].id)
            }

            private fun createInteractor(
                myMoment: MyMoment
            ): ShareMomentInteractor {
                return ShareMomentInteractor(
                    context,
                    apiService,
                    facebookInteractor,
                    twitterInteractor,
                    instagramInteractor,
                    userRepository,
                    analyticsHelper,
                    myMoment,
                    fileUtils,
                    fileProviderHelper,
                    stringUtils
                )
            }

            private fun createInteractor(
                myMoment: MyMoment,
                additionalFrameId: Long
            ): ShareMomentInteractor {
                return ShareMomentInteractor(
                    context,
                    apiService,
                    facebookInteractor,
                    twitterInteractor,
                    instagramInteractor,
                    userRepository,
                    analyticsHelper,
                    myMoment,
                    additionalFrameId,
                    fileUtils,
                    fileProviderHelper,
                    stringUtils
                )
            }

            fun getMyMoment(myMomentId: Long): MyMoment {
                return myMomentsRepository.getCachedObjectWithId(myMomentId)
                    ?: throw IllegalArgumentException("My moment not found for id = $myMomentId")
            }

            // Only the repository's cache is searched, so a moment that isn't cached throws
            // IllegalArgumentException.
            private fun getFameMoment(myMomentId: Long): MyMoment {
                return myMomentsRepository.getCachedObjectWithId(myMomentId)
                    ?: throw IllegalArgumentException("Moment id should belong to my moment (id = $myMomentId)")
            }
        }

    // endregion

    companion object {
        const val COMPLETED_PERCENT = 100
    }
}
