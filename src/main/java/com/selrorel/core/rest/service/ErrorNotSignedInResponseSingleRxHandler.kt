/*
 * Maps a failure to a replacement Single through the not-signed-in error routine, with Retrofit
 * filled by Toothpick injection from the app scope when the handler is constructed.
 */
package com.selrorel.core.rest.service

import android.content.Context

import com.selrorel.core.di.ComponentManager
import com.selrorel.core.exceptions.NoNetworkException

import io.reactivex.Single
import io.reactivex.functions.Function

import javax.inject.Inject

import retrofit2.Retrofit

import toothpick.Toothpick

class ErrorNotSignedInResponseSingleRxHandler<T>(
    private val context: Context,
    private val clazz: Class<T>
) : Function<Throwable, Single<out T>> {

    @Inject
    lateinit var retrofit: Retrofit

    /**
     * Kept as a field, so it holds the value from the last callback between apply calls and stays
     * null until a callback first runs.
     */
    private var result: Single<out T>? = null
    
    init {
        // Fills retrofit during construction, before any apply call reads it.
        Toothpick.inject(this, ComponentManager.appScope)
    }

    /**
     * The return type is nullable because result is; apply returns whatever the callback fired for
     * this error assigned.
     */
    override fun apply(error: Throwable): Single<out T>? {
        RetrofitErrorHandlerImpl.onErrorNotSignedIn(context, error, retrofit, object : RetrofitNotSignedInErrorHandler<T> {
            override fun getResultClass(): Class<T> {
                return clazz
            }

            override fun onError(errorResult: T, error: Throwable) {
                result = Single.just(errorResult)
            }

            override fun onUnknownError(error: Throwable) {
                result = Single.error(error)
            }

            override fun onNoConnection() {
                result = Single.error(NoNetworkException())
            }
        })
        return result
    }
}
