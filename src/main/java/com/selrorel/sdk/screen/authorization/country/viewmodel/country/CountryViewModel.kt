package com.selrorel.sdk.screen.authorization.country.viewmodel.country

import com.selrorel.sdk.screen.authorization.country.viewmodel.TitleViewModel

/**
 * Country row that adds a phone code, emoji text and a divider flag. The flag starts true, and the
 * list transformer clears it.
 */
class CountryViewModel(
    title: String,
    val phoneCode: String,
    val emojiText: String,
    viewModelType: Int,
    var hasDivider: Boolean = true
) : TitleViewModel(title = title, viewModelType = viewModelType)
