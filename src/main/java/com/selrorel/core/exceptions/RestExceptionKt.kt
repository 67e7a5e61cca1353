/*
 * Checks only the throwable's own type and does not inspect wrapped causes, so an exception that
 * merely wraps one of these types returns false.
 */
package com.selrorel.core.exceptions

import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import javax.net.ssl.SSLException

fun Throwable.isNoConnectionError(): Boolean {
    return this is NoNetworkException
            || this is UnknownHostException
            || this is SSLException
            || this is SocketTimeoutException
            || this is ConnectException
}
