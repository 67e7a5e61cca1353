/*
 * Immutable status values; the companion factories build the four kinds of step.
 */
package com.selrorel.core.model

/**
 * One step of a file download: progress in percent, then either finished (successfully or with an
 * error) or canceled.
 */
data class FileDownloadStatus(
    val downloadProgress: Int = 0,
    val isDownloadFinished: Boolean = false,
    val isDownloadCanceled: Boolean = false,
    val isSuccess: Boolean = false,
    val error: Throwable? = null
) {
    companion object {
        fun createProgressStatus(progress: Int) = FileDownloadStatus(downloadProgress = progress)

        fun createFinishedStatus() =
            FileDownloadStatus(downloadProgress = 100, isDownloadFinished = true, isSuccess = true)

        /**
         * Canceled steps are not marked finished.
         */
        fun createCanceledStatus() = FileDownloadStatus(isDownloadCanceled = true)

        fun createErrorStatus(error: Throwable) =
            FileDownloadStatus(isDownloadFinished = true, isSuccess = false, error = error)
    }
}
