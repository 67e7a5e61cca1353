/*
 * Exposes the device call-state stream to callers as Int values.
 */
package com.selrorel.core.repository.device

import io.reactivex.Observable

interface IDeviceRepository {
    fun checkCallState(): Observable<Int>
}
