/*
 * Generic list adapter: subclasses build each holder in getBindingViewHolder, and every bind gives
 * the holder the shared callback and then the model at that position. The model list can be
 * replaced at any time through setItems.
 */
package com.selrorel.sdk.view.base.adapter

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

abstract class BaseRecyclerAdapter<VM, C : OnItemClickListener<VM>, VH : BaseViewHolder<*, *>>(
    var modelList: List<VM>,
    private val callback: C
) : RecyclerView.Adapter<VH>() {

    interface IBinder<T> {
        fun bindModel(data: T)
    }

    protected abstract fun getBindingViewHolder(
        viewType: Int,
        parent: ViewGroup
    ): VH

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): VH {
        return getBindingViewHolder(viewType, parent)
    }

    override fun onBindViewHolder(
        holder: VH,
        position: Int
    ) {
        holder.setListener(callback)
        // The next line casts to IBinder; VH is bounded by BaseViewHolder, which implements it.
        val model = modelList[position]
        (holder as IBinder<VM>).bindModel(model)
    }

    override fun getItemCount(): Int = modelList.size

    /**
     * Redraws every row, with no diffing between the old and new lists.
     */
    fun setItems(dataList: List<VM>) {
        modelList = dataList
        notifyDataSetChanged()
    }
}
