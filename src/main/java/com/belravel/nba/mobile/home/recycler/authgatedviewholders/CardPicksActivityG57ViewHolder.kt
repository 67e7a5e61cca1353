/*
 * Binds a picks-activity card from its promotion entry item: the name goes to the title, the image
 * URL goes to the icon, and the ISO 8601 entry date is shown as month/day/two-digit year. The card
 * style is applied whether or not the item exists.
 */
package com.belravel.nba.mobile.home.recycler.authgatedviewholders

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.squareup.picasso.Picasso
import com.belravel.common.android.util.DLog
import com.belravel.common.android.util.DateFormatter
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.recycler.BaseViewHolder
import com.belravel.nhl.sabres.R
import java.text.SimpleDateFormat

class CardPicksActivityG57ViewHolder(itemView: View) : BaseViewHolder(itemView) {
    private val activityIconView: ImageView = itemView.findViewById(R.id.card_activity_icon)
    private val activityTitleView: TextView = itemView.findViewById(R.id.card_activity_title)
    private val activityDateView: TextView = itemView.findViewById(R.id.card_activity_date)

    override fun bind(card: ShadowCard) {
        // With no promotion entry item, the text and image views are left unchanged.
        Card.getPromotionEntryItem(card)?.apply {
            activityTitleView.text = name

            Picasso.get().load(imageUrl).into(activityIconView)

            // A date that fails to parse is logged, and the date view keeps its previous text.
            try {
                val date = DateFormatter.parseIso8601(entryDate)
                activityDateView.text = SimpleDateFormat("MM/dd/yy").format(date).toString()
            } catch (e: Exception) {
                DLog.e("Date parsing failed for PicksActivity card", e)
            }
        }

        val style = card.style
        updateStyling(style)
    }

    /**
     * Primary color goes to the title and secondary color to the date.
     */
    override fun updateCardPrimaryTextColor(color: Int) {
        activityTitleView.setTextColor(color)
    }

    override fun updateCardSecondaryTextColor(color: Int) {
        activityDateView.setTextColor(color)
    }
}
