/*
 * Holds an optional result and an optional error; success depends only on data being non-null.
 */
package com.belrelia.sdk.core.models

data class AXSResult<out Data, out Error>(
    val data: Data? = null,
    val error: Error?
) {

    constructor(data: Data) : this(data, null)

    val isSuccessful: Boolean = data != null
    val isFailed: Boolean = data == null
}
