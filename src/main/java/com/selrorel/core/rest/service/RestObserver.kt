/*
 * Extends the base observer so failures go through the signed-in routine, which also needs an
 * onUnauthorized callback from subclasses.
 */
package com.selrorel.core.rest.service

import android.content.Context

import com.selrorel.core.exceptions.ApplicationException

/**
 * Observer that routes errors through the signed-in Retrofit error handling
 */
abstract class RestObserver<T>(
    context: Context,
    clazz: Class<T>
) : NotSignedInRestObserver<T>(context, clazz), RetrofitSignedInErrorHandler<T> {

    /**
     * Replaces the inherited routing entirely; if the routine throws, the failure is logged and
     * the original error falls back to onUnknownError.
     */
    override fun onError(error: Throwable) {
        try {
            RetrofitErrorHandlerImpl.onErrorSignedIn(context, error, retrofit, this)
        } catch (e: Exception) {
            ApplicationException(e, "Error while propagating onError in RestObserver")
                .logHandled()
            onUnknownError(error)
        }
    }
}
