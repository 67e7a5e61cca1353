package com.selrorel.core.util

import android.content.Context
import android.content.pm.PackageManager
import timber.log.Timber

/**
 * Process-wide log buffer capped at 10 MB (10 * 1024 * 1024 characters).
 */
@InternalFifteenSofSdk
/**
 * A simple object which allows to share logs as a file
 */
object LogSender: LogHolder(10 * 1024 * 1024) { // Let's limit logs size to 10 MB

    /**
     * Writes the logs to a file and shares it
     *
     * @param context the context
     */
    fun sendLogs(context: Context, subject: String, recipient: String? = null, fileProviderHelper: IFileProviderHelper) {
        // Every failure, including share errors, is only logged so sending never crashes the
        // caller.
        try {
            val app_version = try {
                context.packageManager.getPackageInfo(context.packageName, 0).versionName
            } catch (e: PackageManager.NameNotFoundException) {
                "Unknown"
            }

            val sdkStartLog = "==================== App version $app_version (15SOF SDK Version 1.1.65) ===================="
            // The header is added only to the shared file, not to the buffer.
            val logString = "$sdkStartLog\n\n${getLogs()}"

            val file = FileUtils(context).createLogsFile(logString)
            AppUtils.shareLogsFile(context, file, fileProviderHelper)

            // Logs are cleared only after the file was written and the share was started; an
            // exception keeps them.
            clear()
        } catch (t: Throwable) {
            Timber.e(t)
        }
    }

}
