/*
 * Empty MenuAction that ignores every execute call.
 */
package com.selrorel.core.presentation.navigation.menu

class SimpleMenuAction : MenuAction {
    override fun execute() {
        // Does nothing
    }
}
