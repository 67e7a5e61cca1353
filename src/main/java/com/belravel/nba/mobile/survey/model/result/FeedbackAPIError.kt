package com.belravel.nba.mobile.survey.model.result

/** An error answer of the survey API, with the title and message to show. */
data class FeedbackAPIError(val mTitle: String? = null, val mMessage: String? = null, val code: Int = 0)
