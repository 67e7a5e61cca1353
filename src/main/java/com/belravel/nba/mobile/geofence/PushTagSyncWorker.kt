package com.belravel.nba.mobile.geofence

import android.content.Context
import androidx.work.Data
import androidx.work.ListenableWorker
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.belravel.nba.mobile.c2dm.BetterC2DMManager

/**
 * Worker that applies tag changes via [BetterC2DMManager.addMultipleGeofenceTags] and [BetterC2DMManager.removeMultipleGeofenceTags].
 * If [BetterC2DMManager.submitSync] fails, this worker will keep trying indefinitely.
 */
internal class PushTagSyncWorker(context: Context, workerParameters: WorkerParameters): Worker(context, workerParameters) {

    private val data = workerParameters.inputData

    companion object {

        @JvmStatic
        fun dataFromPushTags(addedTags: List<String>, removedTags: List<String>): Data {
            // An IllegalStateException from the builder means the arrays exceed the size Data
            // allows, so the worker receives neither key and does nothing.
            return try {
                Data.Builder()
                        .putStringArray(KEY_ADDED_TAGS, addedTags.toTypedArray())
                        .putStringArray(KEY_REMOVED_TAGS, removedTags.toTypedArray())
                        .build()
            } catch (e: IllegalStateException) {
                // Too many tags to fit in a Data instance
                Data.EMPTY
            }
        }

        val KEY_ADDED_TAGS = "addedTags"
        val KEY_REMOVED_TAGS = "removedTags"
    }

    /**
     * A missing key is skipped, while an empty array still goes to the manager. Result.retry lets
     * WorkManager run the worker again with backoff.
     */
    override fun doWork(): Result {
        var didUpdateTags = false

        val addedTags = data.getStringArray(KEY_ADDED_TAGS)?.asList()
        if (addedTags != null) {
            didUpdateTags = BetterC2DMManager.addMultipleGeofenceTags(applicationContext, addedTags)
        }

        val removedTags = data.getStringArray(KEY_REMOVED_TAGS)?.asList()
        if (removedTags != null) {
            // Uses non-short-circuit "or" so removals still run when additions already changed
            // something.
            didUpdateTags = didUpdateTags or BetterC2DMManager.removeMultipleGeofenceTags(applicationContext, removedTags)
        }

        return when  {
            // Syncs when a tag set actually changed or on any retried run. A failed sync returns retry,
            // so the same input is reapplied on the next run.
            didUpdateTags || runAttemptCount > 0 -> if (BetterC2DMManager.submitSync(applicationContext, false)) Result.success() else Result.retry()
            else -> Result.success()
        }
    }
}
