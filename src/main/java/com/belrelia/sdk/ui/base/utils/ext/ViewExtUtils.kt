/*
 * View, text, keyboard, window and system helpers written as extensions, each acting directly on
 * its receiver or the receiver's context. The visibility helpers return the receiver for chaining.
 * The intent launchers share one private starter that adds the new-task flag for non-Activity
 * contexts and ignores a missing handler app.
 */
package com.belrelia.sdk.ui.base.utils.ext

import android.animation.LayoutTransition
import android.annotation.SuppressLint
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Point
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.Drawable
import android.net.ConnectivityManager
import android.net.Uri
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.AttrRes
import androidx.annotation.ColorInt
import androidx.annotation.LayoutRes
import androidx.annotation.PluralsRes
import androidx.annotation.StringRes
import androidx.annotation.StyleRes
import androidx.appcompat.view.ContextThemeWrapper
import androidx.core.text.HtmlCompat
import androidx.fragment.app.Fragment

// region visibility (each returns the view, for chaining)

fun <V : View> V.makeVisible(): V = apply { visibility = View.VISIBLE }

fun <V : View> V.makeInvisible(): V = apply { visibility = View.INVISIBLE }

fun <V : View> V.makeGone(): V = apply { visibility = View.GONE }

fun <V : View> V.makeVisibleOrGone(visible: Boolean): V = apply {
    visibility = if (visible) View.VISIBLE else View.GONE
}

fun <V : View> V.makeVisibleOrInvisible(visible: Boolean): V = apply {
    visibility = if (visible) View.VISIBLE else View.INVISIBLE
}

// endregion

// region views

fun View.asTextView(): TextView = this as TextView

fun View.asViewGroup(): ViewGroup = this as ViewGroup

fun ViewGroup.forEachChildren(action: (View) -> Unit) {
    for (i in 0 until childCount) action(getChildAt(i))
}

/**
 * Writes into [out] the position of [child] (a descendant of this group) in this group's
 * coordinates.
 */
fun ViewGroup.getChildPosition(child: View, out: Point) {
    // Walks up from child, adding each view's left and top minus that same view's scroll offsets,
    // until it reaches this group or a parent that is not a View. Example: a child at left 10, top
    // 30 inside a view at left 20, top 40, scrolled 15 down, inside this group, gives (30, 55).
    var x = 0
    var y = 0
    var view: View? = child
    while (view != null && view != this) {
        x += view.left - view.scrollX
        y += view.top - view.scrollY
        view = view.parent as? View
    }
    out.set(x, y)
}

/**
 * Turns on the layout transition of this group (made if missing) for [transitionType].
 */
fun ViewGroup.enableLayoutTransition(transitionType: Int) {
    // An existing transition is kept and only gains this type; otherwise a new one is installed
    // first.
    val transition = layoutTransition ?: LayoutTransition().also { layoutTransition = it }
    transition.enableTransitionType(transitionType)
}

fun Context.inflate(@LayoutRes layout: Int, parent: ViewGroup? = null, attachToRoot: Boolean = false): View =
    LayoutInflater.from(this).inflate(layout, parent, attachToRoot)

fun Fragment.inflate(@LayoutRes layout: Int, parent: ViewGroup? = null, attachToRoot: Boolean = false): View =
    requireContext().inflate(layout, parent, attachToRoot)

/**
 * An inflater for the same context with [theme] laid over its theme.
 */
fun LayoutInflater.withTheme(@StyleRes theme: Int): LayoutInflater =
    cloneInContext(ContextThemeWrapper(context, theme))

// endregion

// region text

fun TextView.setHtmlText(text: String?) {
    // A null text clears the view; any other text is parsed as HTML in legacy mode.
    setText(if (text == null) null else HtmlCompat.fromHtml(text, HtmlCompat.FROM_HTML_MODE_LEGACY))
}

fun TextView.clearText() {
    text = ""
}

/**
 * Calls [listener] with the new text after each change.
 */
fun TextView.addOnTextChangedListener(listener: (String) -> Unit) {
    // Each call adds another watcher and none is removed here. A null Editable is reported as an
    // empty string.
    addTextChangedListener(object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
        override fun afterTextChanged(s: Editable?) {
            listener(s?.toString() ?: "")
        }
    })
}

/**
 * Single line text that scrolls when it does not fit.
 */
fun TextView.marquee() {
    setSingleLine(true)
    // -1 repeats the marquee without end. It only scrolls while the view is selected, which is why
    // isSelected is set.
    marqueeRepeatLimit = -1
    ellipsize = TextUtils.TruncateAt.MARQUEE
    isSelected = true
}

fun TextView.setDrawableTint(@ColorInt color: Int) {
    compoundDrawablesRelative.filterNotNull().forEach {
        // mutate keeps the filter from reaching other views that share the same drawable state.
        it.mutate().colorFilter = PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN)
    }
}

