/*
 * Lays out two text views inside a LinearLayout, each with an optional theme style, text, color
 * and size from XML attributes, and hides whichever has blank text. Both are created and added in
 * the constructor, so the lateinit properties are ready once construction ends. Setting
 * primaryText or secondaryText later updates the text and shows or hides that view. Enabled state
 * is pushed to both children, which also copy this layout's drawable state.
 */
package com.belrelia.sdk.ui.base.utils.widgets

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.ContextThemeWrapper
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatTextView

import com.belrelia.sdk.ui.base.R
import com.belrelia.sdk.ui.base.utils.ext.getColorStateListCompat
import com.belrelia.sdk.ui.base.utils.ext.makeGone
import com.belrelia.sdk.ui.base.utils.ext.makeVisibleOrGone

/**
 * Custom view that builds layout with two textViews inside
 */
internal class DoubleTextLayout : LinearLayout {

    lateinit var primaryTextView: AppCompatTextView
        private set
    lateinit var secondaryTextView: AppCompatTextView
        private set

    /**
     * A null or blank value hides the view as gone, so it takes no space. Any other value shows it
     * again.
     */
    var primaryText: CharSequence?
        get() = primaryTextView.text
        set(value) {
            primaryTextView.text = value
            makeVisibleOrGone(primaryTextView, !value.isNullOrBlank())
        }
    var secondaryText: CharSequence?
        get() = secondaryTextView.text
        set(value) {
            secondaryTextView.text = value
            makeVisibleOrGone(secondaryTextView, !value.isNullOrBlank())
        }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        primaryTextView.isEnabled = enabled
        secondaryTextView.isEnabled = enabled
    }

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        context.obtainStyledAttributes(attrs, R.styleable.DoubleTextLayout, defStyle, 0).apply {
            // A non-zero style resource wraps the context in a theme wrapper, so the text view is
            // built with that style's attributes. Zero keeps the plain context.
            primaryTextView = AppCompatTextView(
                getResourceId(
                    R.styleable.DoubleTextLayout_axsUIPrimaryTextStyle,
                    0
                ).let { if (it != 0) ContextThemeWrapper(context, it) else context }
            )
            primaryTextView.text = getString(R.styleable.DoubleTextLayout_axsUIPrimaryText)
            getColorStateListCompat(
                context,
                R.styleable.DoubleTextLayout_axsUIPrimaryTextColor
            )?.let { primaryTextView.setTextColor(it) }
            // The default of -1 means no size was given, so only a positive pixel size overrides
            // the view's own.
            getDimensionPixelSize(
                R.styleable.DoubleTextLayout_axsUIPrimaryTextSize,
                -1
            ).let { size ->
                if (size > 0) {
                    primaryTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size.toFloat())
                }
            }
            secondaryTextView = AppCompatTextView(
                getResourceId(
                    R.styleable.DoubleTextLayout_axsUISecondaryTextStyle,
                    0
                ).let { if (it != 0) ContextThemeWrapper(context, it) else context }
            )
            secondaryTextView.text = getString(R.styleable.DoubleTextLayout_axsUISecondaryText)
            getColorStateListCompat(
                context,
                R.styleable.DoubleTextLayout_axsUISecondaryTextColor
            )?.let { secondaryTextView.setTextColor(it) }
            getDimensionPixelSize(
                R.styleable.DoubleTextLayout_axsUISecondaryTextSize,
                -1
            ).let { size ->
                if (size > 0) {
                    secondaryTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size.toFloat())
                }
            }
            // Gravity 0 counts as unset and leaves each text view's default gravity.
            getInteger(R.styleable.DoubleTextLayout_android_gravity, 0).let { gravity ->
                if (gravity != 0) {
                    primaryTextView.gravity = gravity
                    secondaryTextView.gravity = gravity
                }
            }
            // Lets pressed, selected and other states of this layout drive the children's color
            // state lists.
            primaryTextView.isDuplicateParentStateEnabled = true
            secondaryTextView.isDuplicateParentStateEnabled = true
            // Must come before the margin step below, since addView assigns the default layout
            // params that are cast and edited there.
            addView(primaryTextView)
            addView(secondaryTextView)

            if (primaryTextView.text.isBlank()) primaryTextView.makeGone()
            if (secondaryTextView.text.isBlank()) secondaryTextView.makeGone()

            // The gap goes above the secondary text when vertical and to its left otherwise, using
            // the orientation the super constructor read.
            getDimensionPixelSize(R.styleable.DoubleTextLayout_axsUITextMargin, 0).let {
                with(secondaryTextView.layoutParams as ViewGroup.MarginLayoutParams) {
                    if (orientation == VERTICAL)
                        topMargin = it
                    else
                        leftMargin = it
                }
            }
            // Releases the typed array. It must come after every attribute read.
            recycle()
        }
    }
}
