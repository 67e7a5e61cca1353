/*
 * Shows all top categories in a dialog, in rows of five, and lets the user toggle which of them
 * are selected, at most five at a time. onCreate reads the arguments set by newInstance,
 * onCreateView binds the views, and onViewCreated builds the rows and wires the click handlers,
 * which rely on both earlier steps. Taps change a HashMap keyed by category id, while the list
 * loaded in onCreate stays as the starting selection. Accept and reset report and cache a
 * selection only when it differs, then post a CardRefreshEvent for the card position; both always
 * dismiss.
 */
package com.belravel.nba.mobile.home.recycler.fragment

import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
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
import com.belravel.nba.mobile.home.cards.Style
import com.belravel.nba.mobile.home.data.TopCategoriesCardItem
import com.belravel.nba.mobile.home.recycler.utils.TopCategoriesCardOperationsHelper
import com.belravel.nba.mobile.util.config.Config
import com.belravel.nhl.sabres.R

class TopCategoriesDialogFragment : DialogFragment() {
    /**
     * Position of the card that opened the dialog; it goes back out in CardRefreshEvent so that
     * card is refreshed after a change.
     */
    private var cardPosition: Int = 0
    private var tintColor: Int = 0
    private var secondaryTintColor: Int = 0
    private var tertiaryTintColor: Int = 0
    private var BGColor: Int = 0

    private var borderColor: Int = 0
    private var primaryTextColor: Int = 0
    private var secondaryTextColor: Int = 0
    private var tertiaryTextColor: Int = 0
    /**
     * Taken from the style in onCreate; when true the icons get a tint list matching their state,
     * and when false no tint is set here and only the icon background changes.
     */
    private var imageMaskEnabled = true
    /**
     * Read through a string template, so a missing argument becomes the text "null" rather than a
     * null reference; the helper receives it before the cache is read.
     */
    private var internalName = ""

    /**
     * Every category offered, in the order the rows are built from.
     */
    private lateinit var allCategories: ArrayList<TopCategoriesCardItem>
    /**
     * Selection at the moment the dialog opened: the cached one if non-empty, otherwise the
     * helper's defaults. Taps never change it, so accept can compare the edited selection against
     * it.
     */
    private lateinit var currentSelectedCategories: ArrayList<TopCategoriesCardItem>
    /**
     * Working selection keyed by item id. Taps add and remove entries, and its size enforces the
     * limit of five; items sharing an id collapse into one entry.
     */
    private lateinit var currentSelectedCategoriesMap: HashMap<String, TopCategoriesCardItem>

    private lateinit var style: Style

    private lateinit var title: TextView
    private lateinit var fragmentContainer: ViewGroup
    private lateinit var resetButton: ViewGroup
    private lateinit var acceptButton: ViewGroup
    private lateinit var categoriesContainer: ViewGroup
    private lateinit var resetButtonText: TextView
    private lateinit var acceptButtonText: TextView
    /**
     * Kept from onCreateView so onViewCreated can inflate one item view per category.
     */
    private lateinit var inflater: LayoutInflater
    private lateinit var helper: TopCategoriesCardOperationsHelper
    private lateinit var reporter: RedesignAnalyticsReporter


