package com.belravel.nba.mobile.personalizedjersey.model.jerseytemplate

/** One jersey template (colourway) the fan can pick: its id and swatch image. */
data class Templates(
    val id: String = "",
    val name: String = "",
    val swatchImageUrl: String = ""
)
