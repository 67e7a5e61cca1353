/*
 * Holds the three settings of one view type. The getters return them unchanged, and the pool size
 * is null when none was given.
 */
package com.belrelia.sdk.ui.base.utils.adapters

import android.view.ViewGroup

/**
 * One view type of a multi-type adapter: which items it shows, how its holders are made, and
 * optionally how many of its holders the recycled pool keeps.
 */
class ViewTypeHandler<T, VH : SimpleViewHolder<*>>(
    private val isForViewType: (T) -> Boolean,
    private val viewHolderProvider: (ViewGroup) -> VH,
    private val holdersPoolSize: Int? = null
) {
    fun getTypeValidator(): (T) -> Boolean = isForViewType

    fun getViewHolderProvider(): (ViewGroup) -> VH = viewHolderProvider

    fun getHoldersPoolSize(): Int? = holdersPoolSize
}
