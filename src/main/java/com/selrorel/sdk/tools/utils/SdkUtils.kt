/*
 * sendLogs gets the file provider helper from the app DI scope on each call and passes it to
 * LogSender with the subject and optional recipient.
 */
package com.selrorel.sdk.tools.utils

import android.content.Context
import com.selrorel.core.util.IFileProviderHelper
import com.selrorel.core.util.LogSender
import com.selrorel.sdk.di.manager.ToothpickManager
import timber.log.Timber

object SdkUtils {
    fun sendLogs(
        context: Context,
        subject: String,
        recipient: String? = null
    ) {
        val fileProviderHelper: IFileProviderHelper =
            ToothpickManager.appScope.getInstance(IFileProviderHelper::class.java)

        LogSender.sendLogs(context, subject, recipient, fileProviderHelper)
    }

    /**
     * Error may be null, in which case only the text is logged at error level.
     */
    fun log(error: Throwable? = null, text: String) {
        Timber.e(error, text)
    }
}
