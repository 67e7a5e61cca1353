/*
 * Authorization outcomes; the code here only ever writes Authorized or Unauthorized.
 */
package com.belrelia.sdk.ui.content.auth.base

sealed class AuthorizationState {
    object Unknown : AuthorizationState()
    object Unauthorized : AuthorizationState()
    object Authorized : AuthorizationState()
}
