/*
 * RestException for authorization failures; both constructors require a cause, so one is always
 * attached.
 */
package com.selrorel.core.exceptions

class UnauthorizedException : RestException {

    constructor(throwable: Throwable, detailMessage: String, vararg args: Any) : super(throwable, detailMessage, *args)

    constructor(detailMessage: String, throwable: Throwable) : super(detailMessage, throwable)

}
