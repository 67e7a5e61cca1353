/*
 * Shows a dialog in which the user picks up to five categories for a card, saves the choice and
 * asks that card to refresh. newInstance packs the categories, colours, card position, mask flag
 * and internal name into the arguments. onCreate reads them back and starts from the helper's
 * cached selection, or else its default five, then builds an id-keyed map of it. onCreateView
 * finds the views, and onViewCreated lays the categories out in rows of five, where each tap
 * toggles the item's Boolean tag and its map entry. Accept compares the map with the starting
 * selection and reset compares it with the defaults; on a difference, either one reports through
 * the analytics reporter, caches the list through the helper and posts a CardRefreshEvent, and
 * both then dismiss.
 */
package com.belravel.nba.mobile.home.recycler.fragment

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.content.res.ColorStateList
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.ImageViewCompat
import androidx.fragment.app.DialogFragment

import com.squareup.picasso.Picasso
import com.belravel.common.android.bus.events.CardRefreshEvent
import com.belravel.common.android.ui.getStyledRectangleDrawable
import com.belravel.common.android.ui.UiUtils
import com.belravel.common.android.util.DLog
import com.belravel.common.android.util.RxBus
import com.belravel.nba.mobile.analytics.cardsredesign.RedesignAnalyticsManager
import com.belravel.nba.mobile.analytics.cardsredesign.RedesignAnalyticsReporter
import com.belravel.nba.mobile.home.data.TopCategoriesCardItem
import com.belravel.nba.mobile.home.recycler.utils.TopCategoriesCardOperationsHelper
import com.belravel.nba.mobile.util.config.Config
import com.belravel.nhl.sabres.R

/**
 * Create it through newInstance, because onCreate fills every lateinit field from the arguments;
 * with no arguments those fields stay unset and onCreateView and onViewCreated would throw
 * UninitializedPropertyAccessException.
 */
class F6BTopCategoriesDialogFragment : DialogFragment() {

