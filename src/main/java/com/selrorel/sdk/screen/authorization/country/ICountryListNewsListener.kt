package com.selrorel.sdk.screen.authorization.country

/**
 * Lets the country list screen ask its host to close it.
 */
internal interface ICountryListNewsListener {
    fun dismiss()
}
