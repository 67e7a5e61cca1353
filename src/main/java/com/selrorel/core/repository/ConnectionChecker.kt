/*
 * Wraps a network availability check in a Completable that runs on each subscription, erroring
 * with NoNetworkException when no network is reported and completing otherwise.
 */
package com.selrorel.core.repository

import com.selrorel.core.exceptions.NoNetworkException
import com.selrorel.core.util.NetworkManager
import io.reactivex.Completable
import javax.inject.Inject

class ConnectionChecker @Inject constructor(
    private val networkManager: NetworkManager
) {
    fun check(): Completable {
        return Completable.fromAction {
            if (!networkManager.isNetworkAvailable())
                throw NoNetworkException()
        }
    }
}
