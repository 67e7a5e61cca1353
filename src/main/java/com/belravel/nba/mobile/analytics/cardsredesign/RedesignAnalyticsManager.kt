/*
 * Routes home-card analytics to AnalyticsManager and builds the pipe-separated typeMinor strings
 * those events carry. Impression and off-screen reports pick one of two AnalyticsManager calls by
 * whether the card is a redesign carousel card. Click and ad reports always use a single call
 * each. The typeMinor builders give callers a consistent "content|item|id" shape to pass back into
 * the report methods.
 */
package com.belravel.nba.mobile.analytics.cardsredesign

import com.belravel.common.android.analytics.AnalyticsManager
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.data.TopCategoriesCardItem

object RedesignAnalyticsManager : RedesignAnalyticsReporter {
    override fun reportCardImpressionEvent(
        isRedesignCarouselCard: Boolean,
        resourceMajor: String?,
        resourceMinor: String?,
        typeMinor: String?,
        teamId: String?,
        cardImpCustomAction: Runnable?
    ) {
         // Runnable.run() returns Unit, which is non-null, so the elvis fallback runs only when no
         // custom action is given; a custom action fully replaces the default impression event.
         cardImpCustomAction?.run() ?: run {
             // @TODO there must be no difference between regular/carousel card
             if (!isRedesignCarouselCard) {
                 AnalyticsManager.registerCardViewOnScreenEvent(
                     resourceMajor,
                     resourceMinor,
                     typeMinor,
                     teamId
                 )
             } else {
                 AnalyticsManager.registerCardOnScreenEvent(
                     resourceMajor,
                     resourceMinor,
                     typeMinor,
                     teamId
                 )
             }
         }
    }

    /**
     * Unlike impressions and off-screen reports, clicks make no carousel distinction and always go
     * through registerCardViewClickEvent.
     */
    override fun reportCardClickEvent(
        resourceMajor: String?,
        resourceMinor: String?,
        typeMinor: String?,
        teamId: String?
    ) {
        AnalyticsManager.registerCardViewClickEvent(
            resourceMajor,
            resourceMinor,
            typeMinor,
            teamId
        )
    }

    override fun reportCardOffScreenEvent(
        isRedesignCarouselCard: Boolean,
        resourceMajor: String?,
        resourceMinor: String?,
        typeMinor: String?,
        teamId: String?
    ) {
        // @TODO there must be no difference between regular/carousel card
        if (!isRedesignCarouselCard) {
            AnalyticsManager.registerCardViewOffScreenEvent(
                resourceMajor,
                resourceMinor,
                typeMinor,
                teamId
            )
        } else {
            AnalyticsManager.registerCardOffScreenEvent(
                resourceMajor,
                resourceMinor,
                typeMinor,
                teamId
            )
        }
    }

    /**
     * For example, item "42", id "a1" and position 2 give "<type>|42|a1|2", while position -1
     * gives "<type>|42|a1", where <type> is the string form of contentType.
     */
    override fun buildAnalyticsTypeMinor(contentType: Card.ContentType, analyticsId: String?, carouselPosition: Int, itemId: String?): String {
        // A position of -1 means the card is not inside a carousel
        return if (carouselPosition == -1) {
            "$contentType|${itemId}|$analyticsId"
        } else {
            "$contentType|${itemId}|$analyticsId|$carouselPosition"
        }
    }

    override fun buildAnalyticsTypeMinorForTopCategoryCardClick(
        analyticsId: String?,
        itemTitle: String?
    ): String {
        // The item title takes the first field and the middle field stays empty, e.g. title
        // "Scores" and id "a1" give "Scores||a1".
        return "$itemTitle||$analyticsId"
    }

    override fun buildAnalyticsTypeMinorForTopCategoryCardImp(analyticsId: String?): String {
        // Impressions use the fixed label "TopCategory" in the first field, with the same empty
        // middle field as the click string.
        return "TopCategory||$analyticsId"
    }

    override fun reportCurrSelectedCategories(
        categories: List<TopCategoriesCardItem>,
        teamId: String?
    ) {
        // Titles A, B, C build "A|B|C"; an empty list still sends the event with an empty value.
        var analyticsValue = ""
        categories.forEachIndexed { index, topCategoriesCardItem ->
            // append "|" after every item except the last
            analyticsValue += if (index == categories.size - 1) topCategoriesCardItem.title else "${topCategoriesCardItem.title}|"
        }

        // send result to analytics
        AnalyticsManager.registerTopCategoriesCardActionEvent(
            "CHOOSE_TOP_CATEGORY",
            null,
            analyticsValue,
            teamId
        )
    }

    /**
     * One A14 card yields two separate on-screen events, one per media item, each typed as Media
     * with no carousel position field.
     */
    override fun reportA14CardImpressionEvent(
        resourceMajor: String?,
        resourceMinor: String?,
        mediaItem1id: String?,
        mediaItem2id: String?,
        teamId: String?,
        analyticsId: String?
    ) = run {
        val mediaItem1 =
            "${Card.ContentType.Media}|$mediaItem1id|$analyticsId"
        val mediaItem2 =
            "${Card.ContentType.Media}|$mediaItem2id|$analyticsId"

        AnalyticsManager.registerCardViewOnScreenEvent(
            resourceMajor,
            resourceMinor,
            mediaItem1,
            teamId
        )
        AnalyticsManager.registerCardViewOnScreenEvent(
            resourceMajor,
            resourceMinor,
            mediaItem2,
            teamId
        )
    }

    override fun reportInlineAdCardImpressionEvent(
        resourceMajor: String?,
        resourceMinor: String?,
        typeMinor: String?,
        teamId: String?,
        position: String?,
        isDFPAd: Boolean
    ) {
        // The position and isDFPAd values are forwarded unchanged to the inline-ad event.
        AnalyticsManager.registerInlineAdOnScreenEvent(resourceMajor, resourceMinor, typeMinor, null, position, isDFPAd)
    }
}
