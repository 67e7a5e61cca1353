package com.selrorel.sdk.screen.authorization.country.viewmodel

import com.selrorel.sdk.view.base.adapter.BaseRecyclerViewModel

/**
 * Base row model: a mutable title plus a view type handed to BaseRecyclerViewModel.
 */
open class TitleViewModel(
    var title: String,
    viewModelType: Int
) : BaseRecyclerViewModel(viewModelType)
