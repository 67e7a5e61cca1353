/*
 * A FrameLayout that can fix the size of its content area from the contentWidth and contentHeight
 * attributes, adding padding on top. The fixed size applies only when the parent leaves a
 * dimension unconstrained. Every constructor runs init once to read those attributes and the
 * baseline flag, and onMeasure and getBaseline then use the stored values.
 */
package com.selrorel.core.presentation.widget

import android.annotation.TargetApi
import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout

import com.selrorel.core.R

open class PaddedFrameLayout : FrameLayout {

    /**
     * When true, the baseline is the bottom of the content area instead of its top; it is only
     * consulted when a content size is set.
     */
    private var baselineAlignBottom = false //@attr android:baselineAlignBottom
    /**
     * Set by the first init call so that a second call can be rejected.
     */
    private var initialized = false
    /**
     * WRAP_CONTENT (-2) is also the default when the attribute is missing, and any value of zero
     * or below means no fixed size.
     */
    private var contentWidth = ViewGroup.LayoutParams.WRAP_CONTENT
    private var contentHeight = ViewGroup.LayoutParams.WRAP_CONTENT

    constructor(context: Context) : super(context) {
        init(context, null, 0, 0)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context, attrs, 0, 0)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(context, attrs, defStyleAttr, 0)
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        init(context, attrs, defStyleAttr, defStyleRes)
    }

    override fun getBaseline(): Int {
        return when {
            // With a fixed size, the baseline is the inner edge left by padding; for example,
            // measuredHeight 120 and paddingBottom 10 give 110 when aligning to the bottom.
            // Otherwise FrameLayout's own baseline is used.
            contentWidth > 0 || contentHeight > 0 -> if (baselineAlignBottom) measuredHeight - paddingBottom else paddingTop
            else -> super.getBaseline()
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Without any fixed size, measuring is left entirely to FrameLayout.
        if (contentWidth <= 0 && contentHeight <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        } else {
            var widthMeasureSpec = widthMeasureSpec
            var heightMeasureSpec = heightMeasureSpec
            val widthMode = MeasureSpec.getMode(widthMeasureSpec)
            val heightMode = MeasureSpec.getMode(heightMeasureSpec)

            // Only an UNSPECIFIED dimension is replaced, while EXACTLY and AT_MOST specs from the
            // parent are kept. For example, contentWidth 100 with left and right padding of 8
            // becomes an EXACTLY spec of 116.
            if (widthMode == MeasureSpec.UNSPECIFIED && contentWidth > 0) {
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(contentWidth + paddingLeft + paddingRight, MeasureSpec.EXACTLY)
            }

            if (heightMode == MeasureSpec.UNSPECIFIED && contentHeight > 0) {
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(contentHeight + paddingTop + paddingBottom, MeasureSpec.EXACTLY)
            }

            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }

    // Common init called from all of the constructors
    protected open fun init(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) {

        // Calling init again, for example from a subclass, throws instead of re-reading the
        // attributes.
        if (initialized) {
            throw IllegalStateException("View is already initialized")
        }

        initialized = true

        // Views created from code get no attrs and keep the WRAP_CONTENT defaults.
        if (attrs != null) {
            val array = context.obtainStyledAttributes(attrs, R.styleable.PaddedFrameLayout, defStyleAttr, defStyleRes)
            // Content Width
            contentWidth = array.getDimensionPixelSize(R.styleable.PaddedFrameLayout_contentWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
            // Content Height
            contentHeight = array.getDimensionPixelSize(R.styleable.PaddedFrameLayout_contentHeight, ViewGroup.LayoutParams.WRAP_CONTENT)
            // Baseline Align Bottom
            baselineAlignBottom = array.getBoolean(R.styleable.PaddedFrameLayout_android_baselineAlignBottom, false)
            // Recycle the typed array
            array.recycle()
        }
    }

}
