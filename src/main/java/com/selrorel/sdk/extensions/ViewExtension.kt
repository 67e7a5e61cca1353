/*
 * Keyboard hiding for views and scrolling helpers for RecyclerView lists.
 */
package com.selrorel.sdk.extensions

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

/**
 * On the JVM, both functions become a static hideSoftKeyboard(View) of one class, so this one
 * takes another name for Java callers.
 */
@JvmName("hideSoftKeyboardOf")
fun hideSoftKeyboard(view: View) = view.hideSoftKeyboard()

fun View.hideSoftKeyboard() {
    val inputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
    inputMethodManager?.hideSoftInputFromWindow(windowToken, 0)
}

/**
 * Scrolls smoothly until the item at position is at the start of the list.
 */
fun RecyclerView.smoothSnapToPosition(position: Int, snapMode: Int = LinearSmoothScroller.SNAP_TO_START) {
    // The snap mode applies on both axes; without a layout manager, no scroll happens.
    val smoothScroller = object : LinearSmoothScroller(context) {
        override fun getVerticalSnapPreference(): Int = snapMode
        override fun getHorizontalSnapPreference(): Int = snapMode
    }
    smoothScroller.targetPosition = position
    layoutManager?.startSmoothScroll(smoothScroller)
}

/**
 * Jumps to the item at position and places it in the middle of the list.
 */
fun RecyclerView.scrollToPositionInCenter(position: Int) {
    val linearLayoutManager = layoutManager as? LinearLayoutManager
    if (linearLayoutManager == null) {
        scrollToPosition(position)
        return
    }
    // The first jump puts the item's top at half the list height so it gets laid out. After
    // layout, the offset is corrected to center the item: a height of 1000 and an item of 200 give
    // 400.
    linearLayoutManager.scrollToPositionWithOffset(position, height / 2)
    post {
        val itemView = linearLayoutManager.findViewByPosition(position) ?: return@post
        linearLayoutManager.scrollToPositionWithOffset(position, (height - itemView.height) / 2)
    }
}
