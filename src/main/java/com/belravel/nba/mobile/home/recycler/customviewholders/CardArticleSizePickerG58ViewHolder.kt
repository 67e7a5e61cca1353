/*
 * Lets the user pick one of five article text sizes (12, 14, 16, 18 or 20) by tapping a button on
 * the card. On bind, the saved size is read from shared preferences. One selection image is then
 * loaded with Picasso into all five indicator views, each button gets a listener, and the
 * indicator for the saved size is shown. A tap writes the new size to
 * ArticleFragment.ARTICLE_TEXT_SIZE and to preferences, then moves the indicator. The textSize
 * field is overwritten on each bind and each tap.
 */
package com.belravel.nba.mobile.home.recycler.customviewholders

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.edit
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target
import com.belravel.common.android.ui.hide
import com.belravel.common.android.ui.show
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.recycler.BaseViewHolder
import com.belravel.nba.mobile.media.news.ArticleFragment
import com.belravel.nhl.sabres.R

class CardArticleSizePickerG58ViewHolder(itemView: View) : BaseViewHolder(itemView) {
    /**
     * Bind replaces this with the stored value, so the initial 14 only holds until the first bind.
     */
    private var textSize = 14

    private val cardTextExtraSmall: TextView = itemView.findViewById(R.id.card_text_extra_small)
    private val cardTextSmall: TextView = itemView.findViewById(R.id.card_text_small)
    private val cardTextMedium: TextView = itemView.findViewById(R.id.card_text_medium)
    private val cardTextLarge: TextView = itemView.findViewById(R.id.card_text_large)
    private val cardTextExtraLarge: TextView = itemView.findViewById(R.id.card_text_extra_large)

    private val cardButtonExtraSmall: CardView = itemView.findViewById(R.id.card_button_extra_small)
    private val cardButtonSmall: CardView = itemView.findViewById(R.id.card_button_small)
    private val cardButtonMedium: CardView = itemView.findViewById(R.id.card_button_medium)
    private val cardButtonLarge: CardView = itemView.findViewById(R.id.card_button_large)
    private val cardButtonExtraLarge: CardView = itemView.findViewById(R.id.card_button_extra_large)

    /**
     * These are the indicator images, one per button. Only the one for the current size is meant
     * to be visible.
     */
    private val cardButtonExtraSmallSelected: ImageView = itemView.findViewById(R.id.card_button_extra_small_selected)
    private val cardButtonSmallSelected: ImageView = itemView.findViewById(R.id.card_button_small_selected)
    private val cardButtonMediumSelected: ImageView = itemView.findViewById(R.id.card_button_medium_selected)
    private val cardButtonLargeSelected: ImageView = itemView.findViewById(R.id.card_button_large_selected)
    private val cardButtonExtraLargeSelected: ImageView = itemView.findViewById(R.id.card_button_extra_large_selected)

    /**
     * Pairs each button with its own indicator. This lets updateSelectedItem show one indicator
     * and hide the other four by comparing against the chosen button.
     */
    private val buttonViewMap: HashMap<CardView, ImageView> = hashMapOf(
            cardButtonExtraSmall to cardButtonExtraSmallSelected,
            cardButtonSmall to cardButtonSmallSelected,
            cardButtonMedium to cardButtonMediumSelected,
            cardButtonLarge to cardButtonLargeSelected,
            cardButtonExtraLarge to cardButtonExtraLargeSelected
    )

