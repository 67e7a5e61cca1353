/*
 * bindHolder records the item in itemData and then calls bind, which runs the optional binder
 * lambda. Subclasses may override bind instead. Payloads are accepted but not used here.
 */
package com.belrelia.sdk.ui.base.utils.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView
import kotlinx.android.extensions.LayoutContainer

/**
 * A view holder that remembers the item it is bound to. Subclasses override [bind]; simple rows
 * can pass a [binder] instead.
 */
open class SimpleViewHolder<T>(
    view: View,
    private val binder: (SimpleViewHolder<T>.(T) -> Unit)? = null
) : RecyclerView.ViewHolder(view), LayoutContainer {

    /**
     * Inflated with the parent for its layout params but not attached, because RecyclerView
     * attaches holders itself.
     */
    constructor(
        @LayoutRes layout: Int,
        parent: ViewGroup,
        binder: (SimpleViewHolder<T>.(T) -> Unit)? = null
    ) : this(LayoutInflater.from(parent.context).inflate(layout, parent, false), binder)

    /**
     * containerView is the row's root, so synthetic view lookups in binders search only this row.
     */
    override val containerView: View
        get() = itemView

    /**
     * The bound item, null until the first bind.
     */
    var itemData: T? = null
        private set

    /**
     * The bound item; read it only after the first bind.
     */
    @Suppress("UNCHECKED_CAST")
    val item: T
        get() = itemData as T

    open fun bindHolder(data: T, payload: List<Any>) {
        itemData = data
        bind(data)
    }

    open fun bind(item: T) {
        binder?.invoke(this, item)
    }
}
