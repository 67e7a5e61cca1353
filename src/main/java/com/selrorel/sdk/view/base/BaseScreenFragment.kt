/*
 * Builds each screen's layout and toolbar from a NavigationBuilder that subclasses supply through
 * buildNavigation. The builder is created once and reused. onCreateView asks it for the layout,
 * and onViewCreated finds the toolbar by its id and sets the title, navigation icon, back button
 * and right and left menus before calling super. Subclasses can later show or hide single toolbar
 * menu items by id.
 */
package com.selrorel.sdk.view.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.appcompat.view.SupportMenuInflater
import androidx.appcompat.widget.ActionMenuView
import androidx.appcompat.widget.Toolbar
import com.selrorel.core.presentation.navigation.NavigationBuilder
import com.selrorel.core.presentation.widget.PaddedImageView
import com.selrorel.sdk.R

abstract class BaseScreenFragment : BaseFragment()  {
    /**
     * Built on first use in onCreateView, so later back stack changes never rebuild it.
     */
    private val navigationBuilder by lazy {
        buildNavigation()
    }

    protected var toolbar: Toolbar? = null

    protected open fun buildNavigation(): NavigationBuilder {
        // With no fragment manager the count is 0, so no back icon is requested. One back stack
        // entry gives 1, which calls showBackIcon.
        val count = fragmentManager?.backStackEntryCount ?: 0

        val builder = NavigationBuilder.navigation(getLayoutResourceId()).toolbarLayoutResId(toolbarLayoutResource)
        if (count > 0) {
            builder.showBackIcon()
        }

        return builder
    }

    @get:LayoutRes
    private val toolbarLayoutResource: Int
        get() = R.layout.fsof_sdk__toolbar

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return navigationBuilder.layoutFactory().produceLayout(inflater, container)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Stays null when the layout has no view with that id, and then all toolbar setup is
        // skipped.
        toolbar = view.findViewById(navigationBuilder.toolbarId)
        prepareNavigation()
        super.onViewCreated(view, savedInstanceState)
    }

    private fun prepareNavigation() {
        toolbar?.let {
            prepareToolbar(it)
        }
    }

    private fun prepareToolbar(toolbar: Toolbar) {
        val titleView = toolbar.findViewById<TextView>(R.id.actionbarTitleTxt)
        // A nonzero string resource takes priority over the plain title text.
        if (navigationBuilder.toolbarTitleRes != 0) {
            titleView.setText(navigationBuilder.toolbarTitleRes)
        } else {
            titleView.text = navigationBuilder.toolbarTitle
        }

        if (navigationBuilder.toolbarNavigationIcon == NavigationBuilder.NO_NAV_ICON) {
            toolbar.navigationIcon = null
            toolbar.setNavigationOnClickListener(null)
        } else {
            // Requires the defaults to have an icon for every type other than NO_NAV_ICON, because
            // a null from fromType throws here.
            val navigationIcon = navigationBuilder.navigationDefaults().navigationIcons().fromType(navigationBuilder.toolbarNavigationIcon)!!
            val context = toolbar.context
            toolbar.navigationIcon = navigationIcon.iconDrawable(context)
            toolbar.setNavigationOnClickListener(navigationBuilder.navigationDefaults().navigationIconListener())
        }

        // showMenuIcon takes priority and hides the back button even when showBackIcon is set.
        // With neither flag, its visibility is left as it is.
        if (navigationBuilder.showMenuIcon) {
            requireView().findViewById<PaddedImageView>(R.id.actionbarBackBtn).visibility = View.GONE
        } else if (navigationBuilder.showBackIcon) {
            requireView().findViewById<PaddedImageView>(R.id.actionbarBackBtn).visibility = View.VISIBLE
            requireView().findViewById<PaddedImageView>(R.id.actionbarBackBtn).setOnClickListener { activity?.onBackPressed() }
        }

        val menu = toolbar.menu
        menu?.clear()

        if (navigationBuilder.menuRes.isNotEmpty()) {
            // Every resource is inflated into the same toolbar menu, and all of them share one
            // click handler.
            val menuActions = navigationBuilder.menuActions.build()
            for (number in navigationBuilder.menuRes) {
                toolbar.inflateMenu(number)
            }
            toolbar.setOnMenuItemClickListener { item -> menuActions.onMenuItemClick(item)}
        }

        val leftMenu = requireView().findViewById<ActionMenuView>(R.id.leftMenuView).menu
        leftMenu?.clear()

        if (navigationBuilder.leftMenuRes.isNotEmpty()) {
            requireView().findViewById<ActionMenuView>(R.id.leftMenuView).visibility = View.VISIBLE
            val menuActions = navigationBuilder.leftMenuActions.build()
            // Inflates each left menu resource, in list order, into the left ActionMenuView's
            // menu.
            val menuInflater = SupportMenuInflater(context)
            for (number in navigationBuilder.leftMenuRes) {
                menuInflater.inflate(number, leftMenu)
            }

            requireView().findViewById<ActionMenuView>(R.id.leftMenuView)
                .setOnMenuItemClickListener { item -> menuActions.onMenuItemClick(item) }
        }

    }

    /**
     * Does nothing if the toolbar or item is missing. The toolbar is set only in onViewCreated.
     */
    protected fun showMenuItem(itemId: Int) {
        toolbar?.menu?.findItem(itemId)?.isVisible = true
    }

    protected fun hideMenuItem(itemId: Int) {
        toolbar?.menu?.findItem(itemId)?.isVisible = false
    }
}
