/*
 * Maps a failure to a replacement Single through the signed-in error routine, with Retrofit
 * injected from the Toothpick app scope at construction. An error result of type clazz becomes a
 * successful Single; unauthorized and unknown errors re-emit the original throwable, and lost
 * connectivity becomes NoNetworkException.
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

class ErrorSignedInResponseRxHandler<T>(
    private val context: Context,
    private val clazz: Class<T>
) : Function<Throwable, Single<T>> {

    @Inject
    lateinit var retrofit: Retrofit

    /**
     * Set by the callback invoked during apply and then returned; being lateinit, apply throws if
     * the routine returns without calling any callback.
     */
    private lateinit var result: Single<T>

    init {
        Toothpick.inject(this, ComponentManager.appScope)
    }

    override fun apply(error: Throwable): Single<T> {
        RetrofitErrorHandlerImpl.onErrorSignedIn(context, error, retrofit, object : RetrofitSignedInErrorHandler<T> {

            override fun onNoConnection() {
                result = Single.error(NoNetworkException())
            }

            override fun onUnauthorized(error: Throwable) {
                result = Single.error(error)
            }

            // Supplies clazz, the type that onError receives as errorResult.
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
