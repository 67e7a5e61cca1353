/*
 * Renders a card row of category shortcuts followed by an edit button. bind either asks the loader
 * to fetch missing category data or passes existing data to bindTopCategoriesCardData. That method
 * rebuilds the container from the helper's cached user selection, or, if that is empty, from five
 * defaults the helper picks, and reports the first selection once. The edit button opens the edit
 * popup directly, unless the feature needs sign-in and the user has not signed in. In that case it
 * first registers a one-shot login listener on the bus and then opens the landing page. The shared
 * subscription is cleared before each registration, after the popup opens and on detach, so
 * listeners do not pile up.
 */
package com.belravel.nba.mobile.home.recycler

import android.content.res.ColorStateList
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.ImageViewCompat

import com.squareup.picasso.Picasso
import com.belravel.common.android.bus.events.YCLoginCompleteEvent
import com.belravel.common.android.ui.getStyledRectangleDrawable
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

import java.util.ArrayList

import rx.subscriptions.CompositeSubscription

class TopCategoriesCardF6ViewHolder (itemView: View, private val loader: RecyclerViewDataLoader?, private val editPopup: RedesignCardsListPopup?) :
    BaseViewHolder(itemView) {

    /**
     * Selection shown on screen; it is replaced on every bind and handed to the edit popup and to
     * analytics.
     */
    private var currentSelectedCategories: ArrayList<TopCategoriesCardItem> = ArrayList()
    /**
     * Supplies the cached user selection, the default picks and the once-only report flag.
     */
    private val categoriesSelectionHelper = TopCategoriesCardOperationsHelper(context)
    /**
     * Holds at most one pending login listener, because it is cleared before every add; clear()
     * keeps it reusable, unlike unsubscribe().
     */
    private val subscription = CompositeSubscription()

    override fun bind(card: ShadowCard) {
        val cardStyle = card.style
        updateStyling(cardStyle)

        // With no data yet, the loader is asked to fetch it for this position and nothing is
        // redrawn, so the row keeps its old views until data arrives.
        if (Card.getTopCategoriesCardItems(card) == null)
            loader?.loadDataFor(card, adapterPosition)
        else {
            Card.getTopCategoriesCardItems(card)?.let {
                bindTopCategoriesCardData(it, card)
            }
        }
    }

    fun bindTopCategoriesCardData(categoryData: TopCategoriesCardItems, card: ShadowCard) {
        overrideAnalyticsTypeMinor(cardView.redesignAnalyticsReporter.buildAnalyticsTypeMinorForTopCategoryCardImp(card.analyticsId))

        // Views are re-added on every bind, so the old ones must go first or recycled rows would
        // stack duplicates.
        container?.removeAllViews()

        // A null or empty name leaves whatever name the helper already had.
        if (!card.internalName.isNullOrEmpty()) {
            categoriesSelectionHelper.setInternalName(card.internalName)
        }

        // A non-empty cached selection wins; otherwise five defaults are taken from the loaded
        // categories, computed once for the views and again for the stored list.
        if (categoriesSelectionHelper.getCachedUserSelectedCategories().size > 0) {
            for (item in categoriesSelectionHelper.getCachedUserSelectedCategories()) {
                addCategoryItem(item, card)
            }
            currentSelectedCategories = categoriesSelectionHelper.getCachedUserSelectedCategories()
        } else {
            val defaultCategories = categoriesSelectionHelper.getDefaultNCategories(categoryData.categories, 5)
            for (item in defaultCategories) {
                addCategoryItem(item, card)
            }
            currentSelectedCategories = categoriesSelectionHelper.getDefaultNCategories(categoryData.categories, 5)
        }

        // The flag is set right after reporting, so later binds skip this block.
        if (!categoriesSelectionHelper.defaultCategoriesReported()) {
            cardView.redesignAnalyticsReporter.reportCurrSelectedCategories(currentSelectedCategories, Config.APP_ID)
            categoriesSelectionHelper.setDefaultCategoriesReported(true)
        }

        val editMenuItem =
            inflater.inflate(R.layout.card_top_categories_edit_menu_item, container, false) as ConstraintLayout

        val categoryEditTitle = editMenuItem.findViewById<TextView>(com.belravel.nba.mobileapp.R.id.card_top_5_edit_item_text)
        val categoryName = editMenuItem.findViewById<TextView>(com.belravel.nba.mobileapp.R.id.card_top_5_edit_item_title)
        val editContainer = editMenuItem.findViewById<RelativeLayout>(com.belravel.nba.mobileapp.R.id.card_top_5_edit_item_container)

        editContainer.background = getStyledRectangleDrawable(GradientDrawable(),
            card.style.getCardSecondaryTintColor(context),
            card.style.getCardBorderColor(context), 1, 50)
        categoryEditTitle.setTextColor(card.style.getCardTertiaryTextColor(context))
        categoryName.setTextColor(card.style.getCardPrimaryTextColor(context))

        editContainer.setOnClickListener{
            cardView.redesignAnalyticsReporter.reportCardClickEvent(cardView.major, cardView.minor, cardView.redesignAnalyticsReporter.buildAnalyticsTypeMinorForTopCategoryCardClick(card.analyticsId, "EDIT"), Config.APP_ID)

            // When the feature is sign-in gated and not yet authenticated, the popup waits for
            // login; clearing first drops any listener left from an earlier tap.
            if (BelravelAccountManager.isSSOFeature(SSOConfigData.SSOFeatureType.TOP_CATEGORY) && !BelravelAccountManager.isFeatureAuthenticated(
                    SSOConfigData.SSOFeatureType.TOP_CATEGORY)) {
                subscription.clear()
                handleUserSSOLoginEvent(categoryData.categories, currentSelectedCategories, card);
                BelravelAccountManager.initLandingPage( context, SSOConfigData.SSOFeatureType.TOP_CATEGORY, null, true,
                    true);
                BelravelAccountManager.getYinzId();
            }
            else {
                editPopup?.showEditCategoriesPopup(categoryData.categories, currentSelectedCategories, card.style, adapterPosition, false, card.internalName)
            }
        }

        // The edit button always comes last, after every category item.
        container?.addView(editMenuItem)
    }

    /**
     * Inflates one category row, styles it with the card's colours and appends it to the
     * container.
     */
    private fun addCategoryItem(category: TopCategoriesCardItem, card: ShadowCard) {
        val menuItem =
            inflater.inflate(R.layout.card_f6_category_item, container, false) as ConstraintLayout

        val categoryIcon = menuItem.findViewById<ImageView>(com.belravel.nba.mobileapp.R.id.card_top_5_menu_item_icon)
        val categoryName = menuItem.findViewById<TextView>(com.belravel.nba.mobileapp.R.id.card_top_5_menu_item_name)

        categoryName.text = category.title
        categoryName.setTextColor(card.style.getCardPrimaryTextColor(context))

        // A null or blank image url leaves the icon with no image, tint or background.
        if (!category.imageURL.isNullOrBlank()) {
            Picasso.get().load(category.imageURL.trim()).into(categoryIcon)

            if (card.style.imageMaskEnabled) {
                ImageViewCompat.setImageTintList(categoryIcon, ColorStateList.valueOf(
                    card.style.getCardTertiaryTextColor(context)))
            }

            categoryIcon.background = getStyledRectangleDrawable(GradientDrawable(),
                card.style.getCardSecondaryTintColor(context),
                card.style.getCardBorderColor(context), 1, 50)
        }

        menuItem.setOnClickListener {
            // An empty url makes the tap do nothing, with no analytics event either.
            if (!TextUtils.isEmpty(category.url)) {
                cardView.redesignAnalyticsReporter.reportCardClickEvent(cardView.major, cardView.minor, cardView.redesignAnalyticsReporter.buildAnalyticsTypeMinorForTopCategoryCardClick(card.analyticsId, category.title), Config.APP_ID)

                YCUrlResolver.get()?.resolveUrl(category.url, context)
            }
        }

        container?.addView(menuItem)
    }

    private fun handleUserSSOLoginEvent(allCategories: ArrayList<TopCategoriesCardItem>, selectedCategories: ArrayList<TopCategoriesCardItem>, card: ShadowCard) {
        // Fires on the next login event and opens the popup with the lists captured at tap time,
        // but reads adapterPosition at event time. It then clears itself so it runs only once;
        // exceptions are printed rather than rethrown.
        subscription.add(RxBus.getInstance().register(YCLoginCompleteEvent::class.java) {
            try {
                editPopup?.showEditCategoriesPopup(allCategories, selectedCategories, card.style, adapterPosition,  false, card.internalName)
                subscription.clear()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        })
    }

    /**
     * Detaching drops a pending login listener so that a later login does not open a popup for a
     * row no longer shown.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        subscription.clear()
    }
}
