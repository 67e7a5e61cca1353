/*
 * Converts a list of countries into row models one to one, keeping their order, by passing each
 * item to CountryMapper.
 */
package com.selrorel.sdk.screen.authorization.country.mapper

import com.selrorel.core.model.entity.country.Country
import com.selrorel.sdk.screen.authorization.country.viewmodel.country.CountryViewModel
import javax.inject.Inject

class CountryListMapper @Inject constructor(
    private val mapper: CountryMapper
) {

    fun mapToCountryViewModelList(list: List<Country>): List<CountryViewModel> {
        return list.map { mapper.mapToCountryViewModel(it) }
    }
}
