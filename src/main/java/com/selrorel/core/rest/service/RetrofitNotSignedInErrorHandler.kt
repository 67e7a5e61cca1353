/*
 * Callbacks through which RetrofitErrorHandlerImpl reports a failed request's outcome.
 */
package com.selrorel.core.rest.service

interface RetrofitNotSignedInErrorHandler<T> {
    fun getResultClass(): Class<T>

    fun onError(errorResult: T, error: Throwable)

    fun onUnknownError(error: Throwable)

    fun onNoConnection()
}
