/*
 * Shares a photo or video file to Instagram with an ACTION_SEND intent addressed to the Instagram
 * package. shareMoment chooses the photo or video path, createInstagramIntent builds the intent
 * around a file-provider URI, and each share method launches it only after isInstagramInstalled
 * finds the package.
 */
package com.selrorel.core.use_case.share

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import com.selrorel.core.util.IFileProviderHelper
import java.io.File
import javax.inject.Inject

/**
 * Deals with sharing moments to Instagram
 */
class InstagramInteractor @Inject constructor(
        private val fileProviderHelper: IFileProviderHelper
) {

    /**
     * getApplicationInfo throws NameNotFoundException when the package is absent, so reaching the
     * next line means Instagram is installed.
     */
    fun isInstagramInstalled(context: Context): Boolean = try {
        context.packageManager.getApplicationInfo(INSTAGRAM_APP_PACKAGE, 0)
        true
    } catch (e: PackageManager.NameNotFoundException) { false }

    fun shareMoment(
            context: Context,
            isVideo: Boolean,
            file: File,
    ) = if (isVideo) {
        shareVideo(context, file)
    } else {
        sharePhoto(context, file)
    }

    fun shareVideo(
            context: Context,
            videoFile: File,
    ) {
        val shareIntent = createInstagramIntent(context, VIDEO_MIME_TYPE, videoFile)

        // When Instagram is missing, the intent is dropped and the caller gets no signal.
        if (isInstagramInstalled(context)) {
            context.startActivity(shareIntent)
        }
    }

    fun sharePhoto(
            context: Context,
            photoFile: File,
    ) {
        val shareIntent = createInstagramIntent(context, IMAGE_MIME_TYPE, photoFile)

        if (isInstagramInstalled(context)) {
            context.startActivity(shareIntent)
        }
    }

    private fun createInstagramIntent(context: Context, type: String, mediaFile: File): Intent {
        val share = Intent(Intent.ACTION_SEND)
        // Android needs this flag to start an activity from a context that is not an Activity, and
        // the given context may be any kind.
        share.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

        // set the package and type
        share.setPackage(INSTAGRAM_APP_PACKAGE)
        share.type = type

        // add the media file URI and attach it to the share Intent
        val mediaURI = fileProviderHelper.getUriForFile(context, mediaFile)

        // A second intent for adding the media to a story is offered through
        // EXTRA_INITIAL_INTENTS, so it is listed alongside the main share target.
        val storiesIntent = Intent("com.instagram.share.ADD_TO_STORY")
        storiesIntent.setDataAndType(mediaURI, type)
        storiesIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)

        share.putExtra(Intent.EXTRA_STREAM, mediaURI)

        storiesIntent.setPackage(INSTAGRAM_APP_PACKAGE)

        share.putExtra(Intent.EXTRA_INITIAL_INTENTS, arrayOf(storiesIntent))

        return share
    }

    companion object {
        const val INSTAGRAM_APP_PACKAGE = "com.instagram.android"
        private const val IMAGE_MIME_TYPE = "image/*"
        private const val VIDEO_MIME_TYPE = "video/*"
    }
}
