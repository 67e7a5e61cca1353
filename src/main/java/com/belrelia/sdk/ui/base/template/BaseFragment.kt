/*
 * Wraps a fragment's layout in a FrameLayout container and, on every resume, applies a
 * FragmentConfig to the hosting BaseActivity: titles, home icon, toolbar, overlay and bottom bar
 * visibility, content padding, secure flag and options menu. Subclasses fill the config through
 * configureFragment; layout and theme are read once in onCreateView, while the other fields are
 * applied in invalidateFragmentConfig. Back presses go through a callback that is added in
 * onResume and removed in onPause, and reach the overridable onBackPressed. The permission helpers
 * reduce per-permission results to one boolean callback.
 */
package com.belrelia.sdk.ui.base.template

import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.activity.OnBackPressedCallback
import androidx.annotation.DrawableRes
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.belrelia.sdk.ui.base.R
import com.belrelia.sdk.ui.base.utils.LifecycleCoroutineScope
import com.belrelia.sdk.ui.base.utils.getNavController
import com.belrelia.sdk.ui.base.utils.ext.makeGone
import com.belrelia.sdk.ui.base.utils.ext.makeVisible
import com.belrelia.sdk.ui.base.utils.ext.makeVisibleOrGone
import com.belrelia.sdk.ui.base.utils.ext.setSecure
import com.belrelia.sdk.ui.base.utils.ext.withTheme
import kotlinx.coroutines.CoroutineScope

@Suppress("unused")
open class BaseFragment : Fragment() {
    /**
     * Assigned in onCreateView and used by invalidateFragmentConfig, so calling that method before
     * the view exists throws UninitializedPropertyAccessException.
     */
    private lateinit var rootContainer: ViewGroup
    private val fragmentConfig = FragmentConfig()

    val scope: CoroutineScope by LifecycleCoroutineScope()

    /**
     * Layout and theme only take effect if set before onCreateView; other fields take effect at
     * the next invalidateFragmentConfig call, which onResume makes.
     */
    fun configureFragment(configure: FragmentConfig.() -> Unit) = fragmentConfig.configure()

