/*
 * Holds a listener stored through an unchecked cast in setListener, plus a no-op bindModel that
 * subclasses override to draw their model.
 */
package com.selrorel.sdk.view.base.adapter

import android.view.View

import androidx.recyclerview.widget.RecyclerView

open class BaseViewHolder<I, VM>(itemView: View) : RecyclerView.ViewHolder(itemView),
        BaseRecyclerAdapter.IBinder<VM> {

    private var callbacks: I? = null

    open fun getListener(): I? = callbacks

    open fun <C> setListener(callbacks: C) {
        this.callbacks = callbacks as I?
    }

    override fun bindModel(data: VM) {}

}
