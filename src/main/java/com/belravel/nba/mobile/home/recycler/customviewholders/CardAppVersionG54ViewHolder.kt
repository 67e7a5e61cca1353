/*
 * Shows the installed app's version name in a card as "Version <name>" and colors that text with
 * the card style's primary color.
 */
package com.belravel.nba.mobile.home.recycler.customviewholders

import android.view.View
import android.widget.TextView
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.recycler.BaseViewHolder
import com.belravel.nhl.sabres.R

class CardAppVersionG54ViewHolder(itemView: View) : BaseViewHolder(itemView) {
    private val appVersionTextView: TextView = itemView.findViewById(R.id.card_app_version_textview)

    /**
     * The version is read from the package manager on every bind, so the text follows the
     * installed build and ignores the card's data.
     */
    override fun bind(card: ShadowCard) {
        appVersionTextView.text = "Version ${context.packageManager.getPackageInfo(context.packageName, 0).versionName}"

        updateStyling(card.style)
    }

    override fun updateCardPrimaryTextColor(color: Int) {
        appVersionTextView.setTextColor(color)
    }
}
