/*
 * Declaring it with in lets a handler for a wider error type serve where a narrower one is
 * expected.
 */
package com.belrelia.sdk.core.networking

/**
 * Receives the error of a failed [AXSCall] (null when no error body could be read) with the
 * response code.
 */
interface AXSErrorCallback<in Error> {
    fun onError(t: Error?, code: Int)
}
