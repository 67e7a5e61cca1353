/*
 * Abstract FrameLayout that fills itself from a subclass-supplied layout resource in every
 * constructor, then passes the constructor's context, attributes and style values to an
 * overridable init hook. Every constructor goes through initInternal, so inflation always happens
 * before init. Because this runs inside the superclass constructor, subclass property initializers
 * have not run yet when init is called.
 */
package com.selrorel.core.ui

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.annotation.CallSuper
import androidx.annotation.LayoutRes
import androidx.annotation.RequiresApi

abstract class BaseFrameLayout : FrameLayout {

    /**
     * Guards init against a second call; only the base init sets it, so overrides must call super.
     */
    private var initialized = false

    constructor(context: Context) : super(context) {
        initInternal(context, null, 0, 0)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initInternal(context, attrs, 0, 0)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initInternal(context, attrs, defStyleAttr, 0)
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int) : super(
        context,
        attrs,
        defStyleAttr,
        defStyleRes
    ) {
        initInternal(context, attrs, defStyleAttr, defStyleRes)
    }

    @LayoutRes protected abstract fun getLayoutResourceId(): Int

    @CallSuper protected open fun init(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) {
        if (initialized) throw IllegalStateException("View is already initialized")
        initialized = true
    }

    protected fun clearImage(view: ImageView) {
        view.setImageDrawable(null)
    }

    private fun initInternal(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) {
        // With attachToRoot true, inflate returns this layout itself, so the match-parent width
        // and wrap-content height are applied to this view, not to the inflated child.
        LayoutInflater.from(context)
                      .inflate(getLayoutResourceId(), this, true)
                      .layoutParams = LayoutParams((ViewGroup.LayoutParams.MATCH_PARENT), ViewGroup.LayoutParams.WRAP_CONTENT)
        init(context, attrs, defStyleAttr, defStyleRes)
    }
}
