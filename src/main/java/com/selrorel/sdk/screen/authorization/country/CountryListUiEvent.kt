/*
 * UI events sent by the country list dialog; it sends ItemClicked after a country row is tapped.
 */
package com.selrorel.sdk.screen.authorization.country

sealed class CountryListUiEvent {

    object LoadData : CountryListUiEvent()

    object ItemClicked : CountryListUiEvent()

}