    /**
     * Saved by onCreateView so that onViewCreated can inflate one item view per category after the
     * dialog's own layout exists.
     */
    private lateinit var inflater: LayoutInflater
    private lateinit var fragmentContainer: ViewGroup
    private lateinit var title: TextView
    private lateinit var categoriesContainer: ViewGroup
    private lateinit var resetButton: ViewGroup
    private lateinit var acceptButton: ViewGroup
    private lateinit var resetButtonText: TextView
    private lateinit var acceptButtonText: TextView
    /**
     * Every offered category, in the order it is laid out; the default selection is also taken
     * from this list.
     */
    private lateinit var allCategories: ArrayList<TopCategoriesCardItem>
    /**
     * The selection as it stood when the dialog opened; clicks never change it, so accept can tell
     * whether anything changed.
     */
    private lateinit var currentSelectedCategories: ArrayList<TopCategoriesCardItem>
    /**
     * The working selection, keyed by category id, which the click listeners edit; duplicate ids
     * collapse into one entry, and a click adds an entry only while fewer than 5 are present.
     */
    private lateinit var currentSelectedCategoriesMap: HashMap<String,TopCategoriesCardItem>
    private lateinit var helper: TopCategoriesCardOperationsHelper
    private lateinit var reporter: RedesignAnalyticsReporter
    private var borderColor: Int = 0
    private var BGColor: Int = 0
    private var tintColor: Int = 0
    private var primaryTextColor: Int = 0
    private var secondaryTextColor: Int = 0
    private var tertiaryTextColor: Int = 0
    private var secondaryTintColor: Int = 0
    private var tertiaryTintColor: Int = 0
    /**
     * Index sent back in CardRefreshEvent so that the listener knows which card to redraw.
     */
    private var cardPosition: Int = 0
    /**
     * Overwritten in onCreate by getBoolean, which yields false when the key is absent, so this
     * default of true is never used after creation.
     */
    private var imageMaskEnabled = true
    private var internalName = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        arguments?.apply {
            // Inside this apply the receiver is the Bundle, which has no context, so context here
            // resolves to the fragment's own context.
            this@F6BTopCategoriesDialogFragment.helper = TopCategoriesCardOperationsHelper(context)
            this@F6BTopCategoriesDialogFragment.reporter = RedesignAnalyticsManager
            this@F6BTopCategoriesDialogFragment.allCategories =
                getParcelableArrayList<TopCategoriesCardItem>(KEY_ALL_CATEGORIES) as ArrayList<TopCategoriesCardItem>
            this@F6BTopCategoriesDialogFragment.borderColor = this.getInt(KEY_BORDER_COLOR)
            this@F6BTopCategoriesDialogFragment.BGColor = this.getInt(KEY_BG_COLOR)
            this@F6BTopCategoriesDialogFragment.tintColor = this.getInt(KEY_TINT_COLOR)
            this@F6BTopCategoriesDialogFragment.primaryTextColor = this.getInt(KEY_PRIMARY_TEXT_COLOR)
            this@F6BTopCategoriesDialogFragment.secondaryTextColor = this.getInt(KEY_SECONDARY_TEXT_COLOR)
            this@F6BTopCategoriesDialogFragment.tertiaryTextColor = this.getInt(KEY_TERTIARY_TEXT_COLOR)
            this@F6BTopCategoriesDialogFragment.secondaryTintColor = this.getInt(KEY_SECONDARY_TINT_COLOR)
            this@F6BTopCategoriesDialogFragment.tertiaryTintColor = this.getInt(KEY_TERTIARY_TINT_COLOR)
            this@F6BTopCategoriesDialogFragment.cardPosition = this.getInt(KEY_CARD_POSITION)
            this@F6BTopCategoriesDialogFragment.imageMaskEnabled = this.getBoolean(KEY_IMAGE_MASK_ENABLED)
            this@F6BTopCategoriesDialogFragment.internalName = this.getString(KEY_INTERNAL_NAME).toString()
            // The internal name is set before getCachedUserSelectedCategories runs, so that the
            // cached lookup is made for this card's name.
            this@F6BTopCategoriesDialogFragment.helper.setInternalName(this@F6BTopCategoriesDialogFragment.internalName)

            // Note: if user has previously selected some categories, their selections should be retrieved
            // otherwise default categories will be retrieved from helper
            this@F6BTopCategoriesDialogFragment.currentSelectedCategories =
                if (helper.getCachedUserSelectedCategories().size > 0) {
                    DLog.v(TAG, "Cached category selections available for this user")
                    helper.getCachedUserSelectedCategories()
                } else {
                    DLog.v(TAG, "Cached category selections not available for this user, showing default categories")
                    // The count 5 matches the row width in onViewCreated and the selection cap in
                    // the click listener.
                    helper.getDefaultNCategories(allCategories, 5)
                }

            this@F6BTopCategoriesDialogFragment.helper.setInternalName(this@F6BTopCategoriesDialogFragment.internalName)
            // The map is what the clicks change, which leaves currentSelectedCategories intact as
            // the baseline.
            this@F6BTopCategoriesDialogFragment.currentSelectedCategoriesMap =
                this@F6BTopCategoriesDialogFragment.helper.constructMapFromList(currentSelectedCategories)

        }
        // The base onCreate runs only after every field has been read from the arguments.
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // request a window without the title
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // A transparent window background means only the drawable set on fragmentContainer in
        // onViewCreated is visible around the content.
        dialog?.window?.setBackgroundDrawable(
            ColorDrawable(
                Color.TRANSPARENT
            )
        )

