/*
 * Shows a home card as a row of category tiles followed by an "edit" tile, and keeps the user's
 * category choice in sync with a shared selection helper. bind either asks the loader for the
 * card's data or builds the views from it. The shown categories are the helper's cached user
 * picks, or the helper's default pick when none are cached. Tapping edit opens the popup straight
 * away, or, when the feature sits behind SSO and the user is not authenticated, first waits on an
 * RxBus login event. The one CompositeSubscription holds that pending wait and is cleared before
 * each new wait and on detach.
 */
package com.belravel.nba.mobile.home.recycler

import android.content.res.ColorStateList
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.ImageViewCompat
import com.squareup.picasso.Picasso
import com.belravel.common.android.bus.events.YCLoginCompleteEvent
import com.belravel.common.android.ui.getStyledRectangleDrawable
import com.belravel.common.android.ui.UiUtils
import com.belravel.common.android.util.RxBus
import com.belravel.nba.mobile.accounts.BelravelAccountManager
import com.belravel.nba.mobile.accounts.data.SSOConfigData
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.RecyclerViewDataLoader
import com.belravel.nba.mobile.home.cards.RedesignCardsListPopup
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.data.TopCategoriesCardItem
import com.belravel.nba.mobile.home.data.TopCategoriesCardItems
import com.belravel.nba.mobile.home.recycler.utils.TopCategoriesCardOperationsHelper
import com.belravel.nba.mobile.util.config.Config
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver
import com.belravel.nhl.sabres.R
import rx.subscriptions.CompositeSubscription

/**
 * The loader and popup are nullable, and every use goes through ?., so a holder built without them
 * still shows data but never loads or edits.
 */
class TopCategoriesCardF6BViewHolder(itemView: View, private val loader : RecyclerViewDataLoader?, private val editPopup : RedesignCardsListPopup?) : BaseViewHolder(itemView) {

    /**
     * Holds the cached user selection, the default pick and the "already reported" flag that
     * bindTopCategoriesCardData reads.
     */
    private val categoriesSelectionHelper = TopCategoriesCardOperationsHelper(context)
    /**
     * Holds at most one live login-event registration, because it is cleared before each add.
     */
    private val subscription = CompositeSubscription()
    /**
     * Passed to the edit popup; the click lambdas read this property when tapped, so they see the
     * latest bind's list.
     */
    private var currentSelectedCategories = arrayListOf<TopCategoriesCardItem>()


    override fun bind(card: ShadowCard) {
        this.updateStyling(card.style)
        // With no data, nothing is drawn here; the loader is handed the current adapterPosition
        // for this card.
        if(Card.getTopCategoriesCardItems(card) == null) loader?.loadDataFor(card, adapterPosition)
        else {
            Card.getTopCategoriesCardItems(card)?.let { data ->
                bindTopCategoriesCardData(data, card)
            }
        }
    }

    fun bindTopCategoriesCardData(
        categoryData : TopCategoriesCardItems,
        card : ShadowCard
    ){
        cardView.redesignAnalyticsReporter.buildAnalyticsTypeMinorForTopCategoryCardImp(
            card.analyticsId
        ).also {
            overrideAnalyticsTypeMinor(it)
        }
        // Cleared first so rebinding a recycled holder does not append a second set of tiles.
        container?.removeAllViews()
        if(!card.internalName.isNullOrEmpty())
            // Set before the cached-selection calls below, so they run after the card's name is
            // given; an empty or null name leaves the helper's earlier name in place.
            categoriesSelectionHelper.setInternalName(card.internalName)
        // The helper is queried again for the assigned value rather than reusing the list that was
        // iterated. For example, an empty cache falls to the default branch with a count of 5.
        currentSelectedCategories = if(categoriesSelectionHelper.getCachedUserSelectedCategories().size > 0){
            categoriesSelectionHelper.getCachedUserSelectedCategories().forEach {
                addCategoryItem(it, card)
            }
            categoriesSelectionHelper.getCachedUserSelectedCategories()

        }else {
            categoriesSelectionHelper.getDefaultNCategories(categoryData.categories, 5).forEach {
                addCategoryItem(it, card)
            }
            categoriesSelectionHelper.getDefaultNCategories(categoryData.categories, 5)
        }

        // The helper's flag makes the current selection get reported only until it is set, not on
        // every rebind.
        if(!categoriesSelectionHelper.defaultCategoriesReported()) {
            cardView.redesignAnalyticsReporter.reportCurrSelectedCategories(currentSelectedCategories, Config.APP_ID)
            categoriesSelectionHelper.setDefaultCategoriesReported(true)
        }

        val editMenCard = (inflater.inflate(R.layout.card_top_categories_edit_menu_item, container, false) as ConstraintLayout)
        val editText  = editMenCard.findViewById<TextView>(com.belravel.nba.mobileapp.R.id.card_top_5_edit_item_text)
        val editTitle  = editMenCard.findViewById<TextView>(com.belravel.nba.mobileapp.R.id.card_top_5_edit_item_title)
        val containerView = editMenCard.findViewById<RelativeLayout>(com.belravel.nba.mobileapp.R.id.card_top_5_edit_item_container)
        // The edit tile takes its fill and border from the card style, the same way the category
        // icons do.
        containerView.background = GradientDrawable().getStyledRectangleDrawable(card.style.getCardSecondaryTintColor(context), card.style.getCardBorderColor(context), 1, 50)
        editText.setTextColor(card.style.getCardTertiaryTextColor(context))
        editTitle.setTextColor(card.style.getCardPrimaryTextColor(context))
        containerView.setOnClickListener {

            cardView.redesignAnalyticsReporter.reportCardClickEvent(
                cardView.major,
                cardView.minor,
                cardView.redesignAnalyticsReporter.buildAnalyticsTypeMinorForTopCategoryCardClick(
                    card.analyticsId,
                    "EDIT"
                ),
                Config.APP_ID
            )

            // Editing requires a login first when this feature is behind SSO
            if (BelravelAccountManager.isSSOFeature(SSOConfigData.SSOFeatureType.TOP_CATEGORY)) {
                // Registration happens before the login screen starts, so a completion event sent
                // when it finishes is not missed.
                if (!BelravelAccountManager.isFeatureAuthenticated(SSOConfigData.SSOFeatureType.TOP_CATEGORY)) {
                    subscription.clear()
                    handleUserSSOLoginEvent(categoryData.categories, currentSelectedCategories, card)
                    context.startActivity(BelravelAccountManager.initLandingPage(context, SSOConfigData.SSOFeatureType.TOP_CATEGORY, null, true));
                    BelravelAccountManager.getYinzId();
                } else {
                    // Same call as the non-SSO branch below; the "true" flag and internal name go
                    // to the popup unchanged.
                    editPopup?.showEditCategoriesPopup(
                        categoryData.categories,
                        currentSelectedCategories,
                        card.style,
                        adapterPosition,
                        true,
                        card.internalName
                    )
                }
            } else {
                editPopup?.showEditCategoriesPopup(
                    categoryData.categories,
                    currentSelectedCategories,
                    card.style,
                    adapterPosition,
                    true,
                    card.internalName
                )
            }

        }
        container?.addView(editMenCard)
    }

