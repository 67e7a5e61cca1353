/*
 * Adds the unauthorized callback used by RetrofitErrorHandlerImpl.onErrorSignedIn.
 */
package com.selrorel.core.rest.service

interface RetrofitSignedInErrorHandler<T> : RetrofitNotSignedInErrorHandler<T> {

    fun onUnauthorized(error: Throwable)
}
