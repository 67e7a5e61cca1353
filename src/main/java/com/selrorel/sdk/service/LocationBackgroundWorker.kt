/*
 * Runs under WorkManager and, if the user is logged in, asks LocationInteractor to get the device
 * location and send it, with the accuracy and background flags taken from the work's input data.
 * The Rx call runs on the IO scheduler, its result is observed on the main thread, and it is
 * awaited, so the worker suspends until it finishes. Any throwable turns the result into a retry,
 * and every other path, including a logged-out user, ends in success.
 */
package com.selrorel.sdk.service

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters
import com.selrorel.sdk.di.manager.ToothpickManager
import com.selrorel.sdk.use_case.LocationInteractor
import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlinx.coroutines.rx2.await
import timber.log.Timber

class LocationBackgroundWorker(
    context: Context,
    params: WorkerParameters
) : CoroutineWorker(context, params) {
    companion object {
        const val MUST_BE_ACCURATE_KEY = "must_be_accurate"
        const val IS_IN_BACKGROUND = "is_in_background"
    }

    override suspend fun doWork(): Result {
        log("onStart")
        // Missing keys read as false, so work queued without input data asks for a low-accuracy,
        // foreground-style request.
        val mustBeAccurate = inputData.getBoolean(MUST_BE_ACCURATE_KEY, false)
        val isInBackground = inputData.getBoolean(IS_IN_BACKGROUND, false)

        val locationInteractor =
            ToothpickManager.appScope.getInstance(LocationInteractor::class.java)

        return try {
            log("onStartJob: requestAndSendDeviceLocation")
            // A logged-out user still returns success, so WorkManager does not retry this work.
            if (locationInteractor.isUserLoggedIn()) {
                locationInteractor.requestAndSendDeviceLocation(true, mustBeAccurate, isInBackground)
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).await()
            }
            Result.success()
        } catch (e: Throwable) {
            log("Can't get background location: $e")
            Timber.e(e, "Can't get background location")

            // Retry lets WorkManager run this work again under its backoff policy.
            Result.retry()
        }.also {
            log("onStop: result = $it")
        }
    }

    fun log(text: String) {
        // A Timber tag applies only to the next log call, so it is set right before Timber.d.
        Timber.tag("LOCATION")
        Timber.d("LocationBackgroundService | $text")
    }
}
