/*
 * Turns a failure from an interactor's Completable into one of two abstract callbacks:
 * NoNetworkException goes to onNoConnection and any other error to onUnknownError, while
 * onSubscribe and onComplete do nothing. If either callback throws, logPropagationError wraps that
 * exception, logs it and passes it on to onUnknownError.
 */
package com.selrorel.core.use_case.observer

import com.selrorel.core.exceptions.ApplicationException
import com.selrorel.core.exceptions.NoNetworkException
import io.reactivex.CompletableObserver
import io.reactivex.disposables.Disposable

/**
 * Superclass of all CompletableObservers which are observing interactors.
 */
abstract class BaseInteractorCompletableObserver : CompletableObserver {

    override fun onSubscribe(d: Disposable) {}

    override fun onComplete() {}

    override fun onError(e: Throwable) {
        try {
            when (e) {
                is NoNetworkException -> onNoConnection()
                else                  -> onUnknownError(e)
            }
        } catch (exception: Exception) {
            logPropagationError(exception)
        }
    }

    protected abstract fun onNoConnection()

    protected abstract fun onUnknownError(error: Throwable)

    /**
     * The wrapper's message includes the concrete subclass name from javaClass.simpleName, so the
     * log shows which observer failed.
     */
    protected fun logPropagationError(error: Exception) {
        val throwable = ApplicationException(error,
                "Error while propagating onError in " + javaClass.simpleName)
        throwable.logHandled()
        onUnknownError(throwable)
    }
}
