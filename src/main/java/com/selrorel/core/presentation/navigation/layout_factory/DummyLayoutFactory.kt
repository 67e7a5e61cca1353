/*
 * Serves an already built view as a LayoutFactory, returning that same instance on every call.
 */
package com.selrorel.core.presentation.navigation.layout_factory

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

class DummyLayoutFactory(private val view: View) : LayoutFactory {
    override fun produceLayout(inflater: LayoutInflater, container: ViewGroup?) = view
}
