/*
 * Reserves space under tagged rows and paints the divider there. getItemOffsets adds bottom space
 * equal to the drawable's intrinsic height for each row whose view tag is in the list. onDraw then
 * paints the divider across the list's inner width at the bottom of those same rows, so the space
 * and the drawing always match.
 */
package com.selrorel.sdk.screen.events.adapter

import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Draws the divider under every item whose view is tagged with one of the given item tags.
 */
internal class EventsDividerItemDecoration(
    private val tags: List<EventsAdapter.EventListItemTag>,
    private val divider: Drawable
) : RecyclerView.ItemDecoration() {

    /**
     * Matching uses the view's tag, so the adapter must set an EventListItemTag on the row view; a
     * view with a null or other tag gets no divider.
     */
    private fun hasDivider(view: View): Boolean = tags.contains(view.tag)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (hasDivider(view)) {
            outRect.set(0, 0, 0, divider.intrinsicHeight)
        } else {
            outRect.setEmpty()
        }
    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val left = parent.paddingLeft
        // Left and right exclude the list's horizontal padding, so the divider spans only the
        // content width.
        val right = parent.width - parent.paddingRight
        for (index in 0 until parent.childCount) {
            val child = parent.getChildAt(index)
            if (!hasDivider(child)) continue
            val params = child.layoutParams as RecyclerView.LayoutParams
            // translationY is added so the divider follows rows while they animate. For example, a
            // row with bottom 300, bottom margin 8 and translationY 4.6 gets its divider top at
            // 300 + 8 + 5 = 313.
            val top = child.bottom + params.bottomMargin + Math.round(child.translationY)
            divider.setBounds(left, top, right, top + divider.intrinsicHeight)
            divider.draw(canvas)
        }
    }
}
