/*
 * bind connects the indicator to a pager. flush keeps one child view per page: it follows
 * whichever adapter the pager holds at the time and rebuilds the children when the count differs.
 * It then runs updateSelection, which tells onUpdate for every child whether that child matches
 * the pager's current item. Page changes reach updateSelection through pageCallback. Adapter
 * inserts, removals and full changes reach flush through dataObserver.
 */
package com.belrelia.sdk.ui.base.utils.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

/**
 * A row of page dots following a ViewPager2: one view of the given layout per page, each told
 * through the select listener whether its page is the current one.
 */
class RecyclerViewPagerIndicator : LinearLayout {

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    private var pager: ViewPager2? = null
    private var observedAdapter: RecyclerView.Adapter<*>? = null
    /**
     * 0 until bind sets it; flush returns before inflating anything while no pager is bound.
     */
    @LayoutRes
    private var indicatorLayout: Int = 0
    private var onIndicatorClick: ((View, Int) -> Unit)? = null
    private var onUpdate: ((View, Int, Boolean) -> Unit)? = null

    private val pageCallback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            updateSelection()
        }
    }

    private val dataObserver = object : RecyclerView.AdapterDataObserver() {
        override fun onChanged() = flush()
        override fun onItemRangeInserted(positionStart: Int, itemCount: Int) = flush()
        override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) = flush()
    }



    /**
     * Follows [viewPager] with one [layoutRes] view per page; [onUpdate] is told for each view
     * whether its page is the current one, and [onIndicatorClick] hears taps on the views.
     */
    fun bind(
        viewPager: ViewPager2,
        @LayoutRes layoutRes: Int,
        onIndicatorClick: ((View, Int) -> Unit)? = null,
        onUpdate: (View, Int, Boolean) -> Unit
    ) {
        // The callback leaves the previous pager first, so it is never registered twice, even when
        // the same pager is bound again.
        this.pager?.unregisterOnPageChangeCallback(pageCallback)
        this.pager = viewPager
        indicatorLayout = layoutRes
        this.onIndicatorClick = onIndicatorClick
        this.onUpdate = onUpdate
        viewPager.registerOnPageChangeCallback(pageCallback)
        // Forced so a new layout or click handler takes effect even when the page count is
        // unchanged.
        flush(true)
    }

    /**
     * Makes the dots again when the page count changed (or always, with [force]).
     */
    fun flush(force: Boolean = false) {
        val pager = pager ?: return
        val adapter = pager.adapter
        // The pager's adapter can be set or replaced after bind, so the observer moves to
        // whichever adapter is current.
        if (adapter !== observedAdapter) {
            observedAdapter?.unregisterAdapterDataObserver(dataObserver)
            adapter?.registerAdapterDataObserver(dataObserver)
            observedAdapter = adapter
        }
        val count = adapter?.itemCount ?: 0
        if (force || count != childCount) {
            removeAllViews()
            val inflater = LayoutInflater.from(context)
            repeat(count) { index ->
                val view = inflater.inflate(indicatorLayout, this, false)
                // Each click handler captures its own index, so a tap reports the page of that
                // dot.
                onIndicatorClick?.let { click -> view.setOnClickListener { click(it, index) } }
                addView(view)
            }
        }
        updateSelection()
    }

    private fun updateSelection() {
        val current = pager?.currentItem ?: return
        for (i in 0 until childCount) {
            // Example: 3 pages with current item 1 give the calls (view0, 0, false), (view1, 1,
            // true) and (view2, 2, false).
            onUpdate?.invoke(getChildAt(i), i, i == current)
        }
    }
}
