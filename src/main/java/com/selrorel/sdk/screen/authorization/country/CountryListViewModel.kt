/*
 * What the country list screen renders: the sorted rows and a loading flag.
 */
package com.selrorel.sdk.screen.authorization.country

import com.selrorel.sdk.screen.authorization.country.viewmodel.TitleViewModel

data class CountryListViewModel(
    val viewModelList: List<TitleViewModel>,
    val isLoading: Boolean
)
