/*
 * Fluent screen description: navigation(layoutId) creates it, and each setter changes one field
 * and returns the same builder. The fragment later reads the public properties and asks
 * layoutFactory() for the inflater to use. Menu calls accumulate rather than replace.
 * NavigationDefaults is one shared instance per builder, so changes made through it persist.
 */
package com.selrorel.core.presentation.navigation

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.SparseArray
import android.view.View
import androidx.annotation.DrawableRes
import androidx.annotation.LayoutRes
import androidx.annotation.MenuRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import com.selrorel.core.R
import com.selrorel.core.presentation.navigation.layout_factory.IdLayoutFactory
import com.selrorel.core.presentation.navigation.layout_factory.LayoutFactory
import com.selrorel.core.presentation.navigation.layout_factory.ToolbarLayoutFactory
import com.selrorel.core.presentation.navigation.menu.MenuActions

/**
 * Describes how a screen fragment builds its view: its layout, whether a toolbar is put on top,
 * the toolbar title, icons and menus with their click actions.
 */
class NavigationBuilder private constructor(@LayoutRes private val layoutId: Int) {

    companion object {
        /**
         * Zero means no navigation icon; Android resource ids are never 0.
         */
        const val NO_NAV_ICON = 0

        fun navigation(@LayoutRes layoutId: Int) = NavigationBuilder(layoutId)
    }

    /**
     * Zero means no toolbar layout was given, and layoutFactory() then ignores includeToolbar().
     */
    @LayoutRes
    private var toolbarLayoutId: Int = 0
    private var withToolbar = false

    /** Id of the Toolbar view inside the toolbar layout. */
    val toolbarId: Int = R.id.toolbar

    @StringRes
    var toolbarTitleRes: Int = 0
        private set
    var toolbarTitle: CharSequence? = null
        private set
    var toolbarNavigationIcon: Int = NO_NAV_ICON
        private set
    var showMenuIcon: Boolean = false
        private set
    var showBackIcon: Boolean = false
        private set

    /**
     * Each menuRes call appends its menu, so several calls stack menus in call order, and repeated
     * ids are kept.
     */
    val menuRes = arrayListOf<Int>()
    /**
     * Actions from all right-side menus share this builder, registered by item id.
     */
    val menuActions = MenuActions.Builder()
    val leftMenuRes = arrayListOf<Int>()
    val leftMenuActions = MenuActions.Builder()

    private val defaults = NavigationDefaults()

    fun toolbarLayoutResId(@LayoutRes toolbarLayoutId: Int) = apply { this.toolbarLayoutId = toolbarLayoutId }

    fun includeToolbar() = apply { withToolbar = true }

    fun showBackIcon() = apply { showBackIcon = true }

    fun showMenuIcon() = apply { showMenuIcon = true }

    fun toolbarTitleRes(@StringRes titleRes: Int) = apply { toolbarTitleRes = titleRes }

    fun toolbarTitle(title: CharSequence?) = apply { toolbarTitle = title }

    fun menuRes(@MenuRes menu: Int, vararg items: MenuActions.MenuActionItem) = apply {
        menuRes.add(menu)
        items.forEach { menuActions.action(it.id, it.action) }
    }

    fun leftMenuRes(@MenuRes menu: Int, vararg items: MenuActions.MenuActionItem) = apply {
        leftMenuRes.add(menu)
        items.forEach { leftMenuActions.action(it.id, it.action) }
    }

    /**
     * Both conditions are needed: includeToolbar() without toolbarLayoutResId() still yields
     * IdLayoutFactory, so the screen gets no toolbar.
     */
    fun layoutFactory(): LayoutFactory =
        if (withToolbar && toolbarLayoutId != 0) {
            ToolbarLayoutFactory(layoutId, toolbarLayoutId, 0)
        } else {
            IdLayoutFactory(layoutId)
        }

    /**
     * Always the same instance, so icons and listeners registered through it stay with this
     * builder.
     */
    fun navigationDefaults(): NavigationDefaults = defaults

    /**
     * Navigation icons known by type, and the listener run when the navigation icon is clicked.
     */
    class NavigationDefaults {
        private val icons = NavigationIcons()
        private var listener: View.OnClickListener? = null

        fun navigationIcons(): NavigationIcons = icons

        fun navigationIconListener(): View.OnClickListener? = listener

        fun navigationIconListener(listener: View.OnClickListener?) = apply { this.listener = listener }
    }

    class NavigationIcons {
        /**
         * Keyed by icon type; registering a type again replaces its icon.
         */
        private val icons = SparseArray<NavigationIcon>()

        fun register(type: Int, @DrawableRes drawableRes: Int) = apply { icons.put(type, NavigationIcon(drawableRes)) }

        /**
         * Returns null for a type that was never registered.
         */
        fun fromType(type: Int): NavigationIcon? = icons[type]
    }

    class NavigationIcon(@DrawableRes private val drawableRes: Int) {
        /**
         * Resolves the drawable against the given context on each call, so it follows that
         * context's theme.
         */
        fun iconDrawable(context: Context): Drawable? = ContextCompat.getDrawable(context, drawableRes)
    }
}
