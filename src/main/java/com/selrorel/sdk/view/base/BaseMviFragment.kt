/*
 * Gives a fragment its own ObservableSourceDelegate for IMviFragment, and calls unbindAll on it
 * once the view is destroyed.
 */
package com.selrorel.sdk.view.base

import com.selrorel.sdk.mvi.ObservableSourceDelegate

abstract class BaseMviFragment<T : Any> : BaseFragment(), IMviFragment<T> {
    override val observableSourceDelegate: ObservableSourceDelegate<T> = ObservableSourceDelegate()

    override fun onDestroyView() {
        super.onDestroyView()
        observableSourceDelegate.unbindAll()
    }
}
