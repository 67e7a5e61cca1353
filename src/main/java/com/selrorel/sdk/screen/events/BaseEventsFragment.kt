/*
 * Provides an abstract base for event list fragments that passes through to shared helpers for
 * list dividers and model watchers. It also adds an extension that reads the last visible row of a
 * list.
 */
package com.selrorel.sdk.screen.events

import androidx.recyclerview.widget.RecyclerView
import com.selrorel.sdk.mvi.ModelWatcher
import com.selrorel.sdk.mvi.modelWatcher
import com.selrorel.sdk.view.base.BaseScreenMviFragment

/**
 * Base of the event list screens: the event list dividers and the view model watcher builder they
 * share.
 */
abstract class BaseEventsFragment<UiEvent : Any, ViewModel> : BaseScreenMviFragment<UiEvent, ViewModel>() {

    protected fun addEventsDividerDecoration(recyclerView: RecyclerView) {
        recyclerView.addEventsDividerDecoration()
    }

    /**
     * This only passes through to modelWatcher. Its own type parameter VM is independent of the
     * class's ViewModel, so it can build watchers for other model types.
     */
    protected fun <VM> buildWatcher(init: ModelWatcher.Builder<VM>.() -> Unit): ModelWatcher<VM> = modelWatcher(init)
}

/**
 * Position of the last visible row of a linear list, or -1 without a linear layout manager.
 */
internal fun RecyclerView.getLastVisiblePosition(): Int =
    (layoutManager as? androidx.recyclerview.widget.LinearLayoutManager)?.findLastVisibleItemPosition() ?: -1
