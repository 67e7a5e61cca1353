/*
 * Lets one RecyclerView show several kinds of item, each handled by a ViewTypeHandler whose index
 * in typeHandlers serves as its view type. getItemViewType picks the first handler whose validator
 * accepts the item. onCreateViewHolder builds a holder from that same index, and binding passes
 * the item and payloads to the holder. An optional idProvider turns on stable ids.
 */
package com.belrelia.sdk.ui.base.utils.adapters

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

open class MultiTypeRecyclerViewAdapter<T>(
    var data: List<T>,
    private val idProvider: ((T) -> Long?)? = null,
    private vararg var typeHandlers: ViewTypeHandler<T, *>
) : RecyclerView.Adapter<SimpleViewHolder<*>>() {

    init {
        // RecyclerView rejects this setting once observers are registered, so it is fixed here,
        // depending on whether an idProvider was given.
        setHasStableIds(idProvider != null)
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // The pool limit is keyed by handler index, matching the view type that getItemViewType
        // returns.
        typeHandlers.forEachIndexed { i, viewTypeHandler ->
            viewTypeHandler.getHoldersPoolSize()?.let {
                recyclerView.recycledViewPool.setMaxRecycledViews(i, it)
            }
        }
    }

    open fun getItemAt(pos: Int) = data[pos]

    /**
     * Replaces the items; while [isLoading], a null item is added after them for a loader row.
     */
    @Suppress("UNCHECKED_CAST")
    fun setData(data: List<T>, isLoading: Boolean = false) {
        // The appended null means some validator must accept null for the loader row, or
        // getItemViewType throws.
        this.data = if (isLoading) data + (null as T) else data
    }

    override fun getItemViewType(position: Int): Int {
        // The first match wins, so the order of typeHandlers decides priority when validators
        // overlap.
        typeHandlers.forEachIndexed { i, e ->
            @Suppress("UNCHECKED_CAST")
            if ((e.getTypeValidator() as (T) -> Boolean).invoke(getItemAt(position))) return i
        }
        throw Exception("Unregistered type for item at index: $position")
    }

    override fun getItemId(position: Int): Long =
        idProvider?.invoke(getItemAt(position)) ?: super.getItemId(position)

    override fun onCreateViewHolder(parent: ViewGroup, type: Int): SimpleViewHolder<*> =
        @Suppress("UNCHECKED_CAST")
        (typeHandlers[type].getViewHolderProvider() as (ViewGroup) -> SimpleViewHolder<*>).invoke(
            parent
        )

    override fun getItemCount() = data.size

    override fun onBindViewHolder(holder: SimpleViewHolder<*>, position: Int) {
        bindViewHolderInternal(holder, position)
    }

    override fun onBindViewHolder(holder: SimpleViewHolder<*>, position: Int, payloads: MutableList<Any>) {
        bindViewHolderInternal(holder, position, payloads)
    }

    protected open fun bindViewHolderInternal(
        holder: SimpleViewHolder<*>,
        position: Int,
        payloads: MutableList<Any>? = null
    ) {
        // A null payload list becomes an empty list, so holders always receive a list.
        @Suppress("UNCHECKED_CAST")
        (holder as SimpleViewHolder<T>).bindHolder(getItemAt(position), payloads ?: emptyList())
    }
}
