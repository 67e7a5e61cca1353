/*
 * Maps a failure to a failing Completable through the signed-in error routine, whose callbacks
 * include onUnauthorized. A Completable carries no value, so every callback ends in
 * Completable.error: lost connectivity becomes NoNetworkException, and the other cases re-emit the
 * original throwable. Retrofit is injected from the Toothpick app scope at construction.
 */
package com.selrorel.core.rest.service

import android.content.Context

import com.selrorel.core.di.ComponentManager
import com.selrorel.core.exceptions.NoNetworkException

import io.reactivex.Completable
import io.reactivex.functions.Function

import javax.inject.Inject

import retrofit2.Retrofit

import toothpick.Toothpick

class ErrorSignedInResponseRxCompletableHandler(private val context: Context) : Function<Throwable, Completable> {

    @Inject
    lateinit var retrofit: Retrofit

    /**
     * Written by whichever callback runs during apply and read afterwards; if none runs, the
     * lateinit read throws.
     */
    private lateinit var result: Completable

    init {
        Toothpick.inject(this, ComponentManager.appScope)
    }

    override fun apply(error: Throwable): Completable {
        RetrofitErrorHandlerImpl.onErrorSignedIn(context, error, retrofit, object : RetrofitSignedInErrorHandler<Any> {

            override fun onNoConnection() {
                result = Completable.error(NoNetworkException())
            }

            override fun onUnauthorized(error: Throwable) {
                result = Completable.error(error)
            }

            // Any is requested as the error-result type because the result is discarded: onError
            // still fails with the original throwable.
            private val resultClass = Any::class.java

            override fun getResultClass(): Class<Any> {
                return resultClass
            }

            override fun onError(errorResult: Any, error: Throwable) {
                result = Completable.error(error)
            }

            override fun onUnknownError(error: Throwable) {
                result = Completable.error(error)
            }
        })
        return result
    }
}
