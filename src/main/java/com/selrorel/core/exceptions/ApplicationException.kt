/*
 * Base exception that builds its message with String.format from a pattern and arguments and keeps
 * that text for logHandled, which logs it with the exception to Timber at error level.
 */
package com.selrorel.core.exceptions

import timber.log.Timber

open class ApplicationException : Exception {

    private var detailMessage: String

    constructor(detailMessage: String, vararg args: Any) : super(String.format(detailMessage, *args)) {
        this.detailMessage = String.format(detailMessage, *args)
    }

    constructor(throwable: Throwable, detailMessage: String, vararg args: Any) : super(String.format(detailMessage, *args), throwable) {
        this.detailMessage = String.format(detailMessage, *args)
    }

    constructor(detailMessage: String, throwable: Throwable ) : super(detailMessage, throwable) {
        this.detailMessage = detailMessage
    }

    /**
     * Throws a RuntimeException with this exception as its cause.
     */
    fun throwAsRuntime() {
        throw RuntimeException(this)
    }

    open fun logHandled() =
        Timber.e(this, detailMessage)

}
