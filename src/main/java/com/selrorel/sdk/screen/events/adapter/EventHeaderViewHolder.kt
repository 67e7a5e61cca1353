/*
 * Binds one date header row of the events list by writing the given date string into its dateTxt
 * text view.
 */
package com.selrorel.sdk.screen.events.adapter

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.selrorel.sdk.R
import kotlinx.android.extensions.LayoutContainer

class EventHeaderViewHolder(override val containerView: View) : RecyclerView.ViewHolder(containerView),
    LayoutContainer {

    fun onBind(date: String) {
        containerView.findViewById<TextView>(R.id.dateTxt).text = date
    }
}
