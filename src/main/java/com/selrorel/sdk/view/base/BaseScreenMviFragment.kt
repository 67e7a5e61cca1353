/*
 * MVI screen fragment that emits UI events through an ObservableSourceDelegate and consumes view
 * models by passing each one to a ModelWatcher. The watcher is cleared in setupUI, and the
 * delegate is unbound after the view is destroyed.
 */
package com.selrorel.sdk.view.base

import android.view.View
import com.selrorel.sdk.mvi.ModelWatcher
import com.selrorel.sdk.mvi.ObservableSourceDelegate
import io.reactivex.functions.Consumer

abstract class BaseScreenMviFragment<UiEvent : Any, ViewModel> : BaseScreenFragment(), IMviFragment<UiEvent>, Consumer<ViewModel> {
    override val observableSourceDelegate: ObservableSourceDelegate<UiEvent> = ObservableSourceDelegate()
    protected open val watcher: ModelWatcher<ViewModel> = ModelWatcher.Builder<ViewModel>().build()

    override fun setupUI(view: View) {
        super.setupUI(view)
        watcher.clear()
    }

    override fun accept(vm: ViewModel) {
        watcher.invoke(vm)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        observableSourceDelegate.unbindAll()
    }
}
