/*
 * Declared with in Data, so a handler for a supertype fits calls that produce subtypes.
 */
package com.belrelia.sdk.core.networking

/**
 * Receives the data of a successful [AXSCall] with the response code.
 */
interface AXSSuccessCallback<in Data> {
    fun onSuccess(t: Data, code: Int)
}
