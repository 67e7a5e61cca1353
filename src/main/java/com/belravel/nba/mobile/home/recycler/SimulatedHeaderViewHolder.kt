/*
 * Binds a card header row with a title, a subtitle, a link label that opens its URL through the
 * URL resolver, and an optional right-hand icon. Each of these views is shown or hidden according
 * to whether its text or URL is empty. The row's content description comes from the style's
 * accessibility text, or from the header's internalName when that is empty. applyStyling then
 * colours the title and link from the style.
 */
package com.belravel.nba.mobile.home.recycler

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.squareup.picasso.Picasso
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.Style
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver
import com.belravel.nba.mobileapp.R

class SimulatedHeaderViewHolder(val view: View) : RecyclerView.ViewHolder(view) {

    fun bind(header: Card.Header, style: Style) {
        val context = itemView.context

        // The icon is loaded only for a non-empty URL, and adjustVisibility below hides the image
        // view when the URL is empty.
        if (header.iconUrl.isNotEmpty())
            Picasso.get().load(header.iconUrl).into(itemView.findViewById<ImageView>(R.id.rightImage))

        itemView.findViewById<TextView>(R.id.title).text = header.title
        itemView.findViewById<TextView>(R.id.link).text = header.link.label
        itemView.findViewById<TextView>(R.id.subtitle).text = header.description

        itemView.findViewById<TextView>(R.id.link).setOnClickListener {
            // Uses the context captured at bind time, and the call is skipped when the resolver is
            // null.
            YCUrlResolver.get()?.resolveUrl(header.link.url, context)
        }

        adjustVisibility(itemView.findViewById<TextView>(R.id.title), header.title)
        adjustVisibility(itemView.findViewById<TextView>(R.id.link), header.link.label)
        adjustVisibility(itemView.findViewById<TextView>(R.id.subtitle), header.description)
        adjustVisibility(itemView.findViewById<ImageView>(R.id.rightImage), header.iconUrl)

        // TextUtils.isEmpty treats null and empty alike, so either one falls back to internalName.
        if (TextUtils.isEmpty(style.accessibilityText)) {
            itemView.contentDescription = header.internalName
        } else{
            itemView.contentDescription = style.accessibilityText
        }

        applyStyling(style)
    }

    private fun applyStyling(style: Style) {
        val titleTextView : TextView = itemView.findViewById(R.id.title)
        val context = itemView.context
        titleTextView.setTextColor(style.getCardHeaderTextColor(context))

        val linkTextView : TextView = itemView.findViewById(R.id.link)
            linkTextView.setTextColor(style.getCardTertiaryTextColor(context))
    }

    /**
     * Uses GONE rather than INVISIBLE, so an empty field takes no layout space.
     */
    private fun adjustVisibility(view: View, value: String) {
        view.visibility = if (value.isEmpty()) View.GONE else View.VISIBLE
    }
}
