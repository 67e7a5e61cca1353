/*
 * Observer base that reports parsed error bodies as unknown errors and ignores lost connections.
 */
package com.selrorel.core.rest.service

import android.content.Context

abstract class SimpleRestObserver<T>(context: Context, clazz: Class<T>) : RestObserver<T>(context, clazz) {

    override fun onError(errorResult: T, error: Throwable) {
        onUnknownError(error)
    }

    override fun onNoConnection() {

    }
}
