/*
 * Pair of optional first and last names, nested by the sign-up and preference payloads.
 */
package com.belrelia.sdk.core.api.user.auth

data class Name(val first: String?, val last: String?)
