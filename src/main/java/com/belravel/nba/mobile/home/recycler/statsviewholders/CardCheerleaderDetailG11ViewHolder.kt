/*
 * Shows a cheerleader profile card in a RecyclerView row. bind applies the card style, then does
 * one of two things: it asks the loader to fetch the cheerleader for this row, or, once the item
 * is attached to the card, it fills the headshot, the name and four label/value rows. The
 * analytics type minor is rebuilt from the cheerleader's id on each data bind. The color overrides
 * extend the base styling hooks, giving the name and values the primary text color and the labels
 * the tertiary one.
 */
package com.belravel.nba.mobile.home.recycler.statsviewholders

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.squareup.picasso.Picasso
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.RecyclerViewDataLoader
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.recycler.BaseViewHolder
import com.belravel.nba.mobileapp.R
import com.belravel.nba.mobile.cheerleaders.calendar.data.Cheerleader

class CardCheerleaderDetailG11ViewHolder(itemView: View, private val loader: RecyclerViewDataLoader?) :
        BaseViewHolder(itemView) {

    /**
     * Views are looked up once when the holder is created and reused on every bind of a recycled
     * holder.
     */
    private val cheerleaderName = itemView.findViewById<TextView>(R.id.card_cheerleader_name)
    private val cheerleaderImage = itemView.findViewById<ImageView>(R.id.card_cheerleader_image)

    private val cheerleaderOccupationLabel = itemView.findViewById<TextView>(R.id.card_cheerleader_occupation_label)
    private val cheerleaderOccupationValue = itemView.findViewById<TextView>(R.id.card_cheerleader_occupation_value)

    private val cheerleaderHometownLabel = itemView.findViewById<TextView>(R.id.card_cheerleader_hometown_label)
    private val cheerleaderHometownValue = itemView.findViewById<TextView>(R.id.card_cheerleader_hometown_value)

    private val cheerleaderExpLabel = itemView.findViewById<TextView>(R.id.card_cheerleader_exp_label)
    private val cheerleaderExpValue = itemView.findViewById<TextView>(R.id.card_cheerleader_exp_value)

    private val cheerleaderCollegeLabel = itemView.findViewById<TextView>(R.id.card_cheerleader_college_label)
    private val cheerleaderCollegeValue = itemView.findViewById<TextView>(R.id.card_cheerleader_college_value)


    override fun bind(card: ShadowCard) {

        // Styling runs on every bind, including the loading pass, before any cheerleader data is
        // present.
        super.updateStyling(card.style)

        //load the cheerleader data if it hasn't been loaded yet, otherwise bind it
        if (Card.getCheerleaderItem(card) == null) {
            // With a null loader nothing is requested and the card keeps whatever its views last
            // showed.
            loader?.loadDataFor(card, adapterPosition)
        } else {
            Card.getCheerleaderItem(card)?.let { bindCheerleaderStatsData(it, card) }
        }
    }

    private fun bindCheerleaderStatsData(cheerleaderData: Cheerleader, card:ShadowCard){

        //build the analytics type minor from the cheerleader info
        val type_minor = cardView.redesignAnalyticsReporter.buildAnalyticsTypeMinor(
                card.contentType,
                card.analyticsId,
                card.carouselPosition,
                cheerleaderData.id)
        // The minor combines content type, analytics id, carousel position and cheerleader id, so
        // the same card slot reports differently per cheerleader.
        overrideAnalyticsTypeMinor(type_minor)

        val imgUrl = cheerleaderData.headShotUrl
        // With an empty URL no load is started; any pending load is cancelled and the image is
        // cleared.
        if(imgUrl.isNotEmpty())Picasso.get().load(cheerleaderData.headShotUrl).into(cheerleaderImage)
        else { Picasso.get().cancelRequest(cheerleaderImage); cheerleaderImage.setImageDrawable(null) }

        // All five text fields are overwritten on each data bind, so a recycled holder keeps no
        // text from its previous card.
        cheerleaderName.text = cheerleaderData.name

        cheerleaderOccupationValue.text = cheerleaderData.occupation

        cheerleaderHometownValue.text = cheerleaderData.homeTown

        cheerleaderExpValue.text = cheerleaderData.experience

        cheerleaderCollegeValue.text = cheerleaderData.college
    }

    /**
     * Only the name and the four values take the primary color, while the labels are left to the
     * tertiary hook.
     */
    override fun updateCardPrimaryTextColor(color: Int) {
        super.updateCardPrimaryTextColor(color)
        cheerleaderName.setTextColor(color)
        cheerleaderOccupationValue.setTextColor(color)
        cheerleaderHometownValue.setTextColor(color)
        cheerleaderExpValue.setTextColor(color)
        cheerleaderCollegeValue.setTextColor(color)
    }

    /**
     * The four labels take the tertiary color, which sets them apart from the values beside them.
     */
    override fun updateCardTertiaryTextColor(color: Int) {
        super.updateCardTertiaryTextColor(color)
        cheerleaderOccupationLabel.setTextColor(color)
        cheerleaderHometownLabel.setTextColor(color)
        cheerleaderExpLabel.setTextColor(color)
        cheerleaderCollegeLabel.setTextColor(color)
    }
}
