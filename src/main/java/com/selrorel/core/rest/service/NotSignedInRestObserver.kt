/*
 * Provides a base SingleObserver whose failures are classified by the not-signed-in error routine,
 * with the observer itself passed as the callback target. Subclasses supply onSuccess and the
 * error callbacks, while retrofit comes from Toothpick injection in init.
 */
package com.selrorel.core.rest.service

import android.content.Context

import com.selrorel.core.di.ComponentManager
import com.selrorel.core.exceptions.ApplicationException

import io.reactivex.SingleObserver
import io.reactivex.disposables.Disposable

import javax.inject.Inject

import retrofit2.Retrofit

import toothpick.Toothpick

/**
 * Single observer that routes errors through the not-signed-in Retrofit error handling
 */
abstract class NotSignedInRestObserver<T>(
    val context: Context,
    private val resultClass: Class<T>
) : SingleObserver<T>, RetrofitNotSignedInErrorHandler<T> {

    @Inject
    lateinit var retrofit: Retrofit

    override fun getResultClass(): Class<T> {
        return resultClass
    }

    /**
     * If the routine itself throws, the failure is logged and the original error goes to
     * onUnknownError, so the subclass still gets a callback.
     */
    override fun onError(error: Throwable) {
        try {
            RetrofitErrorHandlerImpl.onErrorNotSignedIn(context, error, retrofit, this)
        } catch (e: Exception) {
            ApplicationException(e, "Error while propagating onError in NotSignedInRestObserver")
                .logHandled()
            onUnknownError(error)
        }
    }

    override fun onSubscribe(d: Disposable) {
        // do nothing now
    }

    /**
     * Kotlin runs this while the base class is constructed, before subclass initializers, so
     * retrofit is set before any Rx callback can arrive.
     */
    init {
        Toothpick.inject(this, ComponentManager.appScope)
    }
}