    /**
     * Bundle keys for the arguments written by newInstance and read back in onCreate.
     */
    companion object {
        private const val TAG = "Top Categories popup"
        private const val KEY_ALL_CATEGORIES = "all categories"
        private const val KEY_CURRENT_SELECTED_CATEGORIES = "currently selected categories"
        private const val KEY_CARD_POSITION = "card position"
        private const val KEY_CARD_STYLE = "card pop up style"
        private const val KEY_BG_COLOR = "BG_color"
        private const val KEY_BORDER_COLOR = "border_color"

        private const val KEY_PRIMARY_TEXT_COLOR = "primary_text_color"
        private const val KEY_SECONDARY_TEXT_COLOR = "secondary_text_color"

        private const val KEY_TERTIARY_TEXT_COLOR = "tertiary_text_color"
        private const val KEY_TINT_COLOR = "tint_color"
        private const val KEY_SECONDARY_TINT_COLOR = "secondary_tint_color"
        private const val KEY_TERTIARY_TINT_COLOR = "tertiary_tint_color"
        private const val KEY_INTERNAL_NAME = "internalName"
        private const val KEY_IMAGE_MASK_ENABLED = "imageMaskEnabled"


        /**
         * Stores the data in the arguments Bundle, which the framework restores when the fragment
         * is recreated, so onCreate can read it again after a configuration change.
         */
        @JvmStatic
        fun newInstance(
            allCategories: ArrayList<TopCategoriesCardItem>,
            currentSelectedCategories: ArrayList<TopCategoriesCardItem>,
            cardPosition: Int,
            style: Style,
            internalName: String,
            ) = TopCategoriesDialogFragment().apply {
            arguments = Bundle().apply {
                putParcelableArrayList(KEY_ALL_CATEGORIES, allCategories)
                putParcelableArrayList(KEY_CURRENT_SELECTED_CATEGORIES, currentSelectedCategories)
                putSerializable(KEY_CARD_STYLE, style)
                putInt(KEY_CARD_POSITION, cardPosition)
                putString(KEY_INTERNAL_NAME, internalName)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Every lateinit field used later is set only inside this block, so the fragment has to be
        // created through newInstance before onViewCreated touches them.
        arguments?.let {
            helper = TopCategoriesCardOperationsHelper(context)

            reporter = RedesignAnalyticsManager

            // The !! throws if no list was stored under this key.
            allCategories = it.getParcelableArrayList(KEY_ALL_CATEGORIES)!!
            style = it.getSerializable(KEY_CARD_STYLE) as Style
            cardPosition = it.getInt(KEY_CARD_POSITION)

            imageMaskEnabled = style.getImageMaskEnabled()

            internalName = "${it.getString(KEY_INTERNAL_NAME)}"
            helper.setInternalName(internalName)

            // A non-empty cache wins; an empty one falls back to the helper's default pick with a
            // count of 5, so a user with nothing cached starts from the defaults.
            currentSelectedCategories = if (helper.getCachedUserSelectedCategories().size > 0) {
                DLog.v(TAG, "Cached category selections available for this user")
                helper.getCachedUserSelectedCategories()
            } else {
                DLog.v(TAG, "Cached category selections not available for this user, showing default categories")
                helper.getDefaultNCategories(allCategories, 5)
            }

            helper.setInternalName(internalName)
            // Built from whichever list was chosen above, so the highlighted items and the tap
            // limit start from that selection.
            this.currentSelectedCategoriesMap = helper.constructMapFromList(this.currentSelectedCategories)
        }
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The transparent window background lets the styled rectangle drawn on the container in
        // onViewCreated show without the default dialog frame behind it.
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme)
        val view: View = inflater.inflate(R.layout.top_categories_dialog_fragment, container, false)

        fragmentContainer = view.findViewById(R.id.top_categories_dialog_fragment)
        title = view.findViewById(R.id.top_categories_dialog_fragment_header)
        categoriesContainer = view.findViewById(R.id.top_categories_dialog_fragment_categories_container)
        resetButton = view.findViewById(R.id.top_categories_dialog_fragment_default_button)
        acceptButton = view.findViewById(R.id.top_categories_dialog_fragment_accept_button)
        resetButtonText = view.findViewById(R.id.top_categories_dialog_fragment_default_button_text)
        acceptButtonText = view.findViewById(R.id.top_categories_dialog_fragment_accept_button_text)

        this.inflater = inflater
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // currRow is the row being filled and itemCount the 1-based index of the current category.
        var currRow: LinearLayout? = null
        var itemCount = 0

        fragmentContainer.background =
            GradientDrawable().getStyledRectangleDrawable(
                style.getCardBGColor(requireContext()),
                style.getCardBorderColor(requireContext()), 2, 0)

        title.setTextColor(style.getCardHeaderTextColor(requireContext()))


        // Clears any earlier children so that building the view again does not duplicate rows.
        categoriesContainer.removeAllViews()
        for (item in this.allCategories) {
            itemCount = itemCount.inc()
            // Categories are laid out in horizontal rows of five
            if (itemCount %5 == 1) {
                // A new row starts when itemCount % 5 == 1, that is at items 1, 6 and 11; twelve
                // categories give rows of 5, 5 and 2.
                currRow = LinearLayout(context)
                currRow.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                    bottomMargin = UiUtils.dpToPixels(10)
                }
                currRow.orientation = LinearLayout.HORIZONTAL
                categoriesContainer.addView(currRow)
            }

            // Inflated against categoriesContainer for its layout params but not attached; it is
            // added to the current row at the end of this block.
            val listItem: ConstraintLayout = inflater.inflate(R.layout.card_f6_category_item, categoriesContainer, false) as ConstraintLayout
            listItem.let {
                val currentItemImage: ImageView = it.findViewById(R.id.card_top_5_menu_item_icon)
                val currentItemText: TextView = it.findViewById(R.id.card_top_5_menu_item_name)
                currentItemText.text = item.title

                // The image is loaded only for a non-blank URL, with surrounding spaces removed; a
                // blank URL leaves the icon as the layout defines it.
                if (item.imageURL.isNotBlank()){
                    val imageURLTrimmed = item.imageURL.trim().toString()
                    Picasso.get().load(imageURLTrimmed).into(currentItemImage)
                }
                // The view tag holds whether the category is currently selected
                if (currentSelectedCategoriesMap.containsKey(item.id)) {
                    // Selected look: primary text color, a primary tint background, and the
                    // primary tint text color on the icon when masking is on.
                    currentItemText.setTextColor(style.getCardPrimaryTextColor(requireContext()))
                    if (imageMaskEnabled) {
                        ImageViewCompat.setImageTintList(currentItemImage, ColorStateList.valueOf(style.getCardPrimaryTintTextColor(requireContext())))
                    }
                    currentItemImage.background =
                        GradientDrawable().getStyledRectangleDrawable(
                            style.getCardPrimaryTintColor(requireContext()),
                            style.getCardPrimaryTintColor(requireContext()), 2, 50)
                    it.tag = true
                }
                else {
                    // Unselected look: secondary text color, a secondary tint background with the
                    // border color, and the tertiary tint on the icon when masking is on.
                    currentItemText.setTextColor(style.getCardSecondaryTextColor(requireContext()))
                    if (imageMaskEnabled) {
                        ImageViewCompat.setImageTintList(currentItemImage, ColorStateList.valueOf(style.getCardTertiaryTintColor(requireContext())))
                    }
                    currentItemImage.background =
                        GradientDrawable().getStyledRectangleDrawable(
                            style.getCardSecondaryTintColor(requireContext()),
                            style.getCardBorderColor(requireContext()), 2, 50)
                    it.tag = false
                }

                // The Boolean tag holds the state between taps. Tapping a selected item always
                // deselects it; tapping an unselected one selects it only while fewer than five
                // are selected. With five selected, a tap on a sixth does nothing until one is
                // deselected.
                it.setOnClickListener {cl ->
                    val currState = cl.tag as Boolean
                    if (currState) {
                        currentItemText.setTextColor(style.getCardSecondaryTextColor(requireContext()))
                        if (imageMaskEnabled) {
                            ImageViewCompat.setImageTintList(currentItemImage, ColorStateList.valueOf(style.getCardTertiaryTintColor(requireContext())))
                        }
                        currentItemImage.background =
                        GradientDrawable().getStyledRectangleDrawable(
                            style.getCardSecondaryTintColor(requireContext()),
                            style.getCardBorderColor(requireContext()), 2, 50)
                        // The tag and the map are updated together so the view state and the
                        // selection agree.
                        cl.tag = false
                        this.currentSelectedCategoriesMap.remove(item.id)
                    }
                    else {
                        if (this.currentSelectedCategoriesMap.size < 5) {
                            currentItemText.setTextColor(style.getCardPrimaryTextColor(requireContext()))
                            if (imageMaskEnabled) {
                                ImageViewCompat.setImageTintList(currentItemImage, ColorStateList.valueOf(style.getCardPrimaryTintTextColor(requireContext())))
                            }
                            currentItemImage.background =
                            GradientDrawable().getStyledRectangleDrawable(
                                style.getCardPrimaryTintColor(requireContext()),
                                style.getCardPrimaryTintColor(requireContext()), 2, 50)
                            cl.tag = true
                            this.currentSelectedCategoriesMap.put(item.id, item)
                        }
                    }
                }

                // currRow is non-null here because the first item, with itemCount 1, always
                // creates a row.
                currRow!!.addView(it)
            }

        }

        this.resetButtonText.setTextColor(style.getCardTertiaryTintTextColor(requireContext()))
        this.acceptButtonText.setTextColor(style.getCardSecondaryTintTextColor(requireContext()))

        this.acceptButton.setOnClickListener {
            // Copies the map values into a new list; a HashMap keeps no tap order, and an id
            // comparator is passed along with the list to helper.areEqual.
            val changedSelectedCategories = ArrayList(currentSelectedCategoriesMap.values)

            if  (!helper.areEqual(currentSelectedCategories, changedSelectedCategories, { first: TopCategoriesCardItem, second: TopCategoriesCardItem -> first.id.compareTo(second.id) })) {
                // An empty selection is never cached: if the user deselects everything and
                // accepts, the defaults are reported and cached in its place.
                if (changedSelectedCategories.size > 0) {

                    reporter.reportCurrSelectedCategories(changedSelectedCategories, Config.APP_ID)

                    helper.cacheUserSelectedCategories(changedSelectedCategories)
                }
                else {
                    reporter.reportCurrSelectedCategories(helper.getDefaultNCategories(allCategories, 5), Config.APP_ID)

                    helper.cacheUserSelectedCategories(helper.getDefaultNCategories(allCategories, 5))
                }

                // Posted only when the selection changed, so only then is the card at cardPosition
                // told to refresh.
                RxBus.getInstance().post(CardRefreshEvent(cardPosition))
            }

            // The dialog closes whether or not anything was saved.
            dismiss()

        }

        this.resetButton.setOnClickListener {
            val changedSelectedCategories = ArrayList(currentSelectedCategoriesMap.values)

            // Compares the defaults with the edited selection. For example, with a custom set
            // selected and no edits, reset finds a difference and reports and caches the defaults.
            if (!helper.areEqual(helper.getDefaultNCategories(allCategories, 5), changedSelectedCategories, { first: TopCategoriesCardItem, second: TopCategoriesCardItem -> first.id.compareTo(second.id) })) {

                reporter.reportCurrSelectedCategories(helper.getDefaultNCategories(allCategories, 5), Config.APP_ID)

                helper.cacheUserSelectedCategories(helper.getDefaultNCategories(allCategories, 5))

                RxBus.getInstance().post(CardRefreshEvent(cardPosition))

            }

            dismiss()
        }

        // The reset button gets the card background with a border and the accept button a solid
        // primary tint fill, to go with the text colors set above.
        this.resetButton.background =
            GradientDrawable().getStyledRectangleDrawable(
                style.getCardBGColor(requireContext()),
                style.getCardBorderColor(requireContext()), 2, 0)
        this.acceptButton.background =
            GradientDrawable().getStyledRectangleDrawable(
                style.getCardPrimaryTintColor(requireContext()),
                style.getCardPrimaryTintColor(requireContext()), 2, 0)

    }
}
