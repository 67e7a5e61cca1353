/*
 * Single action run when a mapped menu item is clicked.
 */
package com.selrorel.core.presentation.navigation.menu

interface MenuAction {
    fun execute()
}