        setStyle(STYLE_NO_FRAME, android.R.style.Theme)
        val view = inflater.inflate(R.layout.top_categories_dialog_fragment, container, false)
        fragmentContainer = view.findViewById(com.belravel.nba.mobileapp.R.id.top_categories_dialog_fragment)
        title = view.findViewById(com.belravel.nba.mobileapp.R.id.top_categories_dialog_fragment_header)
        title.setTextColor(primaryTextColor)
        categoriesContainer =
            view.findViewById(com.belravel.nba.mobileapp.R.id.top_categories_dialog_fragment_categories_container)
        resetButton = view.findViewById(com.belravel.nba.mobileapp.R.id.top_categories_dialog_fragment_default_button)
        acceptButton = view.findViewById(com.belravel.nba.mobileapp.R.id.top_categories_dialog_fragment_accept_button)
        resetButtonText =
            view.findViewById(com.belravel.nba.mobileapp.R.id.top_categories_dialog_fragment_default_button_text)
        acceptButtonText =
            view.findViewById(com.belravel.nba.mobileapp.R.id.top_categories_dialog_fragment_accept_button_text)
        // The inflater is kept for onViewCreated, which inflates one item per category with it.
        this.inflater = inflater
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The container is drawn with tertiaryTintColor passed as both colour arguments of the
        // shared getStyledRectangleDrawable extension.
        fragmentContainer.background = GradientDrawable().getStyledRectangleDrawable(
            tertiaryTintColor,
            tertiaryTintColor,
            2,
            0
        )
        // Old rows are cleared so that a recreated view does not show its categories twice.
        categoriesContainer.removeAllViews()

        // row currently being filled, a new one is started every 5 categories
        var tmp: LinearLayout? = null

        // A new horizontal row starts at each index divisible by 5; for example, 12 categories
        // give rows starting at indices 0, 5 and 10, holding 5, 5 and 2 items. An empty list adds
        // no rows.
        for (i in allCategories.withIndex()) {
            if (i.index % 5 == 0) {
                tmp = LinearLayout(context)
                val params: LinearLayout.LayoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
                params.setMargins(0, 0, 0, UiUtils.dpToPixels(10))

                tmp.layoutParams = params
                tmp.orientation = LinearLayout.HORIZONTAL
                categoriesContainer.addView(tmp)
            }
            val categoryItemView =
                inflater.inflate(R.layout.card_f6_category_item, categoriesContainer, false)
            val icon =
                (categoryItemView as ConstraintLayout).findViewById<ImageView>(com.belravel.nba.mobileapp.R.id.card_top_5_menu_item_icon)
            val title =
                categoryItemView.findViewById<TextView>(com.belravel.nba.mobileapp.R.id.card_top_5_menu_item_name)
            title.text = i.value.title
            // An image is loaded only when the URL has text, and the URL is trimmed first, so a
            // blank URL leaves the icon empty.
            if(i.value.imageURL.isNotBlank()) {
                Picasso.get().load(i.value.imageURL.trim()).into(icon)
            }

            // The starting look comes from the map: selected items get tintColor text and a
            // tintColor background, and the rest get primary and secondary text colours.
            if (currentSelectedCategoriesMap.containsKey(i.value.id)) {
                title.setTextColor(tintColor)
                // The icon is tinted only when masking is on; otherwise it keeps the colours of
                // its loaded image.
                if(imageMaskEnabled) {
                    ImageViewCompat.setImageTintList(icon, ColorStateList.valueOf(tertiaryTintColor))
                }
                icon.background = GradientDrawable().getStyledRectangleDrawable(
                    tintColor,
                    tintColor,
                    0,
                    50
                )
                // The tag holds the item's selected state, and the click listener casts it to
                // Boolean, so every item must get one here.
                categoryItemView.setTag(true)
            } else {
                title.setTextColor(primaryTextColor)
                if(imageMaskEnabled) {
                    ImageViewCompat.setImageTintList(icon, ColorStateList.valueOf(primaryTextColor))
                }
                icon.background = GradientDrawable().getStyledRectangleDrawable(
                    secondaryTextColor,
                    secondaryTextColor,
                    0,
                    50
                )
                categoryItemView.setTag(false)
            }

            // Each listener captures its own category, title and icon, and flips the look, the tag
            // and the map entry together. Deselecting always works, but selecting works only while
            // the map holds fewer than 5: with 5 chosen, a tap on an unselected item does nothing
            // until another is deselected.
            categoryItemView.setOnClickListener {
                val selected = it.getTag() as Boolean

                if (selected) {
                    title.setTextColor(primaryTextColor)
                    if(imageMaskEnabled) {
                        ImageViewCompat.setImageTintList(icon, ColorStateList.valueOf(primaryTextColor))
                    }
                    icon.background =
                        GradientDrawable().getStyledRectangleDrawable(
                            secondaryTextColor,
                            secondaryTextColor,
                            0,
                            50
                        )
                    it.setTag(false)
                    // The entry is removed by id, matching the key used when it was added and when
                    // the map was first built.
                    currentSelectedCategoriesMap.remove(i.value.id)

                } else {
                    if (currentSelectedCategoriesMap.size < 5) {
                        title.setTextColor(tintColor)
                        if(imageMaskEnabled) {
                            ImageViewCompat.setImageTintList(icon, ColorStateList.valueOf(tertiaryTintColor))
                        }
                        icon.background =
                            GradientDrawable().getStyledRectangleDrawable(
                                tintColor,
                                tintColor,
                                0,
                                50
                            )
                        it.setTag(true)
                        currentSelectedCategoriesMap[i.value.id] = i.value
                    }
                }
            }

            // tmp cannot be null here, because index 0 always starts a row before any item is
            // added.
            tmp!!.addView(categoryItemView)

        }

