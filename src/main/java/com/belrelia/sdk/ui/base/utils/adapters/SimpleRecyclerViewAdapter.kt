/*
 * Holds the list and an optional id function. Each bind looks up the item by position and hands
 * it, with any payloads, to a holder made by viewHolderProvider.
 */
package com.belrelia.sdk.ui.base.utils.adapters

import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView

/**
 * A single-type adapter over a list. Ids are stable when an [idProvider] is given.
 */
open class SimpleRecyclerViewAdapter<T>(
    data: List<T>,
    private val idProvider: (T.() -> Long)?,
    private val viewHolderProvider: (ViewGroup) -> SimpleViewHolder<T>
) : RecyclerView.Adapter<SimpleViewHolder<T>>() {

    /**
     * Layout form: every holder inflates layoutRID and fills itself with viewBinder.
     */
    constructor(
        data: List<T>,
        idProvider: (T.() -> Long)?,
        @LayoutRes layoutRID: Int,
        viewBinder: SimpleViewHolder<T>.(T) -> Unit
    ) : this(data, idProvider, { parent: ViewGroup -> SimpleViewHolder(layoutRID, parent, viewBinder) })

    private var items: List<T> = data

    val data: List<T>
        get() = items

    init {
        // Stable ids are set here, before any observer is attached, because RecyclerView refuses
        // the change once observers exist.
        setHasStableIds(idProvider != null)
    }

    fun setData(data: List<T>) {
        // Only the reference is swapped; no change is announced to the RecyclerView from here.
        items = data
    }

    open fun getItemAt(pos: Int): T = items[pos]

    override fun getItemCount(): Int = items.size

    override fun getItemId(position: Int): Long =
        idProvider?.invoke(getItemAt(position)) ?: super.getItemId(position)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SimpleViewHolder<T> =
        viewHolderProvider(parent)

    override fun onBindViewHolder(holder: SimpleViewHolder<T>, position: Int) {
        holder.bindHolder(getItemAt(position), emptyList())
    }

    override fun onBindViewHolder(holder: SimpleViewHolder<T>, position: Int, payloads: MutableList<Any>) {
        holder.bindHolder(getItemAt(position), payloads)
    }
}
