/*
 * Opens the user's choice of email app with an optional recipient, subject, body and attachment by
 * building a mailto URI and wrapping it in a chooser launched from the application context. An
 * attachment is shared as a file-provider content URI with read permission granted. If no app can
 * handle the intent, the caller's listener is told, or a toast is shown when there is no listener;
 * any other launch error is only logged.
 */
package com.selrorel.core.use_case

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.text.Html
import android.widget.Toast

import com.selrorel.core.R
import com.selrorel.core.di.ForApplication
import com.selrorel.core.util.IFileProviderHelper

import java.io.File

import javax.inject.Inject

import timber.log.Timber

class EmailSender @Inject constructor(@param:ForApplication private val context: Context, private val fileProviderHelper: IFileProviderHelper) {

    @Throws(PackageManager.NameNotFoundException::class)
    fun sendEmail(
            recipient: String?,
            subject: String? = null,
            body: String? = null,
            attachment: File? = null,
            listener: IActivityNotFound? = null
    ) {
        val emailIntent = Intent(Intent.ACTION_VIEW)
        emailIntent.type = "text/html"
        val uriText = StringBuilder()
        // Subject and body are URL encoded; the recipient is appended as given.
        uriText.append("mailto:?")
        // Tracks whether a parameter has already been written, so later ones are joined with an
        // ampersand; with only the subject "Hi there", the URI is mailto:?subject=Hi%20there.
        var areExtraParamsPresent = false
        if (recipient != null) {
            uriText.append("to=$recipient")
            areExtraParamsPresent = true
        }
        if (subject != null) {
            if (areExtraParamsPresent) {
                uriText.append("&")
            }
            uriText.append("subject=" + Uri.encode(subject))
            areExtraParamsPresent = true
        }
        if (body != null) {
            if (areExtraParamsPresent) {
                uriText.append("&")
            }
            //noinspection deprecation
            uriText.append("body=" + Uri.encode(Html.fromHtml(body.replace("\n", "<br/>")).toString()))
        }
        if (attachment != null) {
            emailIntent.putExtra(Intent.EXTRA_STREAM, fileProviderHelper.getUriForFile(context, attachment))
            emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        emailIntent.data = Uri.parse(uriText.toString())
        try {
            val intent = Intent.createChooser(emailIntent, "Send mail...")
            // Starting an activity from a context that is not an activity requires a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            Timber.e(e, "There are no email clients installed.")
            if (listener != null) {
                listener.onActivityNotFoundAppForSendEmail()
            } else {
                Toast.makeText(context, context.getText(R.string.unable_to_access_your_email_app_error), Toast.LENGTH_SHORT)
                     .show()
            }
        } catch (e: Exception) {
            Timber.e(e, "Can't send email")
        }
    }

    interface IActivityNotFound {
        fun onActivityNotFoundAppForSendEmail()
    }
}
