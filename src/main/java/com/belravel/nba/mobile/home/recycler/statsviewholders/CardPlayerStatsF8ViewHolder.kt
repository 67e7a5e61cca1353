/*
 * Binds a player bio card with name, birthday, age, height and weight, experience, college and
 * position rows, a short bio, a row of social link icons and a button that opens the long bio in a
 * dialog. bind either sends a card without player data to the loader or fills the views from that
 * data. Each row's label and value are shown or hidden together, depending on whether the value is
 * empty. The color overrides split the palette: labels take the secondary text color, values the
 * primary one, and the view-more button takes the card background color for its text and the tint
 * for its fill.
 */
package com.belravel.nba.mobile.home.recycler.statsviewholders

import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.constraintlayout.widget.ConstraintLayout
import com.squareup.picasso.Picasso
import com.belravel.common.android.ui.getStyledRectangleDrawable
import com.belravel.common.android.ui.hide
import com.belravel.common.android.ui.show
import com.belravel.common.android.ui.UiUtils
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.RecyclerViewDataLoader
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.cards.Style
import com.belravel.nba.mobile.home.recycler.BaseViewHolder
import com.belravel.nba.mobile.home.recycler.MiscDataProvider
import com.belravel.nba.mobile.statistics.player.PlayerBioDialogFragment
import com.belravel.nba.mobile.statistics.player.data.PlayerCard
import com.belravel.nba.mobile.statistics.player.data.PlayerData
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver
import com.belravel.nba.mobileapp.R

class CardPlayerStatsF8ViewHolder(itemView: View, private val loader: RecyclerViewDataLoader?, private val provider: MiscDataProvider?) : BaseViewHolder(itemView) {

    private val playerNameLabel: TextView = itemView.findViewById(R.id.card_player_name_label)
    private val playerNameText: TextView = itemView.findViewById(R.id.card_player_name_text)
    private val playerAgeLabel: TextView = itemView.findViewById(R.id.card_player_age_label)
    private val playerAgeText: TextView = itemView.findViewById(R.id.card_player_age_text)
    private val playerBirthdayLabel: TextView = itemView.findViewById(R.id.card_player_birthday_label)
    private val playerBirthdayText: TextView = itemView.findViewById(R.id.card_player_birthday_text)
    private val playerPositionLabel: TextView = itemView.findViewById(R.id.card_player_position_label)
    private val playerPositionText: TextView = itemView.findViewById(R.id.card_player_position_text)
    private val playerProfileLabel: TextView = itemView.findViewById(R.id.card_player_profile_label)
    private val playerProfileText: TextView = itemView.findViewById(R.id.card_player_profile_text)
    private val playerExpLabel: TextView = itemView.findViewById(R.id.card_player_exp_label)
    private val playerExpText: TextView = itemView.findViewById(R.id.card_player_exp_text)
    private val playerCollegeLabel: TextView = itemView.findViewById(R.id.card_player_college_label)
    private val playerCollegeText: TextView = itemView.findViewById(R.id.card_player_college_text)
    private val playerShortBio: TextView = itemView.findViewById(R.id.card_player_short_bio)
    private val viewMoreButton: TextView = itemView.findViewById(R.id.card_player_view_more_button)

    private val playerSocialInfoContainer: ViewGroup = itemView.findViewById(R.id.card_player_social_container)

    override fun bind(card: ShadowCard) {
        updateStyling(card.style)
        // Missing data goes to the loader, if any, keyed by adapter position; no row is touched in
        // that case.
        if (Card.getPlayerStatsItem(card) == null) {
            loader?.loadDataFor(card, adapterPosition)
        } else {
            Card.getPlayerStatsItem(card)?.let { bindPlayerStatsData(it, card) }
        }
    }

