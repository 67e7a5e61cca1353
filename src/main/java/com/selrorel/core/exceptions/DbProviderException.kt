/*
 * Database provider exception that passes all three constructors to ApplicationException
 * unchanged, so it inherits message formatting and logging.
 */
package com.selrorel.core.exceptions

class DbProviderException : ApplicationException {

    constructor(detailMessage: String, vararg args: Any) : super(detailMessage, *args)

    constructor(throwable: Throwable, detailMessage: String, vararg args: Any) : super(throwable,detailMessage, *args)

    constructor(detailMessage: String, throwable: Throwable) : super(detailMessage, throwable)

}
