/*
 * Wraps the view of another LayoutFactory in a full-size CoordinatorLayout that holds a vertical
 * LinearLayout. An optional toolbar layout is inflated above the content, and an optional
 * background drawable can be set. The wrapped factory is called once per produceLayout, with the
 * LinearLayout as its parent.
 */
package com.selrorel.core.presentation.navigation.layout_factory

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.annotation.DrawableRes
import androidx.annotation.LayoutRes
import androidx.coordinatorlayout.widget.CoordinatorLayout

class ToolbarLayoutFactory(
        private val originLayoutFactory: LayoutFactory,
        @LayoutRes private val toolbarLayoutId: Int,
        @DrawableRes private var backgroundImageResId: Int = 0
) : LayoutFactory {

    /**
     * Shortcut that inflates the content from a layout id through IdLayoutFactory; a
     * toolbarLayoutId of 0 means no toolbar.
     */
    constructor(@LayoutRes layoutId: Int, @LayoutRes toolbarLayoutId: Int = 0, @DrawableRes backgroundResId: Int) : this(
            IdLayoutFactory(layoutId),
            toolbarLayoutId,
            backgroundResId)

    override fun produceLayout(inflater: LayoutInflater, container: ViewGroup?): View =
            CoordinatorLayout(inflater.context).apply {
                // -1 is MATCH_PARENT, so both containers fill the available space.
                layoutParams = ViewGroup.LayoutParams(-1, -1)
                fitsSystemWindows = true

                LinearLayout(inflater.context).apply {
                    layoutParams = ViewGroup.LayoutParams(-1, -1)
                    orientation = LinearLayout.VERTICAL

                    // The default of 0 leaves the background untouched.
                    if (backgroundImageResId > 0)
                        setBackgroundResource(backgroundImageResId)

                    val originLayout = originLayoutFactory.produceLayout(inflater, this)
                    val layoutParams = LinearLayout.LayoutParams(-1, -1)

                    // Inflating with this as root attaches the toolbar at once, so it is added
                    // before the content and sits above it in the vertical order.
                    if (toolbarLayoutId != 0)
                        inflater.inflate(toolbarLayoutId, this)

                    addView(originLayout, layoutParams)
                }.also { addView(it) }
            }

}