    /**
     * Holders are reused, so every branch below sets both the shown and the hidden state. A row
     * hidden for one player appears again for the next player who has that value.
     */
    fun bindPlayerStatsData(playerData: PlayerData, card: ShadowCard) {
        overrideAnalyticsTypeMinor(cardView.redesignAnalyticsReporter.buildAnalyticsTypeMinor(card.contentType, card.analyticsId, card.carouselPosition, playerData.id))
        if (playerData.player_card.name.isNotEmpty()) {
            playerNameText.text = playerData.player_card.name
            playerNameText.show()
            playerNameLabel.show()
        } else {
            playerNameText.hide()
            playerNameLabel.hide()
        }
        if (playerData.player_card.birthDate.isNotEmpty()) {
            playerBirthdayText.text = playerData.player_card.birthDate
            playerBirthdayText.show()
            playerBirthdayLabel.show()
        } else {
            playerBirthdayText.hide()
            playerBirthdayLabel.hide()
        }
        if (playerData.player_card.age.isNotEmpty()) {
            playerAgeText.text = playerData.player_card.age
            playerAgeText.show()
            playerAgeLabel.show()
        } else {
            playerAgeText.hide()
            playerAgeLabel.hide()
        }
        // The profile row needs both values: height "6-8" and weight "220" give "6-8 / 220", while
        // an empty weight hides the row even when height is set.
        if (playerData.player_card.height.isNotEmpty() && playerData.player_card.weight.isNotEmpty()) {
            playerProfileText.text = "${playerData.player_card.height} / ${playerData.player_card.weight}"
            playerProfileText.show()
            playerProfileLabel.show()
        } else {
            playerProfileText.hide()
            playerProfileLabel.hide()
        }
        if (playerData.player_card.exp.isNotEmpty()) {
            playerExpText.text = playerData.player_card.exp
            playerExpText.show()
            playerExpLabel.show()
        } else {
            playerExpText.hide()
            playerExpLabel.hide()
        }
        if (playerData.player_card.college.isNotEmpty()) {
            playerCollegeText.text = playerData.player_card.college
            playerCollegeText.show()
            playerCollegeLabel.show()
        } else {
            playerCollegeText.hide()
            playerCollegeLabel.hide()
        }
        if (playerData.player_card.position.isNotEmpty()) {
            playerPositionText.text = playerData.player_card.position
            playerPositionText.show()
            playerPositionLabel.show()
        } else {
            playerPositionText.hide()
            playerPositionLabel.hide()
        }
        // The short bio is never hidden here; an empty bio only clears the text.
        playerShortBio.text = playerData.player_card.bio
        var socialLinks = playerData.player_card.socialLinks
        if (socialLinks.size > 0) {
            playerSocialInfoContainer.show()
            // Old icons are removed before new ones are added; otherwise a reused holder would
            // keep the previous player's links beside the new ones.
            playerSocialInfoContainer.removeAllViews()

            socialLinks.forEach {
                addSocialItem(it, card.style) }
        } else {
            // Cleared in the empty case too, so no earlier icons remain inside the hidden
            // container.
            playerSocialInfoContainer.removeAllViews()
            playerSocialInfoContainer.hide()
        }
        val bio = playerData.player_card.long_bio
        // long_bio may be null; a null or whitespace-only bio hides the button.
        if (bio.isNullOrBlank()) {
            viewMoreButton.hide()
        } else {
            viewMoreButton.show()
            // The listener reads long_bio again from the captured playerData when clicked. It
            // shows the dialog, tagged "Bio", only when the provider, its activity and a new
            // transaction are all non-null; otherwise the click does nothing.
            viewMoreButton.setOnClickListener {
                this.provider?.activityRef?.supportFragmentManager?.beginTransaction()?.let { trans ->
                    PlayerBioDialogFragment.newInstance(playerData.player_card.long_bio).show(trans, "Bio")
                }
            }
        }
    }

