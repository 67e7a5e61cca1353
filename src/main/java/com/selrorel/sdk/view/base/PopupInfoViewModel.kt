/*
 * Immutable settings for one info popup; null or empty texts fall back to defaults, and the cancel
 * button is hidden unless requested.
 */
package com.selrorel.sdk.view.base

data class PopupInfoViewModel(
    val title: String? = null,
    val message: String? = null,
    val btnActionTitle: String? = null,
    val btnCancelTitle: String? = null,
    val showCancelButton: Boolean = false,
    val onActionListener: (() -> Unit)? = null,
    val onCancelListener: (() -> Unit)? = null
)
