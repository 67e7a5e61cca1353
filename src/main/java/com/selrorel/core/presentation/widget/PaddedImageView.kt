/*
 * An AppCompatImageView that forces its size to contentWidth and contentHeight plus padding
 * whenever the parent does not demand an exact size. Each constructor reads those attributes
 * through init. onMeasure then rewrites the measure specs before AppCompatImageView measures.
 */
package com.selrorel.core.presentation.widget

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatImageView

import com.selrorel.core.R

class PaddedImageView : AppCompatImageView {

    private var imageWidth = ViewGroup.LayoutParams.WRAP_CONTENT
    private var imageHeight = ViewGroup.LayoutParams.WRAP_CONTENT

    constructor(context: Context) : super(context) {
        init(context, null, 0, 0)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context, attrs, 0, 0)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
            context,
            attrs,
            defStyleAttr
    ) {
        init(context, attrs, defStyleAttr, 0)
    }

    /**
     * Always reports the padded top or bottom edge, using ImageView's own baselineAlignBottom
     * property, whether or not a size is set.
     */
    override fun getBaseline(): Int {
        return (if (baselineAlignBottom) measuredHeight - paddingBottom else paddingTop)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var widthSpec = widthMeasureSpec
        var heightSpec = heightMeasureSpec

        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)

        // AT_MOST is replaced as well, so a positive imageWidth overrides the parent's upper
        // limit. For example, imageWidth 48 with padding of 4 on each side gives EXACTLY 56.
        if (widthMode == MeasureSpec.UNSPECIFIED || widthMode == MeasureSpec.AT_MOST) {
            if (imageWidth > 0) {
                widthSpec =
                    MeasureSpec.makeMeasureSpec(imageWidth + paddingLeft + paddingRight, MeasureSpec.EXACTLY)
            }
        }

        if (heightMode == MeasureSpec.UNSPECIFIED || heightMode == MeasureSpec.AT_MOST) {
            if (imageHeight > 0) {
                heightSpec =
                    MeasureSpec.makeMeasureSpec(
                        imageHeight + paddingTop + paddingBottom,
                        MeasureSpec.EXACTLY
                    )
            }
        }

        super.onMeasure(widthSpec, heightSpec)
    }

    /**
     * No four-argument constructor exists, so defStyleRes is always 0 here. Without attrs, both
     * sizes stay WRAP_CONTENT, which onMeasure ignores.
     */
    private fun init(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) {
        if (attrs != null) {
            val array =
                context.obtainStyledAttributes(attrs, R.styleable.PaddedImageView, defStyleAttr, defStyleRes)
            imageWidth =
                array.getDimensionPixelSize(R.styleable.PaddedImageView_contentWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
            imageHeight =
                array.getDimensionPixelSize(R.styleable.PaddedImageView_contentHeight, ViewGroup.LayoutParams.WRAP_CONTENT)
            array.recycle()
        }
    }

}