    /**
     * Returns without doing anything when the host is not a BaseActivity; reset=false skips
     * rebuilding the options menu.
     */
    fun invalidateFragmentConfig(reset: Boolean = true) {
        val activity = (activity as? BaseActivity) ?: return

        activity.setStatusBarTranslucent(fragmentConfig.translucentStatusBar)
        activity.setToolBarTranslucent(fragmentConfig.translucentToolbar)

        // Explicit text wins over the resource id, and id 0 means no text, e.g. titleText=null
        // with title=0 gives a null title.
        fun getText(text: String?, res: Int) = text ?: if (res == 0) null else activity.getString(res)

        activity.supportActionBar?.let {
            it.title = getText(fragmentConfig.titleText, fragmentConfig.title)
            it.subtitle = getText(fragmentConfig.subtitleText, fragmentConfig.subtitle)
            it.setHomeAsUpIndicator(fragmentConfig.homeIcon)

            // A non-zero home icon turns on the up indicator; 0 hides it.
            val navigate = fragmentConfig.homeIcon != 0
            it.setDisplayHomeAsUpEnabled(navigate)
            it.setDisplayShowHomeEnabled(navigate)

            // Runs inside the let block, so when the activity has no support action bar the menu
            // flag is left unchanged.
            setHasOptionsMenu(fragmentConfig.menu != 0)
        }

        activity.toolbar?.apply {
            makeVisibleOrGone(this, fragmentConfig.toolbarVisible)
            // If onHomePressed returns true, the default navigateUp is skipped.
            setNavigationOnClickListener { if (!onHomePressed()) navigateUp() }
        }
        // toolbarElevation holds a dimen resource id that is resolved to pixels here.
        activity.toolbarGroup?.elevation = activity.resources.getDimension(fragmentConfig.toolbarElevation)
        activity.toolbarOverlay?.also {
            val view = fragmentConfig.toolbarOverlay
            if (view == null) {
                it.removeAllViews()
                makeGone(it)
            } else if (it.childCount != 1 || it.getChildAt(0) != view) {
                makeVisible(it)
                it.removeAllViews()
                it.addView(view)
            }
        }

        activity.bottomBar?.let {
            makeVisibleOrGone(it, fragmentConfig.botBarVisible)
        }

        // Toolbar height is reserved only for a visible, opaque, existing toolbar; a translucent
        // toolbar lets content draw beneath it.
        val topSize = if (fragmentConfig.toolbarVisible && !fragmentConfig.translucentToolbar && activity.toolbar != null)
            activity.toolbarSize else 0
        val bottomSize = if (fragmentConfig.botBarVisible && activity.bottomBar != null)
            activity.bottomBarSize else 0
        rootContainer.setPadding(0, topSize, 0, bottomSize)
        // Adds system insets on top of the bar sizes, but only when the container fits system
        // windows; e.g. toolbarSize 150 and top inset 60 give top padding 210. Consumed insets are
        // not passed on to children.
        rootContainer.setOnApplyWindowInsetsListener { v, insets ->
            val topInset = if (v.fitsSystemWindows) insets.systemWindowInsetTop else 0
            val bottomInset = if (v.fitsSystemWindows) insets.systemWindowInsetBottom else 0
            rootContainer.setPadding(0, topSize + topInset, 0, bottomSize + bottomInset)
            if (v.fitsSystemWindows) insets.consumeSystemWindowInsets() else insets
        }
        // A translucent status bar turns fitting off, so the listener adds no insets;
        // requestApplyInsets then runs the listener with the new setting.
        rootContainer.fitsSystemWindows = !fragmentConfig.translucentStatusBar
        rootContainer.requestApplyInsets()

        setSecure(this, fragmentConfig.secure)

        if (reset) {
            activity.invalidateOptionsMenu()
        }
    }

    override fun onResume() {
        super.onResume()
        invalidateFragmentConfig()
        // Registered with this fragment as lifecycle owner and removed in onPause, so only the
        // resumed fragment intercepts back presses.
        activity?.onBackPressedDispatcher?.addCallback(this, onBackPressedCallback)
    }

    override fun onPause() {
        super.onPause()
        onBackPressedCallback.remove()
    }

    /**
     * Inflates only when a menu id is set, which matches the setHasOptionsMenu flag.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        if (fragmentConfig.menu != 0) {
            inflater.inflate(fragmentConfig.menu, menu)
        }
        super.onCreateOptionsMenu(menu, inflater)
    }

    @Suppress("MemberVisibilityCanBePrivate")
    open fun onBackPressed(): Boolean = false

    /**
     * @return true to don't handle home button base way
     */
    open fun onHomePressed(): Boolean = false

    open fun navigateUp() {
        getNavController().navigateUp()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Throws if the fragment is not attached to a context.
        rootContainer = FrameLayout(context ?: throw NullPointerException())

        val mainView: View? = if (fragmentConfig.layout != 0) {
            var localInflater = if (fragmentConfig.theme != 0) {
                inflater.withTheme(fragmentConfig.theme)
            } else {
                inflater
            }
            // Reads the axsTheme flag from the inflater's theme and recycles the TypedArray after
            // the read.
            val isAxsTheme = localInflater.context.obtainStyledAttributes(
                R.styleable.AXSThemeBase
            ).run {
                getBoolean(R.styleable.AXSThemeBase_axsTheme, false).also { recycle() }
            }
            // A configured theme that is not Axs-based is rejected; with no configured theme, a
            // non-Axs context falls back to Axs_Theme.
            if (!isAxsTheme) {
                if (fragmentConfig.theme != 0)
                    throw RuntimeException("Theme should be Axs.Theme or it child")
                localInflater = inflater.withTheme(R.style.Axs_Theme)
            }
            // attachToRoot is false so that the container supplies layout params, while the view
            // is added explicitly below.
            localInflater.inflate(
                fragmentConfig.layout,
                rootContainer,
                false
            )
        } else {
            super.onCreateView(inflater, container, savedInstanceState)
        }
        if (mainView != null) {
            rootContainer.addView(mainView)
        }
        // Moves the layout's background to the container so that it also fills the padding behind
        // the bars.
        rootContainer.background = mainView?.background
        mainView?.background = null
        return rootContainer
    }

