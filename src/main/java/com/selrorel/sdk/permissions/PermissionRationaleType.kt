/*
 * Chooses when the rationale appears: before every request, and after a denial treated as
 * permanent.
 */
package com.selrorel.sdk.permissions

enum class PermissionRationaleType(
    val alwaysShowBeforeRequest: Boolean,
    val showInCaseDeniedForever: Boolean
) {
    ShowWhenPreviouslyDeniedAndIfDeniedForever(
        alwaysShowBeforeRequest = false,
        showInCaseDeniedForever = true
    ),
    ShowOnlyBeforeRequestWhenPreviouslyDenied(false, false),
    AlwaysShow(true, true)
}
