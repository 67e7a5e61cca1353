/*
 * Maps menu item ids to actions and dispatches PopupMenu clicks to them. A Builder collects id and
 * action pairs into one SparseArray. The pairs can come from single calls, MenuActionItem varargs,
 * other builders or built MenuActions, and the built listener then reads that array.
 */
package com.selrorel.core.presentation.navigation.menu

import android.util.SparseArray
import android.view.MenuItem

import androidx.annotation.IdRes
import androidx.annotation.Keep
import androidx.appcompat.widget.PopupMenu

/**
 * Класс, умеющий обрабатывать нажатие на кнопки меню.
 *
 * `MenuItem` => [MenuAction]
 *
 * [Builder] - построитель [MenuActions]
 *
 */
class MenuActions private constructor(builder: Builder) : PopupMenu.OnMenuItemClickListener {

    /**
     * Holds the builder's array itself rather than a copy, so actions added to the same Builder
     * after build() also show up here.
     */
    private val actions: SparseArray<MenuAction> = builder.actions

    override fun onMenuItemClick(item: MenuItem): Boolean {
        // An id with no registered action runs DUMMY, which does nothing. The click is reported as
        // handled only when the id has a mapping, so unknown ids return false.
        actions[item.itemId, DUMMY].execute()
        return actions.indexOfKey(item.itemId) >= 0
    }

    class Builder() {

        constructor(vararg items: MenuActionItem) : this() {
            items.forEach { action(it.id, it.action) }
        }

        val actions = SparseArray<MenuAction>()

        /**
         * A null action is stored as DUMMY, so the id still counts as handled in onMenuItemClick
         * yet does nothing.
         */
        fun action(@IdRes itemId: Int, action: MenuAction?) = this.apply {
            actions.put(itemId, action ?: DUMMY)
        }

        fun append(menuActions: MenuActions) = append(menuActions.actions)
        fun append(anotherActionBuilder: Builder) = append(anotherActionBuilder.actions)
        /**
         * Entries are copied in index order, and an id already present is overwritten by the
         * appended action.
         */
        private fun append(actions: SparseArray<MenuAction>) = this.apply {
            for (index in 0 until actions.size()) {
                this.actions.put(actions.keyAt(index), actions.valueAt(index))
            }
        }

        fun build() = MenuActions(this)

    }

    companion object {
        private val DUMMY = SimpleMenuAction()
    }

    @Keep
    data class MenuActionItem(@IdRes val id: Int, val action: MenuAction) {

        companion object {
            fun item(@IdRes itemId: Int, action: MenuAction) = MenuActionItem(itemId, action)

            @Keep
            fun item(@IdRes itemId: Int, action: () -> Unit) = MenuActionItem(itemId, object : MenuAction {
                override fun execute() {
                    action()
                }
            })
        }

    }

}