/**
 * Calls [onStartEndBottomClicked] when a touch ends on one of the compound drawables.
 */
@SuppressLint("ClickableViewAccessibility")
fun TextView.setOnCompoundDrawableClickListener(onStartEndBottomClicked: (TextView, Drawable) -> Unit) {
    // Only a release can hit a drawable. Other events and missed releases return false, so the
    // view keeps its normal touch handling.
    setOnTouchListener { v, event ->
        if (event.action != MotionEvent.ACTION_UP) return@setOnTouchListener false
        val view = v as TextView
        val x = event.x.toInt()
        val y = event.y.toInt()
        // These are the absolute left, top, right and bottom drawables, tested in the order left,
        // right, top, bottom; the first hit wins. Example: with paddingLeft 16 and a left drawable
        // 24 px wide, a release at x 40 or less hits it.
        val (left, top, right, bottom) = view.compoundDrawables.toList()
        val hit = when {
            left != null && x <= view.paddingLeft + left.bounds.width() -> left
            right != null && x >= view.width - view.paddingRight - right.bounds.width() -> right
            top != null && y <= view.paddingTop + top.bounds.height() -> top
            bottom != null && y >= view.height - view.paddingBottom - bottom.bounds.height() -> bottom
            else -> null
        }
        if (hit != null) {
            onStartEndBottomClicked(view, hit)
            true
        } else {
            false
        }
    }
}

fun Context.getQuantityString(@PluralsRes id: Int, quantity: Int, vararg formatArgs: Any?): String =
    resources.getQuantityString(id, quantity, *formatArgs)

fun Context.toast(@StringRes text: Int) {
    Toast.makeText(this, text, Toast.LENGTH_SHORT).show()
}

// endregion

// region keyboard

fun View.hideKeyboard() {
    (context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)
        ?.hideSoftInputFromWindow(windowToken, 0)
}

/**
 * Uses the focused view's window token, and falls back to the decor view when nothing has focus.
 */
fun Activity.hideKeyboard() {
    (currentFocus ?: window?.decorView)?.hideKeyboard()
}

// endregion

// region window and theme

fun Fragment.setSecure(secure: Boolean) {
    // Does nothing while the fragment is not attached to an activity.
    activity?.window?.let {
        if (secure) it.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
        else it.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
    }
}

/**
 * False when there is no activity or window.
 */
fun Fragment.getSecure(): Boolean =
    ((activity?.window?.attributes?.flags ?: 0) and WindowManager.LayoutParams.FLAG_SECURE) != 0

/**
 * The window brightness (0 to 1), or a negative value when the window follows the system.
 */
fun Activity.getScreenBrightness(): Float = window.attributes.screenBrightness

fun Activity.setScreenBrightness(brightness: Float) {
    // The attributes are assigned back to the window, which is what makes the new brightness take
    // effect.
    window.attributes = window.attributes.also { it.screenBrightness = brightness }
}

/**
 * Lays the style [theme] over this activity's theme.
 */
fun Activity.applyTheme(@StyleRes theme: Int) {
    // force set to true lets the style override attributes the theme already sets.
    this.theme.applyStyle(theme, true)
}

/**
 * The dimension the theme attribute [attribute] resolves to, in pixels (0 when unset).
 */
fun Context.getThemePixelSize(@AttrRes attribute: Int): Int {
    val typedValue = TypedValue()
    // resolveRefs is true, so attributes that point at other resources are followed. An unset
    // attribute gives 0.
    if (!theme.resolveAttribute(attribute, typedValue, true)) return 0
    // The packed dimension is converted using the display metrics.
    return TypedValue.complexToDimensionPixelSize(typedValue.data, resources.displayMetrics)
}

// endregion

// region system

@Suppress("DEPRECATION")
val Context.hasInternetConnection: Boolean
    get() = (getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager)
        ?.activeNetworkInfo?.isConnected == true

fun Context.launchInBrowser(uri: Uri) {
    startActivitySafe(Intent(Intent.ACTION_VIEW, uri))
}

/**
 * Opens a map app on the given place.
 */
fun Context.launchGeo(latitude: Double?, longitude: Double?, title: String?) {
    // If either coordinate is missing, nothing is launched.
    if (latitude == null || longitude == null) return
    val label = title?.let { "(${Uri.encode(it)})" } ?: ""
    // Example: 1.5, 2.5 and the title "A B" give geo:1.5,2.5?q=1.5,2.5(A%20B). Without a title the
    // label part is empty.
    startActivitySafe(Intent(Intent.ACTION_VIEW, Uri.parse("geo:$latitude,$longitude?q=$latitude,$longitude$label")))
}

private fun Context.startActivitySafe(intent: Intent) {
    // A non-Activity context needs the new-task flag to start an activity. A missing handler app
    // is swallowed.
    if (this !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    try {
        startActivity(intent)
    } catch (e: ActivityNotFoundException) {
        // no app can open it
    }
}

// endregion
