/*
 * Maps a failure to a replacement Maybe through the signed-in error routine, with Retrofit
 * injected from the Toothpick app scope on construction. An error result of type T is emitted as
 * the Maybe's value, lost connectivity fails with NoNetworkException, and unauthorized or unknown
 * errors fail with the original throwable.
 */
package com.selrorel.core.rest.service

import android.content.Context

import com.selrorel.core.di.ComponentManager
import com.selrorel.core.exceptions.NoNetworkException

import io.reactivex.Maybe
import io.reactivex.functions.Function

import javax.inject.Inject

import retrofit2.Retrofit

import toothpick.Toothpick

class ErrorSignedInResponseRxMaybeHandler<T>(
    private val context: Context,
    private val clazz: Class<T>
) : Function<Throwable, Maybe<T>> {

    @Inject
    lateinit var retrofit: Retrofit

    /**
     * Each callback builds either Maybe.just or Maybe.error, so downstream never sees the empty
     * case from this handler, only a value or an error.
     */
    private lateinit var result: Maybe<T>

    init {
        Toothpick.inject(this, ComponentManager.appScope)
    }

    override fun apply(error: Throwable): Maybe<T> {
        RetrofitErrorHandlerImpl.onErrorSignedIn(context, error, retrofit, object : RetrofitSignedInErrorHandler<T> {

            override fun onNoConnection() {
                result = Maybe.error(NoNetworkException())
            }

            override fun getResultClass(): Class<T> {
                return clazz
            }

            override fun onError(errorResult: T, error: Throwable) {
                result = Maybe.just(errorResult)
            }

            override fun onUnknownError(error: Throwable) {
                result = Maybe.error(error)
            }

            override fun onUnauthorized(error: Throwable) {
                result = Maybe.error(error)
            }
        })
        return result
    }
}
