/*
 * Preference-update payload. Only email, axsClientId and type are kept as given; every other
 * argument is folded into the nested oauth, name and attribute objects.
 */
package com.belrelia.sdk.core.api.user.auth

class UpdateUserPrefsPayload(
    val email: String,
    firstName: String,
    lastName: String,
    memberId: String,
    mobileId: String,
    regionId: String,
    token: String,
    accessToken: String,
    refreshToken: String,
    val axsClientId: Int,
    val type: String,
) {
    val oauth = Oauth(accessToken, refreshToken)
    val name = Name(firstName, lastName)

    /**
     * Both entries share memberId and regionId; the first carries mobileId with 2, the second
     * token with 3.
     */
    val additionalUserAttributes = arrayListOf(
        AdditionalAttribute(memberId, mobileId, regionId, 2),
        AdditionalAttribute(memberId, token, regionId, 3)
    )

    class Oauth(private val access_token: String, private val refresh_token: String)
}
