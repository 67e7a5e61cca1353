/*
 * Function object, delegated to a lambda, flagging an authorization error as unauthorized.
 */
package com.belrelia.sdk.core.api.user.tickets

import com.belrelia.sdk.core.api.token.AXSAuthorizationApiError

private object GetSellerFeesUserId : (AXSAuthorizationApiError) -> Unit by {
    it.unauthorized = true
}
