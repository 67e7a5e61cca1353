/*
 * Source of the device call-state stream, emitting values as Int.
 */
package com.selrorel.core.repository.device

import io.reactivex.Observable

interface IDeviceDataStore {
    fun checkCallState(): Observable<Int>
}
