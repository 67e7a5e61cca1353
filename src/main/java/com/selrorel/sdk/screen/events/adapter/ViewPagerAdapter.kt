/*
 * Serves pages that already exist in the pager's view hierarchy, finding each one by id instead of
 * inflating it. viewGroupIds sets the page count, and tabTitles supplies each page's title at the
 * same index.
 */
package com.selrorel.sdk.screen.events.adapter

import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter

class ViewPagerAdapter(
    private val viewGroupIds: List<Int>,
    private val tabTitles: List<CharSequence>
) : PagerAdapter() {

    override fun instantiateItem(collection: ViewGroup, position: Int): View {
        return collection.findViewById(viewGroupIds[position])!!
    }

    override fun getCount(): Int {
        return viewGroupIds.size
    }

    override fun isViewFromObject(view: View, objectView: Any): Boolean {
        return objectView is View && view.id == objectView.id
    }

    override fun getPageTitle(position: Int): CharSequence {
        return tabTitles[position]
    }

}
