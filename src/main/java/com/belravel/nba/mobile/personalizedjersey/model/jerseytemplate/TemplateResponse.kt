package com.belravel.nba.mobile.personalizedjersey.model.jerseytemplate

/** The fan's personalized jersey: its rendered image and the templates to choose from. */
data class TemplateResponse(
    val imageUrl: String = "",
    val templates: List<Templates> = emptyList()
)
