/*
 * Maps a failure to a replacement Single through the signed-in error routine, injecting Retrofit
 * by calling inject on the app scope directly. Error results of type T become successful Singles,
 * unauthorized and unknown errors re-emit the original throwable, and lost connectivity becomes
 * NoNetworkException.
 */
package com.selrorel.core.rest.service

import android.content.Context

import com.selrorel.core.di.ComponentManager
import com.selrorel.core.exceptions.NoNetworkException

import io.reactivex.Single
import io.reactivex.functions.Function

import javax.inject.Inject

import retrofit2.Retrofit

class ErrorSignedInResponseRxSingleHandler<T>(
    private val context: Context,
    private val clazz: Class<T>
) : Function<Throwable, Single<T>> {

    @Inject
    lateinit var retrofit: Retrofit

    /**
     * Assigned by the callback fired during apply; being lateinit, apply throws
     * UninitializedPropertyAccessException if none fired.
     */
    private lateinit var result: Single<T>

    /**
     * A null app scope fails construction at once with IllegalStateException, so a missing scope
     * shows up here rather than when apply first reads retrofit.
     */
    init {
        (ComponentManager.appScope
                ?: throw IllegalStateException("App scope should be initialized")
                ).inject(this)
    }

    override fun apply(error: Throwable): Single<T> {
        RetrofitErrorHandlerImpl.onErrorSignedIn(context, error, retrofit, object : RetrofitSignedInErrorHandler<T> {

            override fun onNoConnection() {
                result = Single.error(NoNetworkException())
            }

            override fun onUnauthorized(error: Throwable) {
                result = Single.error(error)
            }

            override fun getResultClass(): Class<T> {
                return clazz
            }

            override fun onError(errorResult: T, error: Throwable) {
                result = Single.just(errorResult)
            }

            override fun onUnknownError(error: Throwable) {
                result = Single.error(error)
            }
        })
        return result
    }
}
