/*
 * Open base type carrying the error messages and status code of an account response.
 */
package com.belrelia.sdk.core.api.user.bank

import com.google.gson.annotations.SerializedName

open class BaseAccountResponseData(
    @SerializedName("ErrorMessages") val errorMessages: List<String>? = null,
    @SerializedName("StatusCode") val statusCode: Int = 0
)
