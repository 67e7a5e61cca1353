package com.selrorel.sdk.screen.authorization.country.mapper

import com.selrorel.sdk.screen.authorization.country.viewmodel.TitleViewModel
import javax.inject.Inject

/**
 * Wraps a plain string as a title row with view type 1, which differs from the country rows' type
 * 2.
 */
class TitleListMapper @Inject constructor() {

    fun mapToViewModel(model: String): TitleViewModel =
        TitleViewModel(title = model, viewModelType = 1)
}
