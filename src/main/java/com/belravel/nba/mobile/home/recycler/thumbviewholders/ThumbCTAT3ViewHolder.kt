/*
 * Binds a card whose data is a list of view models to a thumbnail row, filled from the first
 * entry's image, title, description, analytics id and URL. The card's horizontal alignment picks
 * one of two view groups in the same layout and hides the other. The left group also chooses
 * between a text label taken from the card's extra data and a button image, then re-anchors its
 * info column to whichever one is shown. The centered group sets only image, title and
 * description. The two color overrides recolor views in both groups, so the colors hold whichever
 * group is visible.
 */
package com.belravel.nba.mobile.home.recycler.thumbviewholders

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet

import com.squareup.picasso.Picasso
import com.belravel.common.android.ui.hide
import com.belravel.common.android.ui.show
import com.belravel.common.android.util.YCUrl
import com.belravel.common.integration.util.URLResolver
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.cards.Style
import com.belravel.nba.mobile.home.recycler.BaseViewHolder
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver
import com.belravel.nba.mobileapp.R

/**
 * Looks up the views of both alignment groups once, at construction, so the inflated layout is
 * expected to contain every id below.
 */
class ThumbCTAT3ViewHolder(itemView: View) : BaseViewHolder(itemView) {

    private val cardThumbImage: ImageView = itemView.findViewById(R.id.card_thumb_image)
    private val cardThumbTitle: TextView = itemView.findViewById(R.id.card_thumb_title)
    private val cardThumbSubTitle: TextView = itemView.findViewById(R.id.card_thumb_sub_title)
    private val cardThumbClickThroughLabel: TextView = itemView.findViewById(R.id.card_thumb_click_through_label)
    private val cardThumbClickThroughButton: ImageView = itemView.findViewById(R.id.card_thumb_click_through_button)

    /**
     * The constraints of this container are rewritten on every left-aligned bind.
     */
    private val cardLeftAlignedInfoContainer: ConstraintLayout = itemView.findViewById(R.id.card_cta_left_aligned_info_container)
    private val cardLeftAlignedContainer: ViewGroup = itemView.findViewById(R.id.card_cta_left_aligned_container)
    private val cardCenterAlignedContainer: ViewGroup = itemView.findViewById(R.id.card_cta_center_aligned_container)
    private val cardCenterAlignedThumbImage: ImageView = itemView.findViewById(R.id.card_thumb_center_image)
    private val cardCenterAlignedThumbTitle: TextView = itemView.findViewById(R.id.card_thumb_center_title)
    private val cardCenterAlignedThumbSubTitle: TextView = itemView.findViewById(R.id.card_thumb_center_sub_title)
    private val cardCenterAlignedThumbClickThroughButton: ImageView = itemView.findViewById(R.id.card_thumb_center_click_through_button)

