/*
 * Immutable snapshot of a selfie upload's state, built only through four companion factories. Each
 * new instance starts not canceled, not finished, at progress 0, unsuccessful, and with no result
 * or error. Each factory then overwrites only the fields its case needs. Callers read the state
 * through getters, and nothing outside the class can change it afterward.
 */
package com.selrorel.core.model.event

import com.selrorel.core.model.entity.server.selfie_upload.SelfieUploadResult

class SelfieUploadStatus private constructor() {
    private var isUploadCanceled = false
    private var isUploadFinished = false
    private var uploadProgress = 0
    private var isSuccess = false
    private var uploadResult: SelfieUploadResult? = null
    private var uploadError: Throwable? = null

    fun isUploadCanceled(): Boolean {
        return isUploadCanceled
    }

    fun isUploadFinished(): Boolean {
        return isUploadFinished
    }

    fun getUploadProgress(): Int {
        return uploadProgress
    }

    fun isSuccess(): Boolean {
        return isSuccess
    }

    fun getUploadResult(): SelfieUploadResult? {
        return uploadResult
    }

    fun getUploadError(): Throwable? {
        return uploadError
    }

    override fun toString(): String {
        return "SelfieUploadStatus(isUploadCanceled=" + isUploadCanceled +
                ", isUploadFinished=" + isUploadFinished +
                ", uploadProgress=" + uploadProgress +
                ", isSuccess=" + isSuccess +
                ", uploadResult=" + uploadResult +
                ", uploadError=" + uploadError +
                ')'
    }

    companion object {
        fun createCanceledStatus(): SelfieUploadStatus {
            val result = SelfieUploadStatus()
            result.isUploadCanceled = true
            return result
        }

        /**
         * Always reports progress 100 and success, even if the result's own isSuccess is false.
         */
        fun createFinishedStatus(uploadResult: SelfieUploadResult): SelfieUploadStatus {
            val result = SelfieUploadStatus()
            result.isUploadFinished = true
            result.uploadProgress = 100
            result.uploadResult = uploadResult
            result.isSuccess = true
            return result
        }

        /**
         * Finished but not successful; the server result, possibly null, is kept next to the
         * throwable, and progress stays 0.
         */
        fun createErrorStatus(uploadError: SelfieUploadResult?, throwable: Throwable): SelfieUploadStatus {
            val result = SelfieUploadStatus()
            result.isUploadFinished = true
            result.uploadResult = uploadError
            result.uploadError = throwable
            return result
        }

        /**
         * Progress is stored as given with no clamping, and finished and success stay false.
         */
        fun createProgressStatus(progress: Int): SelfieUploadStatus {
            val result = SelfieUploadStatus()
            result.uploadProgress = progress
            return result
        }
    }
}
