/*
 * Base for OkHttp request bodies that report upload progress. Subclasses supply length and call
 * updateProgress with the running byte count while writing. This class then pushes percentages to
 * progressSubject and to the optional listener.
 */
package com.selrorel.core.rest.requestbody

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

import okhttp3.MediaType
import okhttp3.RequestBody

import timber.log.Timber

abstract class BaseProgressRequestBody(private val contentType: MediaType,
                                       private val listener: IProgressRequestBodyListener?
) : RequestBody() {

    private var lastProgressPercentUpdate = 0.0F
    private var numWriteToCalls = 0

    private val progressSubjectImpl = PublishSubject.create<Float>()
    val progressSubject: Observable<Float> = progressSubjectImpl

    protected abstract val length: Long

    override fun contentType(): MediaType? {
        return contentType
    }

    override fun contentLength(): Long {
        return length
    }

    protected fun updateProgress(uploadedBytes: Long) {

        // The counter counts updateProgress calls, not writeTo calls, and the first call for an
        // instance is never reported.
        numWriteToCalls++

        if (numWriteToCalls > 1) {

            val progress = uploadedBytes.toFloat() / length * 100.0F

            // Reports only when progress gains more than one point since the last report, or is
            // exactly 100. From 1.5, a value of 2.4 is skipped and 2.6 is sent.
            if (progress - lastProgressPercentUpdate > 1 || progress == 100.0F) {

                Timber.d("transmitted %f%% (%d bytes)", progress, uploadedBytes)

                progressSubjectImpl.onNext(progress)
                listener?.transferred(uploadedBytes, progress.toInt())
                lastProgressPercentUpdate = progress
            }
        }
    }
}
