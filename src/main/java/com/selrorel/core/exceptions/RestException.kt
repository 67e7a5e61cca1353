/*
 * REST failure exception whose logHandled stays silent for connection-loss cases and otherwise
 * logs through ApplicationException.
 */
package com.selrorel.core.exceptions

import java.net.UnknownHostException

open class RestException : ApplicationException {

    constructor(detailMessage: String, vararg args: Any) : super(detailMessage, *args)

    constructor(throwable: Throwable, detailMessage: String, vararg args: Any) : super(throwable, detailMessage, *args)

    constructor(detailMessage: String, throwable: Throwable) : super(detailMessage, throwable)

    override fun logHandled() {
        // Stays silent when the cause wraps an UnknownHostException, or when this exception or its
        // direct cause is a NoNetworkException.
        if ((cause?.cause != null && cause?.cause is UnknownHostException) || this is NoNetworkException || cause is NoNetworkException) {
            // Do nothing
        } else {
            super.logHandled()
        }
    }
}
