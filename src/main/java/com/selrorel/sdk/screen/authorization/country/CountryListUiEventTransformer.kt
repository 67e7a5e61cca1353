/*
 * Maps each country-list UI event to the store wish of the same name, passing no data from the
 * event along.
 */
package com.selrorel.sdk.screen.authorization.country

class CountryListUiEventTransformer : (CountryListUiEvent) -> CountryListStore.Wish {
    override fun invoke(event: CountryListUiEvent): CountryListStore.Wish {
        return when (event) {
            is CountryListUiEvent.ItemClicked -> CountryListStore.Wish.ItemClicked
            is CountryListUiEvent.LoadData -> CountryListStore.Wish.LoadData
        }
    }
}
