/*
 * Reads one attribute through obtainStyledAttributes and, when it yields a color list, sets that
 * list through the compat helper.
 */
package com.belrelia.sdk.ui.base.utils.widgets

import android.content.Context
import android.util.AttributeSet
import android.widget.CompoundButton
import androidx.core.widget.CompoundButtonCompat

/**
 * Material compound buttons replace the button tint with the theme colors; this applies again the
 * tint the layout or style gave (android:buttonTint), when there is one.
 */
internal fun fixButtonTint(button: CompoundButton, context: Context, attrs: AttributeSet?, defStyleAttr: Int) {
    val a = context.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.buttonTint), defStyleAttr, 0)
    val tint = a.getColorStateList(0)
    // Recycled as soon as the color list is read, since the list no longer needs the array.
    a.recycle()
    if (tint != null) CompoundButtonCompat.setButtonTintList(button, tint)
}
