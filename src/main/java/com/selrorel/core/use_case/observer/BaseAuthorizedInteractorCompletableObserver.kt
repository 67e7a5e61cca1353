package com.selrorel.core.use_case.observer

import com.selrorel.core.exceptions.UnauthorizedException

/**
 * Superclass of all CompletableObservers which are observing interactors which
 * could return [UnauthorizedException].
 */
abstract class BaseAuthorizedInteractorCompletableObserver : BaseInteractorCompletableObserver() {

    /**
     * Unauthorized failures go to onUnauthorized; every other error falls through to the base
     * routing. An exception thrown by a handler is logged and reported through onUnknownError.
     */
    override fun onError(e: Throwable) {
        try {
            when (e) {
                is UnauthorizedException -> onUnauthorized()
                else                     -> super.onError(e)
            }
        } catch (exception: Exception) {
            logPropagationError(exception)
        }
    }

    /**
     * Called when the observed interactor fails with [UnauthorizedException].
     */
    protected abstract fun onUnauthorized()
}