    override fun bind(card: ShadowCard) {
        // If the data is not a list, or the list is empty, bind leaves every view as it was.
        if(card.data is List<*>) {
            val model: List<com.belravel.nba.mobile.home.cards.View> = card.data as List<com.belravel.nba.mobile.home.cards.View>

            if (model.isNotEmpty()) {
                // Styling is applied first on each bind that has content.
                updateStyling(card.style)
                // only 1 view data.
                val view = model[0]
                // Tags the card with the first entry's analytics id; any later entries in the list
                // are ignored.
                cardView.minor = view.analyticsId

                // Any alignment other than LEFT falls through to the centered group.
                if (card.style.cardHorizontalAlignment == Style.CardHorizontalAlignment.LEFT) {
                    cardLeftAlignedContainer.show()
                    cardCenterAlignedContainer.hide()

                    // set thumb image
                    if(view.imageUrl.isNotEmpty()) {
                        Picasso.get().load(view.imageUrl).into(cardThumbImage)
                        cardThumbImage.show()
                    } else {
                        cardThumbImage.hide()
                    }

                    // set thumb title
                    if (view.title.isNotEmpty()) {
                        cardThumbTitle.text = view.title
                        cardThumbTitle.show()
                    } else {
                        cardThumbTitle.hide()
                    }

                    // set thumb sub title
                    if (view.description.isNotEmpty()) {
                        cardThumbSubTitle.text = view.description
                        cardThumbSubTitle.show()
                    } else {
                        cardThumbSubTitle.hide()
                    }

                    // set click through label
                    if (card.additionalCardData.containsKey("label")) {
                        cardThumbClickThroughLabel.text = card.additionalCardData["label"]
                        cardThumbClickThroughLabel.show()

                        // ensure button hidden
                        cardThumbClickThroughButton.hide()

                        // anchor end of title info container to start of label
                        val constraintSet = ConstraintSet()
                        // Cloning copies the container's current constraints, so only the title
                        // info end anchor changes when applyTo writes them back.
                        constraintSet.clone(cardLeftAlignedInfoContainer)
                        // The anchor is reset on every bind because a recycled holder may still be
                        // anchored to the button from an earlier card.
                        constraintSet.connect(
                            com.belravel.nhl.sabres.R.id.card_cta_left_aligned_title_info_container, ConstraintSet.END,
                            com.belravel.nhl.sabres.R.id.card_thumb_click_through_label, ConstraintSet.START, 15
                        )
                        constraintSet.applyTo(cardLeftAlignedInfoContainer)
                    } else {
                        cardThumbClickThroughLabel.hide()

                        // show button
                        cardThumbClickThroughButton.show()

                        // anchor end of title info container to start of button
                        val constraintSet = ConstraintSet()
                        // This mirrors the label branch, but the title info end is tied to the
                        // button's start.
                        constraintSet.clone(cardLeftAlignedInfoContainer)
                        constraintSet.connect(
                            com.belravel.nhl.sabres.R.id.card_cta_left_aligned_title_info_container, ConstraintSet.END,
                            com.belravel.nhl.sabres.R.id.card_thumb_click_through_button, ConstraintSet.START, 15
                        )
                        constraintSet.applyTo(cardLeftAlignedInfoContainer)
                    }
                } else {
                    // This branch sets image, title and description only; its click-through button
                    // is touched only by the secondary color override.
                    cardCenterAlignedContainer.show()
                    cardLeftAlignedContainer.hide()

                    // set thumb image
                    if(view.imageUrl.isNotEmpty()) {
                        Picasso.get().load(view.imageUrl).into(cardCenterAlignedThumbImage)
                        cardCenterAlignedThumbImage.show()
                    } else {
                        cardCenterAlignedThumbImage.hide()
                    }

                    // set thumb title
                    if (view.title.isNotEmpty()) {
                        cardCenterAlignedThumbTitle.text = view.title
                        cardCenterAlignedThumbTitle.show()
                    } else {
                        cardCenterAlignedThumbTitle.hide()
                    }

                    // set thumb sub title
                    if (view.description.isNotEmpty()) {
                        cardCenterAlignedThumbSubTitle.text = view.description
                        cardCenterAlignedThumbSubTitle.show()
                    } else {
                        cardCenterAlignedThumbSubTitle.hide()
                    }
                }

                // The lambda captures this bind's first entry. A tap resolves its URL with
                // PUSH_TOP when YCUrl reports isYCLink, and does nothing otherwise. The listener
                // is then added to cardView.
                val clickListener = View.OnClickListener { v ->
                    val ycUrl = YCUrl(view.URL)
                    if (ycUrl.isYCLink) {
                        YCUrlResolver.get()
                            .resolveUrl(ycUrl, getContext(), URLResolver.LaunchType.PUSH_TOP)
                    }
                }

                // set click listener
                cardView.addOnClickAction(clickListener)
            }
        }
    }

    /**
     * Both title views get the primary color, whichever group is showing.
     */
    override fun updateCardPrimaryTextColor(color: Int) {
        cardThumbTitle.setTextColor(color)
        cardCenterAlignedThumbTitle.setTextColor(color)
    }

    /**
     * The secondary color goes to both subtitles and tints both click-through button images
     * through a color filter; the click-through text label is not recolored here.
     */
    override fun updateCardSecondaryTextColor(color: Int) {
        cardThumbSubTitle.setTextColor(color)
        cardCenterAlignedThumbSubTitle.setTextColor(color)
        cardThumbClickThroughButton.setColorFilter(color)
        cardCenterAlignedThumbClickThroughButton.setColorFilter(color)
    }
}
