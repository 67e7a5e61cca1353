/*
 * Declares the calls a card analytics reporter must provide; what is sent depends on the
 * implementation. Most report calls take nullable resourceMajor, resourceMinor, typeMinor and
 * teamId strings. The three build methods return non-null type-minor strings suited to those
 * typeMinor parameters.
 */
package com.belravel.nba.mobile.analytics.cardsredesign

import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.data.TopCategoriesCardItem

/**
 * Reports the redesigned cards' analytics events (impressions, clicks, top categories, inline
 * ads) and builds their type-minor strings. [RedesignAnalyticsManager] is the app's reporter.
 */
interface RedesignAnalyticsReporter {

    /**
     * cardImpCustomAction is nullable, and the implementation decides when to run it.
     */
    fun reportCardImpressionEvent(
        isRedesignCarouselCard: Boolean,
        resourceMajor: String?,
        resourceMinor: String?,
        typeMinor: String?,
        teamId: String?,
        cardImpCustomAction: Runnable?
    )

    fun reportCardClickEvent(resourceMajor: String?, resourceMinor: String?, typeMinor: String?, teamId: String?)

    fun reportCardOffScreenEvent(
        isRedesignCarouselCard: Boolean,
        resourceMajor: String?,
        resourceMinor: String?,
        typeMinor: String?,
        teamId: String?
    )

    /**
     * Combines the content type, analytics id, carousel position and item id into one type-minor
     * string.
     */
    fun buildAnalyticsTypeMinor(contentType: Card.ContentType, analyticsId: String?, carouselPosition: Int, itemId: String?): String

    fun buildAnalyticsTypeMinorForTopCategoryCardClick(analyticsId: String?, itemTitle: String?): String

    fun buildAnalyticsTypeMinorForTopCategoryCardImp(analyticsId: String?): String

    fun reportCurrSelectedCategories(categories: List<TopCategoriesCardItem>, teamId: String?)

    /**
     * Takes two media item ids and an analytics id in place of a typeMinor string.
     */
    fun reportA14CardImpressionEvent(
        resourceMajor: String?,
        resourceMinor: String?,
        mediaItem1id: String?,
        mediaItem2id: String?,
        teamId: String?,
        analyticsId: String?
    )

    /**
     * position is passed as a string, and isDFPAd distinguishes the ad kind.
     */
    fun reportInlineAdCardImpressionEvent(
        resourceMajor: String?,
        resourceMinor: String?,
        typeMinor: String?,
        teamId: String?,
        position: String?,
        isDFPAd: Boolean
    )
}
