/*
 * A listener for country list news with a single dismiss callback.
 */
package com.selrorel.sdk.screen.authorization.country

interface ICountryListNewsListener {
    fun dismiss()
}
