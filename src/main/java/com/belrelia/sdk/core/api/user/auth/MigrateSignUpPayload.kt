/*
 * Sign-up payload that extends the sign-in credentials with first and last names, consent answers
 * and an optional location. The constructor forwards the credential arguments unchanged to
 * SignInPayload and also nests the two names into a single Name object.
 */
package com.belrelia.sdk.core.api.user.auth

import com.belrelia.sdk.core.location.models.Location

class MigrateSignUpPayload(
    email: String, password: String, axsClientId: Int, type: String,
    client_id: String,
    client_secret: String,
    val firstName: String,
    val lastName: String,
    val privacy_policy: String,
    val terms_conditions: String,
    val marketing_consent: Boolean,
    val location: Location?
) :
    SignInPayload(email, password, axsClientId, type, client_id, client_secret) {

    val name = Name(firstName, lastName)
}
