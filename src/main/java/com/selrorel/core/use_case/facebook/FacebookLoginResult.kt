/*
 * Holds the outcome of one Facebook login: a token, a cancel, or an exception. Each public
 * constructor fills exactly one case.
 */
package com.selrorel.core.use_case.facebook

import com.facebook.AccessToken
import com.facebook.FacebookException

data class FacebookLoginResult private constructor(
    val isLoginCanceled: Boolean,
    val facebookToken: AccessToken?,
    val exception: FacebookException?
) {
    constructor(facebookToken: AccessToken) : this(false, facebookToken, null)

    /**
     * Only true is accepted; false throws.
     */
    constructor(facebookLoginCanceled: Boolean) : this(facebookLoginCanceled, null, null) {
        if (!facebookLoginCanceled) {
            throw IllegalStateException("Use other constructor for successful or error result")
        }
    }

    constructor(facebookException: FacebookException) : this(false, null, facebookException)

    /**
     * Also true for a canceled result, since its exception is null.
     */
    val isSuccessful get() = exception == null
}
