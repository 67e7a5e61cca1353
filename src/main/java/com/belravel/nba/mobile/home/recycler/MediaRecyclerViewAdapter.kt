package com.belravel.nba.mobile.home.recycler

import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.squareup.picasso.Picasso
import com.belravel.common.android.model.MediaItem
import com.belravel.nba.mobile.media.MediaActivity

/**
 * A plain list of media items (thumbnail and title); a tap opens the item in its player or page.
 */
class MediaRecyclerViewAdapter : RecyclerView.Adapter<MediaRecyclerViewAdapter.ViewHolder>() {

    private var items: List<MediaItem> = emptyList()

    fun setItems(items: List<MediaItem>) {
        this.items = items
    }

    class ViewHolder(val row: LinearLayout, val thumb: ImageView, val title: TextView) : RecyclerView.ViewHolder(row)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val context = parent.context
        val density = context.resources.displayMetrics.density
        val row = LinearLayout(context)
        row.orientation = LinearLayout.HORIZONTAL
        row.gravity = Gravity.CENTER_VERTICAL
        val padding = (8 * density).toInt()
        row.setPadding(padding, padding, padding, padding)
        row.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val thumb = ImageView(context)
        thumb.scaleType = ImageView.ScaleType.CENTER_CROP
        row.addView(thumb, LinearLayout.LayoutParams((120 * density).toInt(), (68 * density).toInt()))
        val title = TextView(context)
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
        title.setPadding(padding, 0, 0, 0)
        row.addView(title, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        return ViewHolder(row, thumb, title)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        holder.title.text = item.title
        val image = listOf(item.thumbUrl, item.imageURL, item.fullImageUrl).firstOrNull { !it.isNullOrBlank() }
        if (image != null) {
            Picasso.get().load(image).into(holder.thumb)
        } else {
            holder.thumb.setImageDrawable(null)
        }
        holder.row.setOnClickListener {
            MediaActivity.playMediaItem(it.context, item, item.resourceMajor, item.resourceMinor)
        }
    }

    override fun getItemCount(): Int = items.size
}
