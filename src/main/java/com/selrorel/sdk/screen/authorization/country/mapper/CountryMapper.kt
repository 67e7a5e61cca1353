/*
 * Builds one country row from a country entity. A missing name becomes an empty title, and the
 * row's view type is 2.
 */
package com.selrorel.sdk.screen.authorization.country.mapper

import com.selrorel.core.model.entity.country.Country
import com.selrorel.sdk.screen.authorization.country.viewmodel.country.CountryViewModel
import javax.inject.Inject

class CountryMapper @Inject constructor() {

    fun mapToCountryViewModel(model: Country): CountryViewModel =
        CountryViewModel(
            title = model.name.orEmpty(),
            phoneCode = model.phoneCode,
            emojiText = model.emojiText,
            viewModelType = 2
        )
}
