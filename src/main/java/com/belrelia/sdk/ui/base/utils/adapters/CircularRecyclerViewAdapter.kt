/*
 * Makes a simple adapter loop without end by reporting a huge item count and mapping each position
 * back into the data by modulo.
 */
package com.belrelia.sdk.ui.base.utils.adapters

import android.view.ViewGroup

open class CircularRecyclerViewAdapter<T> : SimpleRecyclerViewAdapter<T> {

    constructor(
        data: List<T>,
        idProvider: ((T) -> Long)?,
        viewHolderProvider: (ViewGroup) -> SimpleViewHolder<T>
    ) : super(data, idProvider, viewHolderProvider)

    constructor(
        data: List<T>,
        idProvider: ((T) -> Long)?,
        layoutRID: Int,
        viewBinder: (SimpleViewHolder<T>, T) -> Unit
    ) : super(data, idProvider, layoutRID, viewBinder)

    // Reports an effectively endless list so the items repeat in a loop
    override fun getItemCount(): Int {
        // An empty list reports zero items, so getItemAt is never asked to divide by a zero size.
        return if (data.isEmpty()) 0 else Integer.MAX_VALUE
    }

    /**
     * Example: with 3 items, position 7 maps to index 7 % 3 = 1.
     */
    override fun getItemAt(pos: Int): T = super.getItemAt(pos % data.size)
}
