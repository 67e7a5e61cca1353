/*
 * Routes errors the same way as the Completable observer, but for a reactive-streams Subscriber:
 * NoNetworkException reaches onNoConnection, anything else reaches onUnknownError, and an
 * exception thrown by either callback is wrapped, logged and handed to onUnknownError. onNext and
 * onComplete ignore their input, and onSubscribe is not implemented here, so subclasses must
 * request items themselves.
 */
package com.selrorel.core.use_case.observer

import com.selrorel.core.exceptions.ApplicationException
import com.selrorel.core.exceptions.NoNetworkException
import org.reactivestreams.Subscriber

/**
 * Superclass of all Observers which are observing interactors.
 */
abstract class BaseInteractorObserver<T> : Subscriber<T> {

    override fun onComplete() {}

    override fun onNext(progress: T) {}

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

    protected fun logPropagationError(error: Exception) {
        val throwable = ApplicationException(error,
                "Error while propagating onError in " + javaClass.simpleName)
        throwable.logHandled()
        onUnknownError(throwable)
    }
}
