/*
 * Feeds a ViewPager a fixed list of page views that are built beforehand; each page view is also
 * its own page key.
 */
package com.belravel.nba.mobile.home.cards.pager

import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter

/**
 * A pager adapter over ready-made page views (kept per card so a recycled card keeps its pages).
 */
class CustomViewPagerAdapter(private val pages: List<View>) : PagerAdapter() {

    override fun getCount(): Int = pages.size

    /**
     * The key returned by instantiateItem is the page view itself, so matching by identity is
     * enough.
     */
    override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val page = pages[position]
        (page.parent as? ViewGroup)?.removeView(page)
        container.addView(page)
        return page
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }
}
