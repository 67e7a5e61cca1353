/*
 * Base fragment that opens a Toothpick scope per instance in onCreate and closes it in onDestroy.
 * The scope is chained under the enclosing BaseFragment's scope, else ToothpickManager's current
 * scope, else the application scope. Injection and onPreCreate both run before the platform
 * onCreate. The view is inflated from getLayoutResourceId, wired to the info bottom sheet, flagged
 * as created and passed to setupUI, and back presses go first to the topmost child fragment.
 */
package com.selrorel.sdk.view.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.Fragment
import com.selrorel.sdk.di.manager.ToothpickManager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import toothpick.Scope
import toothpick.Toothpick

abstract class BaseFragment : Fragment(), IBackPressed, IInfoPopupFragment {

    override var submitBottomPopupButton: Button? = null
    override var cancelBottomPopupButton: Button? = null
    override var bottomSheetView: ViewGroup? = null
    override var bottomSheetBehavior: BottomSheetBehavior<*>? = null
    override lateinit var noConnectionDialog: BottomSheetDialog

    lateinit var fragmentScope: String
    protected lateinit var scope: Scope
    protected var isViewCreated = false

    override fun onCreate(savedInstanceState: Bundle?) {
        // This is set before super.onCreate, which can restore child fragments; their
        // getParentScopeName reads this field, and an unset lateinit would throw.
        fragmentScope = javaClass.simpleName + "_" + hashCode()
        // An already open scope with this name is reused as is, and installModules is skipped.
        if (Toothpick.isScopeOpen(fragmentScope)) {
            scope = Toothpick.openScope(fragmentScope)
        } else {
            scope = initToothpickScope()
            installModules(scope)
        }

        Toothpick.inject(this, scope)

        onPreCreate()

        super.onCreate(savedInstanceState)

    }

    protected open fun installModules(scope: Scope) {

    }


    protected open fun initToothpickScope(): Scope = Toothpick.openScopes(getParentScopeName(), fragmentScope)

    protected fun getParentScopeName(): Any = (parentFragment as? BaseFragment)?.fragmentScope ?: ToothpickManager.currentScopeName()
            ?: ToothpickManager.applicationScopeName

    override fun onDestroy() {
        super.onDestroy()
        Toothpick.closeScope(fragmentScope)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? = inflater.inflate(getLayoutResourceId(), container, false)

    protected abstract fun getLayoutResourceId(): Int

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initInfoBottomSheet(view as? CoordinatorLayout)
        // This is set before setupUI so subclass setup code already sees the view as created.
        isViewCreated = true
        setupUI(view)
    }

    override fun onDestroyView() {
        // This is cleared before super so code running during view teardown sees the view as gone.
        isViewCreated = false
        super.onDestroyView()
    }

    protected open fun onPreCreate() {}

    protected open fun setupUI(view: View) {}

    open fun showLoading() {
        (activity as? BaseActivity)?.showLoading()
    }

    open fun hideLoading() {
        (activity as? BaseActivity)?.hideLoading()
    }

    override fun onBackPressed(): Boolean {
        // The last fragment in the child manager counts as the top one. It handles back only if it
        // implements IBackPressed; otherwise, as when there are no children, the IBackPressed
        // default decides.
        val child = childFragmentManager.fragments.lastOrNull()
        return if (child == null) {
            super.onBackPressed()
        } else {
            if (child is IBackPressed) {
                child.onBackPressed()
            } else {
                super.onBackPressed()
            }
        }
    }
}
