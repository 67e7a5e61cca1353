/*
 * UI events CommonActivity sends to the store; the only one is an unconsumed back press with back
 * stack depth.
 */
package com.selrorel.sdk.screen.common

sealed class CommonUiEvent {
    data class OnBackPressed(val backStackEntryCount: Int) : CommonUiEvent()
}
