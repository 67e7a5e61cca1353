/*
 * Base dialog fragment that, like BaseFragment, opens its own Toothpick scope in onCreate, injects
 * itself before the platform onCreate, and closes the scope in onDestroy. Its parent scope is the
 * enclosing BaseFragment's scope, or else the application scope. The layout comes from
 * getLayoutResourceId and the root view is handed to the info bottom sheet setup. setupUI then
 * runs once per view, guarded by a flag that onDestroyView clears, and loading calls go to the
 * host BaseActivity's overlay.
 */
package com.selrorel.sdk.view.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.selrorel.sdk.R
import com.selrorel.sdk.di.manager.ToothpickManager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import toothpick.Scope
import toothpick.Toothpick

abstract class BaseDialogFragment : AppCompatDialogFragment(), IInfoPopupFragment {

    override var submitBottomPopupButton: Button? = null
    override var cancelBottomPopupButton: Button? = null
    override var bottomSheetView: ViewGroup? = null
    override var bottomSheetBehavior: BottomSheetBehavior<*>? = null
    override lateinit var noConnectionDialog: BottomSheetDialog

    private lateinit var scope: Scope
    protected lateinit var fragmentScopeName: String
    private var initialized = false


    override fun onCreate(savedInstanceState: Bundle?) {
        fragmentScopeName = javaClass.simpleName + "_" + hashCode()
        initToothpick()
        super.onCreate(savedInstanceState)

        setStyle(STYLE_NORMAL, R.style.Fsof_Sdk_DialogFragment)
        isCancelable = true

    }

    private fun initToothpick() {
        if (Toothpick.isScopeOpen(fragmentScopeName)) {
            scope = Toothpick.openScope(fragmentScopeName)
        } else {
            scope = initToothpickScope()
            installModules(scope)
        }
        Toothpick.inject(this, scope)
    }

    /**
     * Unlike BaseFragment, this skips ToothpickManager.currentScopeName(), so a dialog whose
     * parent is not a BaseFragment attaches straight to the application scope.
     */
    protected open fun getParentScopeName(): Any? = (parentFragment as? BaseFragment)?.fragmentScope ?: ToothpickManager.applicationScopeName

    protected open fun initToothpickScope(): Scope = Toothpick.openScopes(getParentScopeName(), fragmentScopeName)

    protected open fun installModules(scope: Scope) {

    }

    override fun onDestroy() {
        super.onDestroy()
        // Closing by scope.name works on both paths, since that name is fragmentScopeName whether
        // the scope was reopened or newly opened.
        Toothpick.closeScope(scope.name)
    }


    override fun onActivityCreated(bundle: Bundle?) {
        super.onActivityCreated(bundle)

        val params = dialog?.window?.attributes
        params?.windowAnimations = R.style.Fsof_Sdk_DialogAnimation
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        // The result of super.onCreateView is discarded; the window is asked for no title, and the
        // layout from getLayoutResourceId is inflated without attaching it.
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)

        val v: View = inflater.inflate(getLayoutResourceId(), container, false)
        return v
    }

    protected abstract fun getLayoutResourceId(): Int


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The cast passes null when the layout root is not a CoordinatorLayout.
        initInfoBottomSheet(view as? CoordinatorLayout)

        setupUI()
    }

    override fun onDestroyView() {
        super.onDestroyView()

        initialized = false
    }

    /**
     * Overrides must call super for the guard to work: a second call for the same view throws
     * IllegalStateException, and onDestroyView resets the flag so a recreated view can set up
     * again.
     */
    protected open fun setupUI() {
        if (initialized) {
            throw IllegalStateException("Fragment is already initialized")
        } else {
            initialized = true
        }

    }

    protected open fun setTransparentStatusAndNavigation() {

        dialog?.window?.setFlags(
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
        )
    }

    open fun showLoading() {
        // Focus moves to this dialog's root view before the host's overlay is shown; when the host
        // is not a BaseActivity, nothing is shown.
        view?.requestFocus()
        (activity as? BaseActivity)?.showLoading()
    }

    open fun hideLoading() {
        (activity as? BaseActivity)?.hideLoading()
    }

}
