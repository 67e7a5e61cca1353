/*
 * Declares Int-keyed caches that view holders share, so chosen stats and teams, profile images,
 * form values and "see more" states outlive a recycled view. The web view, pager adapter and
 * scroll position maps are exposed read-only; the rest are mutable.
 */
package com.belravel.nba.mobile.home.recycler

import android.graphics.Bitmap
import android.webkit.WebView

import com.belravel.nba.mobile.home.cards.pager.CustomViewPagerAdapter

interface ViewHolderCacheProvider {
    val f13StatsSelectionCache: MutableMap<Int, Int>
    val f22teamSelectionCache: MutableMap<Int, Int>
    val g50teamSelectionCache: MutableMap<Int, Int>
    val h15ProfileImageCache: MutableMap<Int, Bitmap>
    val h16SSOFormCache: MutableMap<Int, Map<String, String>>
    val bioCardsSeeMoreVisibilityCache: MutableMap<Int, Boolean>
    val injuryReportCardSeeMoreVisibilityCache: MutableMap<Int, Boolean>
    val webViewMap: Map<Int, WebView>
    val viewPagerAdapterMap: Map<Int, CustomViewPagerAdapter>
    val viewPagerScrollPositionMap: Map<Int, Int>
}
