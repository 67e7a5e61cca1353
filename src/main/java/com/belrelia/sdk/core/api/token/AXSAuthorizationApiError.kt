/*
 * Extends the API error so a 401 reply is flagged as unauthorized instead of being parsed by the
 * base class.
 */
package com.belrelia.sdk.core.api.token

import com.belrelia.sdk.core.networking.AXSApiError

/**
 *  Error specific for API's with authorization.
 */
open class AXSAuthorizationApiError : AXSApiError() {
	
	var unauthorized: Boolean by map
		internal set
	
	override fun parse(rawError: String?, code: Int) {
		if (code == 401) {
			unauthorized = true
		} else {
			super.parse(rawError, code)
		}
	}
}
