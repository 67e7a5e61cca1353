/*
 * Switches a FrameLayout between GONE and VISIBLE, optionally fading it in on expand; isExpanded
 * records the last request and changes only through expand and collapse.
 */
package com.selrorel.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

/**
 * A container that shows (expanded) or hides (collapsed) its content; collapsed by default.
 */
class ExpandableLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {

    var isExpanded: Boolean = false
        private set

    init {
        visibility = View.GONE
    }

    fun expand(animate: Boolean = true) = setExpanded(true, animate)

    fun collapse(animate: Boolean = true) = setExpanded(false, animate)

    private fun setExpanded(expanded: Boolean, animate: Boolean) {
        isExpanded = expanded
        // Cancelling first stops a fade left over from an earlier expand, so its alpha updates
        // cannot override this call.
        animate().cancel()
        if (expanded) {
            visibility = View.VISIBLE
            if (animate) {
                alpha = 0f
                animate().alpha(1f).setDuration(ANIMATION_DURATION_MS)
            } else {
                alpha = 1f
            }
        } else {
            // Collapse ignores animate and hides at once; resetting alpha keeps a cancelled fade
            // from leaving the view half transparent.
            visibility = View.GONE
            alpha = 1f
        }
    }

    companion object {
        private const val ANIMATION_DURATION_MS = 200L
    }
}