    /**
     * True only when the permission is not granted and the system says a rationale should be
     * shown; a granted permission gives false.
     */
    fun isPermissionNeedExplanation(permission: String): Boolean = if (ContextCompat.checkSelfPermission(
            context
                ?: throw NullPointerException(), permission
        ) != PackageManager.PERMISSION_GRANTED
    ) {
        ActivityCompat.shouldShowRequestPermissionRationale(
            activity
                ?: throw NullPointerException(), permission
        )
    } else {
        false
    }

    /**
     * An empty argument list yields true.
     */
    fun isPermissionsGranted(vararg permissions: String) = permissions.all { permission ->
        ContextCompat.checkSelfPermission(
            context
                ?: throw NullPointerException(), permission
        ) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Only the permissions not yet granted are requested; if none remain, the callback fires at
     * once with granted=true.
     */
    fun requestPermissions(code: Int, vararg permissions: String) {
        val denied = permissions
            .filter {
                ContextCompat.checkSelfPermission(
                    activity
                        ?: throw NullPointerException(), it
                ) != PackageManager.PERMISSION_GRANTED
            }.toTypedArray()
        if (denied.isNotEmpty()) {
            requestPermissions(denied, code)
        } else {
            onRequestPermissionsResult(code, true)
        }
    }

    open fun onRequestPermissionsResult(code: Int, granted: Boolean) = Unit

    /**
     * Final, so subclasses use the two-argument overload; an empty grantResults counts as not
     * granted.
     */
    final override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        onRequestPermissionsResult(
            requestCode,
            grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }
        )
    }

    /**
     * When onBackPressed declines, the callback disables itself while calling the activity's back
     * handling, so the dispatcher skips it instead of calling it again, then re-enables it.
     */
    private val onBackPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            if (!onBackPressed()) {
                isEnabled = false
                activity?.onBackPressed()
                isEnabled = true
            }
        }
    }

    /**
     * A resource id of 0 means unset for every id field below.
     */
    class FragmentConfig {
        /**
         * Root fragment layout InflaterId
         */
        @LayoutRes
        var layout: Int = 0

        /**
         * Menu InflaterId
         */
        var menu: Int = 0

        /**
         * Fragment title text ressource id (toolbar text) / StringId
         */
        @StringRes
        var title: Int = 0

        /**
         * Fragment title text (toolbar text) / Direct String
         */
        var titleText: String? = null

        /**
         * Fragment subtitle ressource id (toolbar text) / StringId
         */
        @StringRes
        var subtitle: Int = 0

        /**
         * Fragment subtitle text (toolbar text) / Direct String
         */
        var subtitleText: String? = null

        /**
         * Show toolbar (default - true)
         */
        var toolbarVisible: Boolean = true

        /**
         * Top overlay over toolbar
         */
        var toolbarOverlay: View? = null

        /**
         * Translucent toolbar (default - false)
         */
        var translucentToolbar: Boolean = false

        /**
         * Translucent status bar (default - false)
         */
        var translucentStatusBar: Boolean = false

        /**
         * Show bottom bar (default - true)
         */
        var botBarVisible: Boolean = true

        /**
         * Home button icon ressource id
         */
        @DrawableRes
        var homeIcon: Int = 0


        /**
         * Secure window for current fragment
         */
        var secure: Boolean = false


        /**
         * Toolbar elevation ressource id
         */
        var toolbarElevation: Int = R.dimen.axsToolbarElevationDefault


        /**
         * Fragment theme
         */
        var theme: Int = 0
    }
}
