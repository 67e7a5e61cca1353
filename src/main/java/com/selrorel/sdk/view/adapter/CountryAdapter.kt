/*
 * Shows a country list that mixes title rows and country rows in one RecyclerView. Each model's
 * viewModelType becomes the item view type, and getBindingViewHolder turns that type into an
 * inflated holder. The base adapter then binds the model at that position into the holder. Only
 * country rows react to taps, forwarding the bound CountryViewModel to the adapter's listener.
 */
package com.selrorel.sdk.view.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.emoji.widget.EmojiTextView
import com.selrorel.sdk.R
import com.selrorel.sdk.screen.authorization.country.viewmodel.TitleViewModel
import com.selrorel.sdk.screen.authorization.country.viewmodel.country.CountryViewModel
import com.selrorel.sdk.view.base.adapter.BaseRecyclerAdapter
import com.selrorel.sdk.view.base.adapter.BaseRecyclerViewModel
import com.selrorel.sdk.view.base.adapter.BaseViewHolder
import com.selrorel.sdk.view.base.adapter.OnItemClickListener
import kotlinx.android.extensions.LayoutContainer

class CountryAdapter(modelList: List<BaseRecyclerViewModel>, listener: OnItemClickListener<BaseRecyclerViewModel>)
    : BaseRecyclerAdapter<BaseRecyclerViewModel, OnItemClickListener<BaseRecyclerViewModel>, BaseViewHolder<*, *>>(modelList, listener) {


    override fun getItemViewType(position: Int): Int {
        // The type comes from the model, so a model's viewModelType must match the holder that can
        // bind its class.
        return modelList[position].viewModelType
    }

    override fun getBindingViewHolder(viewType: Int, parent: ViewGroup): BaseViewHolder<*, *> {
        // View type 2 is a country row, every other type is shown as a title row
        return when (viewType) {
            2 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.fsof_sdk__country_item, parent, false)
                CountryViewHolder(view)
            }

            // Type 0 and the fallback branch inflate the same title layout, so an unknown type is
            // shown as a title instead of failing.
            0 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.fsof_sdk__country_title_item, parent, false)
                TitleViewHolder(view)
            }

            else -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.fsof_sdk__country_title_item, parent, false)
                TitleViewHolder(view)
            }
        }
    }

    inner class CountryViewHolder(override val containerView: View) : BaseViewHolder<OnItemClickListener<CountryViewModel>, CountryViewModel>(containerView), LayoutContainer {
        override fun bindModel(data: CountryViewModel) {
            super.bindModel(data)
            // Views are looked up again on every bind rather than cached in the holder.
            containerView.findViewById<TextView>(R.id.countryNameTxt).text = data.title
            containerView.findViewById<TextView>(R.id.phoneCodeTxt).text = data.phoneCode
            containerView.findViewById<EmojiTextView>(R.id.emojiTxt).text = data.emojiText
            // GONE removes the divider from the layout entirely instead of only hiding it.
            containerView.findViewById<View>(R.id.divider).visibility =  if (data.hasDivider) View.VISIBLE else View.GONE

            // The listener is set again on every bind, so a recycled row reports the model it
            // shows now. The as? cast cannot check the type argument at runtime, so any
            // OnItemClickListener passes it; a null or other result makes the tap do nothing.
            itemView.setOnClickListener {
                (getListener() as? OnItemClickListener<CountryViewModel>)?.onItemClick(data)
            }
        }
    }

    inner class TitleViewHolder(override val containerView: View) : BaseViewHolder<OnItemClickListener<BaseRecyclerViewModel>, TitleViewModel>(containerView), LayoutContainer {

        /**
         * Title rows bind only their text and set no click listener, so taps on them are not
         * reported.
         */
        override fun bindModel(data: TitleViewModel) {
            super.bindModel(data)
            containerView.findViewById<TextView>(R.id.countryTitleTxt).text = data.title
        }
    }
}
