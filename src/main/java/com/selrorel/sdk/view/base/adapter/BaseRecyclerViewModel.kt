/*
 * Base for list item models, tagged with a RecyclerViewModelType constant.
 */
package com.selrorel.sdk.view.base.adapter

open class BaseRecyclerViewModel(@RecyclerViewModelType val viewModelType: Int)
