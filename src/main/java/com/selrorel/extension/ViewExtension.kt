/*
 * Visibility helpers for views: instant show and hide, and fades that use the view's property
 * animator. Each fade first cancels any running animation, so a pending fade-out end action cannot
 * hide a view that was just shown again.
 */
package com.selrorel.extension

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

private const val DEFAULT_ANIMATION_DURATION_MS = 200L

fun View.show() {
    visibility = View.VISIBLE
}

fun View.hide() {
    visibility = View.GONE
}

fun View.setVisibility(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.GONE
}

/**
 * Fades the view in over durationMs (0 shows it at once).
 */
fun View.showView(durationMs: Long = DEFAULT_ANIMATION_DURATION_MS) {
    animate().cancel()
    // A zero or negative duration shows the view at once at full alpha.
    if (durationMs <= 0L) {
        alpha = 1f
        visibility = View.VISIBLE
        return
    }
    // An already visible view fades in from its current alpha rather than jumping to 0.
    if (visibility != View.VISIBLE) {
        alpha = 0f
        visibility = View.VISIBLE
    }
    animate().alpha(1f).setDuration(durationMs)
}

fun View.showView(durationMs: Int) = showView(durationMs.toLong())

/**
 * Fades the view out over durationMs and then removes it from the layout (GONE).
 */
fun View.hideView(durationMs: Long = DEFAULT_ANIMATION_DURATION_MS) = fadeOut(durationMs, View.GONE)

fun View.hideView(durationMs: Int) = hideView(durationMs.toLong())

/**
 * Like hideView, but the view keeps its place in the layout (INVISIBLE).
 */
fun View.hideAndLeaveInLayout(durationMs: Long = DEFAULT_ANIMATION_DURATION_MS) = fadeOut(durationMs, View.INVISIBLE)

fun View.hideAndLeaveInLayout(durationMs: Int) = hideAndLeaveInLayout(durationMs.toLong())

private fun View.fadeOut(durationMs: Long, endVisibility: Int) {
    animate().cancel()
    // A view that is not visible is not animated; it just takes the end visibility.
    if (durationMs <= 0L || visibility != View.VISIBLE) {
        visibility = endVisibility
        alpha = 1f
        return
    }
    // After the fade, alpha goes back to 1, so a later plain show() displays the view fully.
    animate().alpha(0f).setDuration(durationMs).withEndAction {
        visibility = endVisibility
        alpha = 1f
    }
}

fun View.hideKeyboard() {
    val inputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
    // A missing input method service is ignored.
    inputMethodManager?.hideSoftInputFromWindow(windowToken, 0)
}

fun EditText.afterTextChanged(afterTextChanged: (String) -> Unit) {
    addTextChangedListener(object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        override fun afterTextChanged(editable: Editable?) {
            afterTextChanged.invoke(editable.toString())
        }
    })
}
