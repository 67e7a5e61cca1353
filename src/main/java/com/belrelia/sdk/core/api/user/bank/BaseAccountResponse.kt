/*
 * Subclasses supply data under their own JSON key, and errorMessages and statusCode read through
 * it.
 */
package com.belrelia.sdk.core.api.user.bank

import com.google.gson.annotations.SerializedName

/**
 * Common shape of the bank account responses: a success flag and the response data, which also
 * carries the error messages and the status code.
 */
abstract class BaseAccountResponse<T : BaseAccountResponseData> {

    /**
     * Null when the JSON has no success key.
     */
    @SerializedName("success")
    val isSuccess: Boolean? = null

    abstract val data: T?

    val errorMessages: List<String>?
        get() = data?.errorMessages

    /**
     * Falls back to 0 when data is missing.
     */
    val statusCode: Int
        get() = data?.statusCode ?: 0
}
