/*
 * Lists the sign-in methods passed with account creation, sign-in and registration timing. Each
 * entry pairs a label constant from the companion with a lowercase key.
 */
package com.selrorel.core.analytics

enum class AuthenticationMethod(private val codes: AnalyticCodes) {
    Email(
        AnalyticCodes.from(
        AuthenticationMethod.MIXPANEL_CODE_EMAIL,
        "email"
    )),
    Facebook(
        AnalyticCodes.from(
        AuthenticationMethod.MIXPANEL_CODE_FACEBOOK,
        "facebook"
    )),
    Phone(
        AnalyticCodes.from(
        AuthenticationMethod.MIXPANEL_CODE_PHONE,
        "phone"
    ));

    /**
     * Because these are const values, the entries above can use them even though the companion is
     * declared later.
     */
    companion object {
        const val MIXPANEL_CODE_EMAIL = "Email"
        const val MIXPANEL_CODE_FACEBOOK = "Facebook"
        const val MIXPANEL_CODE_PHONE = "Phone"
    }

    val mixpanelCode: String get() = codes.mixpanelCode
    val firebaseCode: String get() = codes.firebaseCode
}