        resetButtonText.setTextColor(tertiaryTextColor)
        acceptButtonText.setTextColor(tertiaryTintColor)

        acceptButton.setOnClickListener {
            // A copy of the working selection, taken when the tap happens.
            val userSelectedCategories =
                ArrayList(currentSelectedCategoriesMap.values)
            // The comparison is done by id through the comparator; when nothing changed, the
            // dialog simply closes without reporting, caching or refreshing.
            if (!helper.areEqual(this.currentSelectedCategories,
                    userSelectedCategories,
                    { first: TopCategoriesCardItem, second: TopCategoriesCardItem -> first.id.compareTo(second.id) })) {
                // If the user cleared every selection, the default five are reported and cached
                // instead of an empty list.
                if (userSelectedCategories.size > 0) {
                    reporter.reportCurrSelectedCategories(
                        userSelectedCategories,
                        Config.APP_ID
                    )

                    helper.cacheUserSelectedCategories(userSelectedCategories)
                } else {
                    reporter.reportCurrSelectedCategories(
                        helper.getDefaultNCategories(allCategories, 5),
                        Config.APP_ID
                    )

                    helper.cacheUserSelectedCategories(helper.getDefaultNCategories(
                        allCategories,
                        5))
                }
                // Posted only when a new selection was cached, so the card at cardPosition reloads
                // from the cache.
                RxBus.getInstance().post(CardRefreshEvent(cardPosition))
            }
            dismiss()
        }


        resetButton.setOnClickListener {
            val userSelectedCategories =
                ArrayList(currentSelectedCategoriesMap.values)
            // The reset button compares the defaults with the working selection in the map, not
            // with the cached one: if the map already holds exactly the default ids, it dismisses
            // without reporting or caching.
            val defaultCategories = helper.getDefaultNCategories(allCategories, 5)
            val compareResult = this.helper.areEqual(
                defaultCategories,
                userSelectedCategories,
                { first: TopCategoriesCardItem, second: TopCategoriesCardItem -> first.id.compareTo(second.id) })
            if (!compareResult) {
                reporter.reportCurrSelectedCategories(
                    helper.getDefaultNCategories(allCategories, 5),
                    Config.APP_ID
                )
                helper.cacheUserSelectedCategories(helper.getDefaultNCategories(
                    allCategories,
                    5))
                // The card refreshes only when defaults were cached by this click.
                RxBus.getInstance().post(CardRefreshEvent(cardPosition))
            }
            // Both buttons always dismiss, whether or not anything was saved.
            dismiss()

        }