    /**
     * Inflates one tile, fills it from the category and style, and appends it to the container, so
     * call order sets display order.
     */
    private fun addCategoryItem(category : TopCategoriesCardItem, card: ShadowCard){
        val categoryItem = (inflater.inflate(R.layout.card_f6_category_item, container, false) as ConstraintLayout)
        val icon = categoryItem.findViewById<ImageView>(com.belravel.nba.mobileapp.R.id.card_top_5_menu_item_icon)
        val name = categoryItem.findViewById<TextView>(com.belravel.nba.mobileapp.R.id.card_top_5_menu_item_name)

        name.text = category.title
        name.setTextColor(card.style.getCardSecondaryTintColor(context))
        // A null or blank URL leaves the icon empty and unstyled; the URL is trimmed before
        // loading.
        if(!category.imageURL.isNullOrBlank()){
            Picasso.get().load(category.imageURL.trim()).into(icon)
            card.style.imageMaskEnabled.let {
                // Tint is applied only when the style enables image masking.
                if(it) ImageViewCompat.setImageTintList(icon, ColorStateList.valueOf(card.style.getCardPrimaryTextColor(context)))
            }
            icon.background = GradientDrawable().getStyledRectangleDrawable(card.style.getCardSecondaryTintColor(context), card.style.getCardBorderColor(context), 1, 50)
        }
        categoryItem.setOnClickListener {
            // A tile with an empty URL does nothing when tapped, and no click analytics are sent.
            if(!TextUtils.isEmpty(category.url)) {
                cardView.redesignAnalyticsReporter.reportCardClickEvent(
                    cardView.major,
                    cardView.minor,
                    cardView.redesignAnalyticsReporter.buildAnalyticsTypeMinorForTopCategoryCardClick(
                        card.analyticsId,
                        category.title
                    ),
                    Config.APP_ID
                )
                // If no resolver instance is available, the tap is silently dropped.
                YCUrlResolver.get()?.resolveUrl(
                    category.url,
                    context
                )
            }
        }
        container?.addView(categoryItem)
    }

    /**
     * A one-shot listener: after the first login event shows the popup, clear removes this very
     * registration. Any exception from the popup is printed and swallowed, and the registration
     * then stays.
     */
    private fun handleUserSSOLoginEvent(allCategories: ArrayList<TopCategoriesCardItem>, selectedCategories: ArrayList<TopCategoriesCardItem>, card: ShadowCard) {
        subscription.add(RxBus.getInstance().register(YCLoginCompleteEvent::class.java) { ycLoginCompleteEvent: YCLoginCompleteEvent? ->
            try {
                editPopup?.showEditCategoriesPopup(
                    allCategories,
                    selectedCategories,
                    card.style,
                    adapterPosition,
                    true,
                    card.internalName
                )
                subscription.clear()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        })
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Dropping the pending login listener here means a login that finishes after detach does
        // not open the popup.
        subscription.clear()
    }

    override fun updateBackgroundAndBorderColor(cardBGColor: Int, cardBorderColor: Int, borderRadius: Int) {
        (itemView as CardView).radius = UiUtils.dpToPixels(borderRadius).toFloat()
        // Both fill and border use the background color, so no separate border is visible; the
        // radius is given in dp to the card and passed unchanged to the drawable.
        container?.background = GradientDrawable().getStyledRectangleDrawable(cardBGColor, cardBGColor, 1, borderRadius)
    }
}
