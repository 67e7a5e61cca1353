/*
 * Shares a moment to the Twitter app and reports progress as a stream of ShareStatus values. A
 * photo is sent at once and yields one finished status. A video is first compressed into the cache
 * directory: each compression percentage below 100 is re-emitted as a progress status, and at 100
 * the compressed file is shared. The shared file is deleted once the share activity returns a
 * result, and the original video is deleted when the stream terminates.
 */
package com.selrorel.core.use_case.share.twitter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import com.selrorel.core.di.ForApplication
import com.selrorel.core.util.FileUtils
import com.selrorel.core.util.IFileProviderHelper
import com.selrorel.core.util.RxActivityResult
import io.reactivex.Completable
import io.reactivex.Observable
import java.io.File
import javax.inject.Inject
import timber.log.Timber

/** Deals with sharing moments to Twitter
 */
class TwitterInteractor @Inject constructor(
        @ForApplication private val context: Context,
        private val videoProcessingInteractor: TwitterVideoProcessingInteractor,
        private val fileUtils: FileUtils,
        private val fileProviderHelper: IFileProviderHelper
) {

    fun isTwitterInstalled(context: Context): Boolean {
        return try {
            context.packageManager.getApplicationInfo(TWITTER_APP_PACKAGE, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    fun shareMoment(
            activity: Activity,
            statusText: String,
            isVideo: Boolean,
            inputFile: File,
    ): Observable<ShareStatus> {
        // doOnTerminate runs on both completion and error, so the original is removed even if
        // compression or sharing fails.
        return if (isVideo) {
            shareCompressedVideo(inputFile, activity, statusText)
                    .doOnTerminate {
                        Timber.i("Removing original video " + inputFile.name)
                        inputFile.delete()
                    }
        } else {
            // Here the input file itself is shared, so it is deleted after Twitter returns.
            shareMediaToTwitter(activity, statusText, isVideo, inputFile)
                    .andThen(Observable.just(ShareStatus.createFinishedStatus()))
        }
    }

    private fun shareCompressedVideo(
            inputFile: File,
            activity: Activity,
            statusText: String,
    ): Observable<ShareStatus> {
        // For example, an input named clip.mov gives clip_compressed.mp4 in the app's own cache
        // path.
        val mediaToUpload = File(
                fileUtils.getCacheOwnPath().path,
                "${inputFile.nameWithoutExtension}$COMPRESSED_VIDEO_FILE_NAME_SUFFIX"
        )
        // Only an emission equal to 100 starts the upload; every other value just maps to a
        // progress status.
        return videoProcessingInteractor.compressVideo(
                inputFile,
                mediaToUpload,
        ).flatMap { compressingProgress ->
            if (compressingProgress == 100) {
                shareMediaToTwitter(activity, statusText, true, mediaToUpload)
                        .andThen(Observable.just(ShareStatus.createFinishedStatus()))
            } else {
                Observable.just(ShareStatus.createProgressStatus(compressingProgress))
            }
        }
    }

    private fun shareMediaToTwitter(
            activity: Activity,
            statusText: String,
            isVideo: Boolean,
            mediaToUpload: File,
    ): Completable {
        // The URI is built with the injected application context rather than with the activity.
        val mediaURI = fileProviderHelper.getUriForFile(context, mediaToUpload)

        val shareIntent = Intent(Intent.ACTION_SEND)
        shareIntent.putExtra(Intent.EXTRA_TEXT, statusText)
        shareIntent.putExtra(Intent.EXTRA_STREAM, mediaURI)
        shareIntent.type = if (isVideo) MIME_TYPE_MP4 else MIME_TYPE_JPEG
        // The read grant lets Twitter open the file-provider URI it receives as EXTRA_STREAM.
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        shareIntent.setPackage(TWITTER_APP_PACKAGE)
        // The activity result value is ignored: whatever Twitter returns, the uploaded file is
        // deleted and the Completable completes.
        return RxActivityResult.startActivityForResult(activity, shareIntent)
                .flatMapCompletable {
                    Timber.i("Removing shared media " + mediaToUpload.name)
                    mediaToUpload.delete()
                    Completable.complete()
                }
    }

    companion object {
        const val TWITTER_APP_PACKAGE = "com.twitter.android"
        private const val COMPRESSED_VIDEO_FILE_NAME_SUFFIX = "_compressed.mp4"

        private const val MIME_TYPE_JPEG = "image/jpeg"
        private const val MIME_TYPE_MP4 = "video/mp4"
    }
}
