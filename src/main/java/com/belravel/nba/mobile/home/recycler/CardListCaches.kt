/*
 * Holds the per-card state of one card list (selections, images, form values, see-more flags, web
 * views, pager adapters and pager scroll positions) in mutable maps keyed by adapter position.
 * View holders read and write them through ViewHolderCacheProvider, and clear empties every map at
 * once.
 */
package com.belravel.nba.mobile.home.recycler

import android.graphics.Bitmap
import android.webkit.WebView
import com.belravel.nba.mobile.home.cards.pager.CustomViewPagerAdapter

/**
 * The per-card state of one card list that outlives the recycling of its view holders, keyed by
 * adapter position.
 */
class CardListCaches : ViewHolderCacheProvider {
    override val f13StatsSelectionCache: MutableMap<Int, Int> = HashMap()
    override val f22teamSelectionCache: MutableMap<Int, Int> = HashMap()
    override val g50teamSelectionCache: MutableMap<Int, Int> = HashMap()
    override val h15ProfileImageCache: MutableMap<Int, Bitmap> = HashMap()
    override val h16SSOFormCache: MutableMap<Int, Map<String, String>> = HashMap()
    override val bioCardsSeeMoreVisibilityCache: MutableMap<Int, Boolean> = HashMap()
    override val injuryReportCardSeeMoreVisibilityCache: MutableMap<Int, Boolean> = HashMap()
    /**
     * These maps hold views and adapters, not just values, so an entry keeps its object alive
     * until it is removed or clear runs.
     */
    override val webViewMap: MutableMap<Int, WebView> = HashMap()
    override val viewPagerAdapterMap: MutableMap<Int, CustomViewPagerAdapter> = HashMap()
    override val viewPagerScrollPositionMap: MutableMap<Int, Int> = HashMap()

    /**
     * Keys are positions, so entries left here would be applied to whatever card later sits at the
     * same position.
     */
    fun clear() {
        f13StatsSelectionCache.clear()
        f22teamSelectionCache.clear()
        g50teamSelectionCache.clear()
        h15ProfileImageCache.clear()
        h16SSOFormCache.clear()
        bioCardsSeeMoreVisibilityCache.clear()
        injuryReportCardSeeMoreVisibilityCache.clear()
        webViewMap.clear()
        viewPagerAdapterMap.clear()
        viewPagerScrollPositionMap.clear()
    }
}
