/*
 * Extends the multi-type adapter by shifting every item past an optional header row and adding an
 * optional footer row after them. Type, id, holder creation and binding each test for those two
 * rows first. Otherwise they map the position to a data index and to the item's first matching
 * handler. With 3 items and both rows the count is 5: position 0 is the header, 4 is the footer,
 * and 2 shows data[1].
 */
package com.belrelia.sdk.ui.base.utils.adapters

import android.view.ViewGroup

/**
 * A multi-type list adapter with an optional header row before the items and an optional footer
 * row after them. Items are shown by the first type handler that accepts them.
 */
open class HeaderFooterRecyclerViewAdapter<T>(
    data: List<T>,
    private val idProvider: (T.() -> Long)?,
    private val headerViewHolderProvider: ((ViewGroup) -> SimpleViewHolder<Unit>)?,
    private val footerViewHolderProvider: ((ViewGroup) -> SimpleViewHolder<Unit>)?,
    private vararg val itemTypeHandlers: ViewTypeHandler<T, *>
) : MultiTypeRecyclerViewAdapter<T>(data, idProvider, *itemTypeHandlers) {

    /**
     * Single-type form: one handler that accepts every item.
     */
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

    private val headerCount get() = if (headerViewHolderProvider != null) 1 else 0

    /**
     * The item shown at adapter [pos] (header and footer rows have none).
     */
    override fun getItemAt(pos: Int): T = data[pos - headerCount]

    override fun getItemCount(): Int = data.size + headerCount + (if (footerViewHolderProvider != null) 1 else 0)

    private fun isHeader(position: Int) = headerViewHolderProvider != null && position == 0

    /**
     * The footer is always the last position, after every item.
     */
    private fun isFooter(position: Int) = footerViewHolderProvider != null && position == itemCount - 1

    override fun getItemViewType(position: Int): Int {
        if (isHeader(position)) return TYPE_HEADER
        if (isFooter(position)) return TYPE_FOOTER
        val item = getItemAt(position)
        // Handlers are tried in registration order, and the view type is the handler's index.
        // Header and footer use negative types, so they never collide with an index.
        itemTypeHandlers.forEachIndexed { i, handler ->
            if (handler.getTypeValidator().invoke(item)) return TYPE_FIRST_ITEM + i
        }
        throw Exception("Unregistered type for item at index: $position")
    }

    /**
     * Header and footer ids sit at the bottom of the Long range. Items use idProvider, or their
     * position when there is no provider or the item is null.
     */
    override fun getItemId(position: Int): Long = when {
        isHeader(position) -> HEADER_ID
        isFooter(position) -> FOOTER_ID
        else -> getItemAt(position)?.let { idProvider?.invoke(it) } ?: position.toLong()
    }

    override fun onCreateViewHolder(parent: ViewGroup, type: Int): SimpleViewHolder<*> = when (type) {
        // These types are only returned when the matching provider is set, so the !! holds.
        TYPE_HEADER -> headerViewHolderProvider!!.invoke(parent)
        TYPE_FOOTER -> footerViewHolderProvider!!.invoke(parent)
        else -> itemTypeHandlers[type - TYPE_FIRST_ITEM].getViewHolderProvider().invoke(parent)
    }

    override fun bindViewHolderInternal(holder: SimpleViewHolder<*>, position: Int, payloads: MutableList<Any>?) {
        // Header and footer rows are bound with Unit, and null payloads become an empty list.
        @Suppress("UNCHECKED_CAST")
        if (isHeader(position) || isFooter(position)) {
            (holder as SimpleViewHolder<Unit>).bindHolder(Unit, payloads ?: emptyList())
        } else {
            (holder as SimpleViewHolder<T>).bindHolder(getItemAt(position), payloads ?: emptyList())
        }
    }

    private companion object {
        const val TYPE_HEADER = -1
        const val TYPE_FOOTER = -2
        const val TYPE_FIRST_ITEM = 0
        const val HEADER_ID = Long.MIN_VALUE
        const val FOOTER_ID = Long.MIN_VALUE + 1
    }
}
