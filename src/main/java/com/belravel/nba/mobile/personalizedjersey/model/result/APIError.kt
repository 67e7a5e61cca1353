package com.belravel.nba.mobile.personalizedjersey.model.result

/** An error answer of the personalized jersey API, with the title and message to show. */
data class APIError(val mTitle: String? = null, val mMessage: String? = null, val code: Int = 0)
