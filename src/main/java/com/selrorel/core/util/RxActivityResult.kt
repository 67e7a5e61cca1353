/*
 * Wraps the result of a launched activity in an RxJava Single, keyed by request code. On
 * subscription, a code is picked and a BehaviorSubject is registered under it in a shared map.
 * Only then is the activity started. The host must forward its onActivityResult calls through
 * ActivityResultDelegate, which emits the result, removes the map entry and completes the subject.
 */
package com.selrorel.core.util

import android.app.Activity
import android.content.Intent
import androidx.fragment.app.Fragment
import io.reactivex.Single
import io.reactivex.subjects.BehaviorSubject
import java.util.concurrent.ConcurrentHashMap

object RxActivityResult {
    private val requestsMap = ConcurrentHashMap<Int, BehaviorSubject<ActivityResult>>()

    fun doActionWithActivityResult(
        requestCode: Int,
        action: () -> Unit
    ): Single<ActivityResult> =
        Single.defer {
            // Locking the map makes the lookup-or-insert atomic with code generation and removal.
            // An existing subject for the same code is reused, so subscribers on one code share
            // one result.
            val subject = synchronized(requestsMap) {
                requestsMap[requestCode] ?: BehaviorSubject.create<ActivityResult>().apply {
                    requestsMap[requestCode] = this
                }
            }
            // The subject is registered before the activity starts, so the forwarded result always
            // finds it.
            action.invoke()
            // Only the first result is taken. If the subject completes without a value, the
            // subscriber gets an error.
            subject.firstOrError()
        }

    fun startActivityForResult(activity: Activity, intent: Intent): Single<ActivityResult> {
        // Computed on subscription, right before the code is registered.
        return Single.defer {
            // Example: with codes 3 and 5 pending, this yields 6; with an empty map it yields 2.
            val requestCode = generateRequestCode()
            doActionWithActivityResult(requestCode) {
                activity.startActivityForResult(intent, requestCode)
            }
        }
    }

    fun startActivityForResult(fragment: Fragment, intent: Intent): Single<ActivityResult> {
        return Single.defer {
            val requestCode = generateRequestCode()
            doActionWithActivityResult(requestCode) {
                fragment.startActivityForResult(intent, requestCode)
            }
        }
    }

    private fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A result whose code has no entry here is ignored, since subject is null.
        val subject = requestsMap[requestCode]
        subject?.onNext(ActivityResult(requestCode, resultCode, data))
        synchronized(requestsMap) {
            requestsMap.remove(requestCode)
        }
        subject?.onComplete()
    }

    // Does not guarantee uniqueness: the code is only registered once the result is subscribed to
    private fun generateRequestCode(): Int = synchronized(requestsMap) {
        ((requestsMap.keys.maxOrNull() ?: 1) + 1)
    }

    data class ActivityResult(
        val requestCode: Int,
        val resultCode: Int,
        val data: Intent?
    ) {
        val isOk: Boolean
            get() = resultCode == Activity.RESULT_OK
        val isCanceled: Boolean
            get() = resultCode == Activity.RESULT_CANCELED
    }

    /**
     * The host activity or fragment calls this from its own onActivityResult.
     */
    object ActivityResultDelegate {
        fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
            handleActivityResult(requestCode, resultCode, data)
        }
    }
}
