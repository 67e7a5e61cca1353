/*
 * Builds the roster carousel's pages from views that already exist, not from a layout. Callers add
 * each finished card with addView, and the pager asks for the count again. When the pager shows a
 * page, instantiateItem attaches the stored view. When it drops the page, destroyItem detaches it.
 * The views list owns every page for the adapter's whole life.
 */
package com.belravel.nba.mobile.roster.adapter

import android.view.View
import android.view.ViewGroup

import androidx.viewpager.widget.PagerAdapter

/**
 * Pages of the roster carousel, each a ready player card view added with [addView]. Each page
 * takes [pageWidth] of the pager's width, so the neighbouring cards show at the edges.
 */
class RedesignViewPagerAdapter(private val pageWidth: Float) : PagerAdapter() {

    private val views = ArrayList<View>()

    /**
     * Appends a page and notifies the pager, so a pager that is already showing picks up the new
     * count.
     */
    fun addView(view: View) {
        views.add(view)
        notifyDataSetChanged()
    }

    override fun getCount(): Int = views.size

    override fun getPageWidth(position: Int): Float = pageWidth

    /**
     * A page's key object is its view, so the pager matches them by identity.
     */
    override fun isViewFromObject(view: View, `object`: Any): Boolean = view === `object`

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = views[position]
        (view.parent as? ViewGroup)?.removeView(view)
        container.addView(view)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }
}