        // The reset button gets tertiaryTintColor and tertiaryTextColor with the same argument 2
        // as the container, while the accept button below uses tintColor with zeros.
        resetButton.background = GradientDrawable().getStyledRectangleDrawable(
            tertiaryTintColor,
            tertiaryTextColor,
            2,
            0
        )

        acceptButton.background = GradientDrawable().getStyledRectangleDrawable(
            tintColor,
            tintColor,
            0,
            0
        )

    }

    companion object {
        /**
         * Exposed as a static method for Java callers; each parameter goes into the arguments
         * under a key that onCreate reads when the fragment is created or recreated.
         */
        @JvmStatic
        fun newInstance(
            allCategories: ArrayList<TopCategoriesCardItem>,
            currentSelectedCategories: ArrayList<TopCategoriesCardItem>,
            borderColor: Int,
            backgroundColor: Int,
            tintColor: Int,
            primaryTextColor: Int,
            secondaryTextColor: Int,
            secondaryTintColor: Int,
            tertiaryTintColor: Int,
            tertiaryTextColor: Int,
            cardPosition: Int,
            imageMaskEnabled: Boolean,
            internalName: String
        ) =
            F6BTopCategoriesDialogFragment().apply {
                arguments = Bundle().apply {
                    putParcelableArrayList(KEY_ALL_CATEGORIES,
                        allCategories as java.util.ArrayList<out Parcelable>)
                    putParcelableArrayList(KEY_CURRENT_SELECTED_CATEGORIES,
                        currentSelectedCategories as java.util.ArrayList<out Parcelable>)
                    putInt(KEY_BG_COLOR, backgroundColor)
                    putInt(KEY_BORDER_COLOR, borderColor)
                    putInt(KEY_TINT_COLOR, tintColor)
                    putInt(KEY_PRIMARY_TEXT_COLOR, primaryTextColor)
                    putInt(KEY_SECONDARY_TEXT_COLOR, secondaryTextColor)
                    putInt(KEY_SECONDARY_TINT_COLOR, secondaryTintColor)
                    putInt(KEY_TERTIARY_TINT_COLOR, tertiaryTintColor)
                    putInt(KEY_CARD_POSITION, cardPosition)
                    putInt(KEY_TERTIARY_TEXT_COLOR, tertiaryTextColor)
                    putBoolean(KEY_IMAGE_MASK_ENABLED, imageMaskEnabled)
                    putString(KEY_INTERNAL_NAME, internalName)
                }
            }

        /**
         * The tag used for DLog messages about whether a cached selection was found.
         */
        private const val TAG = "Top Categories popup"
        private const val KEY_ALL_CATEGORIES = "all categories"
        private const val KEY_CURRENT_SELECTED_CATEGORIES = "currently selected categories"
        private const val KEY_BG_COLOR = "BG_color"
        private const val KEY_BORDER_COLOR = "border_color"
        private const val KEY_TINT_COLOR = "tint_color"
        private const val KEY_PRIMARY_TEXT_COLOR = "primary_text_color"
        private const val KEY_SECONDARY_TEXT_COLOR = "secondary_text_color"
        private const val KEY_TERTIARY_TEXT_COLOR = "tertiary_text_color"
        private const val KEY_SECONDARY_TINT_COLOR = "secondary_tint_color"
        private const val KEY_TERTIARY_TINT_COLOR = "tertiary_tint_color"
        private const val KEY_CARD_POSITION = "card position"
        private const val KEY_IMAGE_MASK_ENABLED = "imageMaskEnabled"
        private const val KEY_INTERNAL_NAME = "internalName"
    }
}
