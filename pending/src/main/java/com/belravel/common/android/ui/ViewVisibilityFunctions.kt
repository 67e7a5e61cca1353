package com.belravel.common.android.ui

import android.graphics.drawable.GradientDrawable
import android.view.View

/*
 * Function forms of the helpers in HelperExtensionFunctions.kt, as the card view holders call them
 * (show(view), hide(view), getStyledRectangleDrawable(drawable, ...)). A null view is left alone.
 */

fun show(view: View?) {
    view?.show()
}

fun hide(view: View?) {
    view?.hide()
}

fun makeInvisible(view: View?) {
    view?.makeInvisible()
}

/** Styles the drawable as a rounded rectangle (see [GradientDrawable.getStyledRectangleDrawable]). */
fun getStyledRectangleDrawable(
    drawable: GradientDrawable,
    color: Int,
    borderColor: Int,
    borderWidthInDp: Int,
    cornerRadiusInDp: Int
): GradientDrawable = drawable.getStyledRectangleDrawable(color, borderColor, borderWidthInDp, cornerRadiusInDp)
