/*
 * Lets a FrameLayout act as its own LifecycleOwner by borrowing the lifecycle of an Activity or a
 * Fragment's view. A subclass must call initActivity or initFragment before show(). Those calls
 * also set the model, fragment manager and context. show() registers an observer that forwards
 * ON_RESUME and ON_DESTROY to the overridable hooks, and the base onDestroy unregisters it.
 */
package com.belrelia.sdk.ui.template.tickets

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import com.belrelia.sdk.ui.base.template.BaseViewModel
import com.belrelia.sdk.ui.base.utils.LifecycleCoroutineScope
import com.belrelia.sdk.ui.base.utils.getViewModel
import kotlin.reflect.KClass
import kotlinx.coroutines.CoroutineScope

@Suppress("LeakingThis")
abstract class AXSBaseComponentView<Model : BaseViewModel>(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
    FrameLayout(context, attrs, defStyleAttr), LifecycleOwner {
    /**
     * Reading lifecycle before an init call throws UninitializedPropertyAccessException.
     */
    private lateinit var currentLifecycle: Lifecycle
    /**
     * This flag records whether the observer was added, so onDestroy removes it only after show().
     */
    private var isInitialized = false
    protected val scope: CoroutineScope by LifecycleCoroutineScope()
    protected var fragmentManager: FragmentManager? = null
    protected var parentContext: Context? = null
    /**
     * Overrides must call super, or no lifecycle events are forwarded.
     */
    open fun show() {
        isInitialized = true
        lifecycle.addObserver(lifecycleObserver)
    }

    protected abstract val modelClass: KClass<Model>

    lateinit var model: Model
        private set

    protected open fun onResume() = Unit
    /**
     * Overrides should call super so the observer is removed.
     */
    protected open fun onDestroy() {
        if (isInitialized) lifecycle.removeObserver(lifecycleObserver)
    }

    private val lifecycleObserver = object: LifecycleObserver {
        @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
        fun onResume() {
            this@AXSBaseComponentView.onResume()
        }
        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        fun onDestroy() {
            this@AXSBaseComponentView.onDestroy()
        }
    }

    protected fun initActivity(activity: AppCompatActivity, viewModel: Model? = null) {
        currentLifecycle = activity.lifecycle
        fragmentManager = activity.supportFragmentManager
        // A viewModel passed in wins; otherwise one is obtained through getViewModel for
        // modelClass.
        model = viewModel ?: activity.getViewModel(modelClass)
        parentContext = activity
    }

    protected fun initFragment(fragment: Fragment, viewModel: Model? = null) {
        // Events follow the fragment's view rather than the fragment itself. The fragment must
        // already have a view, and fragmentManager and parentContext may be null if it is
        // detached.
        currentLifecycle = fragment.viewLifecycleOwner.lifecycle
        fragmentManager = fragment.fragmentManager
        model = viewModel ?: fragment.getViewModel(modelClass)
        parentContext = fragment.context
    }

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    override fun getLifecycle() = currentLifecycle
}
