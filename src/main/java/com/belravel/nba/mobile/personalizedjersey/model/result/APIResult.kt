/*
 * A sealed result of an API call: Success wraps typed data and Error wraps an APIError, and
 * toString labels which case it holds.
 */
package com.belravel.nba.mobile.personalizedjersey.model.result

sealed class APIResult<out T: Any> {

    data class Success<out T : Any>(val data: T): APIResult<T>()
    data class Error(val error: APIError): APIResult<APIError>()

    override fun toString(): String {
        return when (this) {
            is Success -> {
                "Success[data=$data]"
            }
            is Error -> "Error[error=$error]"
        }
    }
}
