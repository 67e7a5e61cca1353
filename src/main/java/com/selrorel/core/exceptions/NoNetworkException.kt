/*
 * RestException for a missing connection: the no-argument form uses the message "No network", and
 * logHandled is emptied so it never logs.
 */
package com.selrorel.core.exceptions

/**
 * Helper class for no network case
 */
class NoNetworkException : RestException {

    constructor() : super("No network")

    constructor(detailMessage: String, vararg args: Any) : super(detailMessage, *args)

    constructor(throwable: Throwable, detailMessage: String, vararg args: Any) : super(throwable, detailMessage, *args)

    constructor(detailMessage: String, throwable: Throwable) : super(detailMessage, throwable)

    override fun logHandled() {}

}
