/*
 * The container only supplies layout parameters for the root, and attaching is left to the caller;
 * a null container leaves those parameters unset.
 */
package com.selrorel.core.presentation.navigation.layout_factory

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes

/**
 * Inflates the given layout resource against the container without attaching it.
 */
class IdLayoutFactory(@LayoutRes private val layoutId: Int) : LayoutFactory {
    override fun produceLayout(inflater: LayoutInflater, container: ViewGroup?): View =
            inflater.inflate(layoutId, container, false)
}
