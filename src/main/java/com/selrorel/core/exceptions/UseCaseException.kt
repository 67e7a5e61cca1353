/*
 * Use case exception that passes all three ApplicationException constructors through unchanged,
 * inheriting the formatted message and Timber error logging.
 */
package com.selrorel.core.exceptions

class UseCaseException : ApplicationException {

    constructor(detailMessage: String, vararg args: Any) : super(detailMessage, *args)

    constructor(throwable: Throwable, detailMessage: String, vararg args: Any) : super(throwable, detailMessage, *args)

    constructor(detailMessage: String, throwable: Throwable) : super(detailMessage, throwable)

}
