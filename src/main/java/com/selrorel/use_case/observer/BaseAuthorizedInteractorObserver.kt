package com.selrorel.use_case.observer

import com.selrorel.core.exceptions.UnauthorizedException
import com.selrorel.core.use_case.observer.BaseInteractorObserver

/**
 * An interactor observer that automatically handles the case when an UnauthorizedException is thrown
 *
 * @param T the type of the item emitted by the Observable.
 * @see [onUnauthorized]
 */
abstract class BaseAuthorizedInteractorObserver<T> : BaseInteractorObserver<T>() {

    /**
     * UnauthorizedException goes to onUnauthorized instead of the generic handler; any exception
     * thrown by either handler is caught and logged, never rethrown.
     */
    public override fun onError(e: Throwable) {
        try {
            if (e is UnauthorizedException) {
                onUnauthorized()
            } else {
                super.onError(e)
            }
        } catch (e2: Exception) {
            logPropagationError(e2)
        }
    }

    /**
     * This is called whenever `e` is an instance of [UnauthorizedException].
     */
    protected abstract fun onUnauthorized()
}
