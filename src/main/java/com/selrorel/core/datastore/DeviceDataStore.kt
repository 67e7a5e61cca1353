/*
 * Turns the telephony call-state callback into an Observable of state codes. Each subscription
 * registers its own listener, and disposing the subscription removes it. Without a
 * TelephonyManager, or without permission, the stream completes silently instead of failing.
 */
package com.selrorel.core.datastore

import android.content.Context
import android.telephony.PhoneStateListener
import android.telephony.TelephonyManager
import com.selrorel.core.di.ForApplication
import com.selrorel.core.repository.device.IDeviceDataStore
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import javax.inject.Inject

/**
 * Call state of the device (TelephonyManager.CALL_STATE_*), emitted on every change.
 */
class DeviceDataStore @Inject constructor(@ForApplication private val context: Context) : IDeviceDataStore {

    @Suppress("DEPRECATION")
    override fun checkCallState(): Observable<Int> = Observable.create<Int> { emitter ->
        val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
        if (telephonyManager == null) {
            emitter.onComplete()
            return@create
        }
        // The no-argument PhoneStateListener binds to the current thread's Looper, which the
        // subscribeOn below makes the main thread.
        val listener = object : PhoneStateListener() {
            override fun onCallStateChanged(state: Int, phoneNumber: String?) {
                emitter.onNext(state)
            }
        }
        try {
            telephonyManager.listen(listener, PhoneStateListener.LISTEN_CALL_STATE)
            // On dispose, listening with LISTEN_NONE unregisters the listener so it stops
            // emitting.
            emitter.setCancellable { telephonyManager.listen(listener, PhoneStateListener.LISTEN_NONE) }
        } catch (e: SecurityException) {
            // Without the phone state permission there is no call state to follow.
            emitter.onComplete()
        }
    }.subscribeOn(AndroidSchedulers.mainThread())
}
