/*
 * Names the registration stages whose durations logRegistrationStageTime reports, each paired with
 * a readable label and a snake_case label.
 */
package com.selrorel.core.analytics

import com.selrorel.core.analytics.AnalyticCodes.Companion.from

enum class RegistrationStage(private val codes: AnalyticCodes) {
    AllRegistration(from("All Registration", "all_registration")),
    RegistrationForm(from("Registration Form", "registration_form")),
    /**
     * The snake_case label here is birth_date rather than date_of_birth, so searching by the
     * constant name won't find the reported string.
     */
    DateOfBirth(from("Date of Birth", "birth_date")),
    ParentalConsent(from("Parental Consent", "parental_consent")),
    SelfieTaker(from("Selfie Taker", "selfie_taker")),
    TermsOfUse(from("Terms of Use", "terms_of_use")),
    UploadData(from("Upload Data", "upload_data"));

    val mixpanelCode: String
        get() = codes.mixpanelCode

    val firebaseCode: String
        get() = codes.firebaseCode
}
