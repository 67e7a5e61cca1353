package com.belrelia.sdk.ui.base.utils.adapters

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * A list adapter with an optional header row before the items and an optional footer row after
 * them. Items are shown by the first type handler that accepts them. With [setData]'s isLoading,
 * a null item is added after the items (for a loader row).
 */
open class HeaderFooterRecyclerViewAdapter<T>(
    data: List<T>,
    private val idProvider: (T.() -> Long)?,
    private val headerViewHolderProvider: ((ViewGroup) -> SimpleViewHolder<Unit>)?,
    private val footerViewHolderProvider: ((ViewGroup) -> SimpleViewHolder<Unit>)?,
    private vararg val typeHandlers: ViewTypeHandler<T, *>
) : RecyclerView.Adapter<SimpleViewHolder<*>>() {

    constructor(
        data: List<T>,
        idProvider: (T.() -> Long)? = null,
        headerViewHolderProvider: ((ViewGroup) -> SimpleViewHolder<Unit>)? = null,
        footerViewHolderProvider: ((ViewGroup) -> SimpleViewHolder<Unit>)? = null,
        viewHolderProvider: (ViewGroup) -> SimpleViewHolder<T>
    ) : this(
        data, idProvider, headerViewHolderProvider, footerViewHolderProvider,
        ViewTypeHandler<T, SimpleViewHolder<T>>({ true }, viewHolderProvider)
    )

    private var items: List<T> = data

    val data: List<T>
        get() = items

    private val hasHeader get() = headerViewHolderProvider != null
    private val hasFooter get() = footerViewHolderProvider != null
    private val headerCount get() = if (hasHeader) 1 else 0

    init {
        setHasStableIds(idProvider != null)
    }

    fun setData(data: List<T>, isLoading: Boolean = false) {
        @Suppress("UNCHECKED_CAST")
        items = if (isLoading) data + (null as T) else data
    }

    fun getItemAt(pos: Int): T = items[pos - headerCount]

    override fun getItemCount(): Int = items.size + headerCount + (if (hasFooter) 1 else 0)

    private fun isHeader(position: Int) = hasHeader && position == 0

    private fun isFooter(position: Int) = hasFooter && position == itemCount - 1

    override fun getItemViewType(position: Int): Int {
        if (isHeader(position)) return TYPE_HEADER
        if (isFooter(position)) return TYPE_FOOTER
        val item = getItemAt(position)
        typeHandlers.forEachIndexed { i, handler ->
            if (handler.getTypeValidator().invoke(item)) return TYPE_FIRST_ITEM + i
        }
        throw Exception("Unregistered type for item at index: $position")
    }

    override fun getItemId(position: Int): Long = when {
        isHeader(position) -> HEADER_ID
        isFooter(position) -> FOOTER_ID
        else -> getItemAt(position)?.let { idProvider?.invoke(it) } ?: position.toLong()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SimpleViewHolder<*> = when (viewType) {
        TYPE_HEADER -> headerViewHolderProvider!!.invoke(parent)
        TYPE_FOOTER -> footerViewHolderProvider!!.invoke(parent)
        else -> typeHandlers[viewType - TYPE_FIRST_ITEM].getViewHolderProvider().invoke(parent)
    }

    override fun onBindViewHolder(holder: SimpleViewHolder<*>, position: Int) {
        onBindViewHolder(holder, position, mutableListOf())
    }

    override fun onBindViewHolder(holder: SimpleViewHolder<*>, position: Int, payloads: MutableList<Any>) {
        @Suppress("UNCHECKED_CAST")
        if (isHeader(position) || isFooter(position)) {
            (holder as SimpleViewHolder<Unit>).bindHolder(Unit, payloads)
        } else {
            (holder as SimpleViewHolder<T>).bindHolder(getItemAt(position), payloads)
        }
    }

    private companion object {
        const val TYPE_HEADER = 0
        const val TYPE_FOOTER = 1
        const val TYPE_FIRST_ITEM = 2
        const val HEADER_ID = Long.MIN_VALUE
        const val FOOTER_ID = Long.MIN_VALUE + 1
    }
}