    /**
     * Beyond the base behavior, applies the primary color to every value text and the short bio,
     * but not to the view-more button.
     */
    override fun updateCardPrimaryTextColor(@ColorInt color: Int) {
        super.updateCardPrimaryTextColor(color)
        playerNameText.setTextColor(color)
        playerBirthdayText.setTextColor(color)
        playerAgeText.setTextColor(color)
        playerProfileText.setTextColor(color)
        playerExpText.setTextColor(color)
        playerCollegeText.setTextColor(color)
        playerShortBio.setTextColor(color)
        playerPositionText.setTextColor(color)
    }

    /**
     * Only the labels take the secondary color, so each label stays visually distinct from its
     * value.
     */
    override fun updateCardSecondaryTextColor(@ColorInt color: Int) {
        super.updateCardSecondaryTextColor(color)
        playerNameLabel.setTextColor(color)
        playerBirthdayLabel.setTextColor(color)
        playerPositionLabel.setTextColor(color)
        playerProfileLabel.setTextColor(color)
        playerExpLabel.setTextColor(color)
        playerCollegeLabel.setTextColor(color)
        playerAgeLabel.setTextColor(color)
    }

    /**
     * The button text follows the card background color, set after the base call.
     */
    override fun updateBackgroundAndBorderColor(cardBGColor: Int, cardBorderColor: Int, borderRadius: Int) {
        super.updateBackgroundAndBorderColor(cardBGColor, cardBorderColor, borderRadius)
        viewMoreButton.setTextColor(cardBGColor)
    }

    /**
     * The same button recoloring as for plain backgrounds, applied when the card has a background
     * image.
     */
    override fun updateCardBackgroundImage(cardBackgroundImageUrl: String, cardBGColor: Int, cardBorderColor: Int, borderRadius: Int) {
        super.updateCardBackgroundImage(cardBackgroundImageUrl, cardBGColor, cardBorderColor, borderRadius)
        viewMoreButton.setTextColor(cardBGColor)
    }

    override fun updateCardPrimaryTintColor(@ColorInt color: Int) {
        super.updateCardPrimaryTintColor(color)
        // Replaces the button background with a rectangle drawable built from the tint color.
        viewMoreButton.setBackground(GradientDrawable().getStyledRectangleDrawable(color, color, 0, 0))
    }

    /**
     * Builds one icon-only entry for a social link and appends it to the container.
     */
    private fun addSocialItem(social: PlayerCard.SocialInfo, style: Style) {
        // Inflated with attachToRoot false, so the layout params set below take effect before
        // addView at the end.
        val item = inflater.inflate(com.belravel.nhl.sabres.R.layout.card_f6_category_item, playerSocialInfoContainer, false)
        // The cast requires the item layout's root to be a ConstraintLayout; any other root throws
        // ClassCastException.
        val itemView = item as ConstraintLayout
        val iconView: ImageView = itemView.findViewById(R.id.card_top_5_menu_item_icon)
        val textView : TextView = itemView.findViewById(R.id.card_top_5_menu_item_name)

        // Zero width with weight 1 gives every entry an equal share of the row, for example a
        // quarter each with four links, after the 10 dp start margins converted to pixels.
        val params = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f)
        params.marginStart = UiUtils.dpToPixels(10)
        itemView.layoutParams = params
        // The name text is hidden, so only the icon shows.
        textView.hide()
        // Null or blank icon URLs skip loading and leave the freshly inflated icon as it is;
        // otherwise the URL is trimmed of surrounding whitespace before the request.
        if (!social.iconUrl.isNullOrBlank())  {
            Picasso.get().load(social.iconUrl!!.trim()).into(iconView)
        }
        itemView.setOnClickListener {
            // A null or empty deep link makes the click do nothing, and so does a null resolver
            // from get().
            if (TextUtils.isEmpty(social.deepLinkUrl) == false) {
                YCUrlResolver.get()?.resolveUrl(social.deepLinkUrl, this.context)
            }
        }
        playerSocialInfoContainer.addView(itemView)
    }
}
