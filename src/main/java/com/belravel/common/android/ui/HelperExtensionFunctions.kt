package com.belravel.common.android.ui

import android.graphics.drawable.GradientDrawable
import android.view.View

inline fun View.show() {
    this.visibility = View.VISIBLE
}

inline fun View.hide() {
    this.visibility = View.GONE
}

inline fun View.makeInvisible() {
    this.visibility = View.INVISIBLE
}

/**
 * A set of utility extension functions to lessen boilerplate code.
 */
fun GradientDrawable.getStyledRectangleDrawable(
    color: Int,
    borderColor: Int,
    borderWidthInDp: Int,
    cornerRadiusInDp: Int,
): GradientDrawable {
    shape = GradientDrawable.RECTANGLE
    // The same dp radius converted to pixels is used for both x and y of all four corners.
    val radius = UiUtils.dpToPixels(cornerRadiusInDp).toFloat()
    cornerRadii = floatArrayOf(
        radius, radius, // 1st Corner
        radius, radius, // 2nd Corner
        radius, radius, // 3rd Corner
        radius, radius, // 4th Corner
    )
    setStroke(UiUtils.dpToPixels(borderWidthInDp), borderColor)
    setColor(color)
    return this
}

/**
 * Runs the callback only for a non-null receiver and returns the receiver unchanged, so calls can
 * chain.
 */
inline fun <T> T?.whenNotNullUse(callback: (T) -> Unit) : T? {
    this?.let { callback(it) }
    return this
}

/**
 * Only the first character is upper-cased with the default locale; the rest is kept as is, e.g.
 * "hELLO" becomes "HELLO".
 */
fun String.toTitleCase(): String {
    return if (isNotEmpty()) {
        substring(0, 1).toUpperCase() + substring(1)
    } else this
}

/**
 * Plain-call forms of the helpers above (`hide(view)`, `show(a, b)`), as the card view holders call them.
 * Null views are skipped.
 */
fun show(vararg views: View?) {
    views.forEach { it?.visibility = View.VISIBLE }
}

fun hide(vararg views: View?) {
    views.forEach { it?.visibility = View.GONE }
}

fun makeInvisible(vararg views: View?) {
    views.forEach { it?.visibility = View.INVISIBLE }
}

@JvmName("styledRectangleDrawable")
fun getStyledRectangleDrawable(
    drawable: GradientDrawable,
    color: Int,
    borderColor: Int,
    borderWidthInDp: Int,
    cornerRadiusInDp: Int,
): GradientDrawable = drawable.getStyledRectangleDrawable(color, borderColor, borderWidthInDp, cornerRadiusInDp)

/** Plain-call form of [String.toTitleCase]. */
@JvmName("titleCase")
fun toTitleCase(text: String): String = text.toTitleCase()
