/*
 * Extends the RecyclerView divider decoration so a caller-supplied predicate decides, per adapter
 * position, whether an item receives the divider's offset space.
 */
package com.belrelia.sdk.ui.base.utils

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView

class ExtDividerItemDecoration constructor(
    context: Context,
    orientation: Int,
    val dividerVisibilityProvider: (position: Int, parent: RecyclerView, state: RecyclerView.State) -> Boolean
) : DividerItemDecoration(context, orientation) {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // When the predicate returns false, outRect is left unchanged, so the item gets no divider
        // space; the position can be NO_POSITION (-1) for views without an adapter position.
        if (dividerVisibilityProvider(parent.getChildAdapterPosition(view), parent, state)) {
            super.getItemOffsets(outRect, view, parent, state)
        }
    }

}