    override fun bind(card: ShadowCard) {
        // The tap handlers below use the same file name and key, so a size saved on a tap is what
        // the next bind reads back. With nothing stored, the default is 16, which selects the
        // medium button.
        val preferences = context.getSharedPreferences("Application Settings Preferences Filename",
                Context.MODE_PRIVATE)
        textSize = preferences.getInt("Application Settings Preference Article Text Size", 16)

        // Loads one image from a string-resource URL and sets the same bitmap on all five
        // indicators. A null bitmap leaves them unchanged, and a failed load only prints the stack
        // trace.
        Picasso.get().load(context.getString(R.string.text_size_picker_selected_asset_url)).into(object: Target {
            override fun onBitmapLoaded(bitmap: Bitmap?, from: Picasso.LoadedFrom?) {
                bitmap?.apply {
                    cardButtonExtraSmallSelected.setImageBitmap(this)
                    cardButtonSmallSelected.setImageBitmap(this)
                    cardButtonMediumSelected.setImageBitmap(this)
                    cardButtonLargeSelected.setImageBitmap(this)
                    cardButtonExtraLargeSelected.setImageBitmap(this)
                }
            }

            override fun onPrepareLoad(placeHolderDrawable: Drawable?) {
            }

            override fun onBitmapFailed(e: Exception?, errorDrawable: Drawable?) {
                e?.printStackTrace()
            }
        })

        // Each listener sets its own size, copies it to the shared ArticleFragment value, saves
        // it, and then moves the indicator to the tapped button. Listeners are set again on every
        // bind, replacing those from an earlier bind.
        cardButtonExtraSmall.setOnClickListener {
            textSize = 12
            ArticleFragment.ARTICLE_TEXT_SIZE = textSize
            preferences.edit {
                putInt("Application Settings Preference Article Text Size", textSize)
            }
            updateSelectedItem(it as CardView)
        }

        cardButtonSmall.setOnClickListener {
            textSize = 14
            ArticleFragment.ARTICLE_TEXT_SIZE = textSize
            preferences.edit {
                putInt("Application Settings Preference Article Text Size", textSize)
            }
            updateSelectedItem(it as CardView)
        }

        cardButtonMedium.setOnClickListener {
            textSize = 16
            ArticleFragment.ARTICLE_TEXT_SIZE = textSize
            preferences.edit {
                putInt("Application Settings Preference Article Text Size", textSize)
            }
            updateSelectedItem(it as CardView)
        }

        cardButtonLarge.setOnClickListener {
            textSize = 18
            ArticleFragment.ARTICLE_TEXT_SIZE = textSize
            preferences.edit {
                putInt("Application Settings Preference Article Text Size", textSize)
            }
            updateSelectedItem(it as CardView)
        }

        cardButtonExtraLarge.setOnClickListener {
            textSize = 20
            ArticleFragment.ARTICLE_TEXT_SIZE = textSize
            preferences.edit {
                putInt("Application Settings Preference Article Text Size", textSize)
            }
            updateSelectedItem(it as CardView)
        }

        updateStyling(card.style)

        // Restores the indicator from the stored size; for example, a stored 18 shows only the
        // large button's image. A value other than 12, 14, 16, 18 or 20 matches no branch and
        // leaves the indicators as they already were.
        when(textSize) {
            12 -> updateSelectedItem(cardButtonExtraSmall)
            14 -> updateSelectedItem(cardButtonSmall)
            16 -> updateSelectedItem(cardButtonMedium)
            18 -> updateSelectedItem(cardButtonLarge)
            20 -> updateSelectedItem(cardButtonExtraLarge)
        }
    }

    /**
     * Shows the indicator paired with selectedCardView and hides all the others. A view that is
     * not a key in buttonViewMap would hide all five.
     */
    private fun updateSelectedItem(selectedCardView: CardView) {
        buttonViewMap.entries.forEach { (cardView, imageView) ->
            if (selectedCardView == cardView) {
                imageView.show()
            } else {
                imageView.hide()
            }
        }
    }

    /**
     * Only the five size labels take the secondary color here; the buttons and indicators are not
     * recolored.
     */
    override fun updateCardSecondaryTextColor(color: Int) {
        cardTextExtraSmall.setTextColor(color)
        cardTextSmall.setTextColor(color)
        cardTextMedium.setTextColor(color)
        cardTextLarge.setTextColor(color)
        cardTextExtraLarge.setTextColor(color)
    }
}
