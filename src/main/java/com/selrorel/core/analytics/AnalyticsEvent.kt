/*
 * Lists every analytics event the app can name, and each constant carries one AnalyticCodes pair
 * built through AnalyticCodes.from. The first string is the mixpanelCode and the second is the
 * firebaseCode. The two getters at the end read them from the private codes, so callers see only
 * the strings. Constant names and both strings are independent of each other: for example,
 * AppStarted yields "App Started" and "app_open". Constants are grouped as registration, session,
 * check-in and location, media, friends, replace selfie, contact us, app-wide and consent form.
 */
package com.selrorel.core.analytics

enum class AnalyticsEvent(private val codes: AnalyticCodes) {
    /**
     * Registration firebaseCode values share the reg_ prefix, except TimeOnRegistrationStage,
     * which uses registration_stage_time.
     */
    RegistrationDateOfBirthOpened(codes = AnalyticCodes.from("Registration Date Of Birth Opened", "reg_birth_date_opened")),
    RegistrationDateOfBirthCompleted(codes = AnalyticCodes.from("Registration Date Of Birth Completed", "reg_birth_date_completed")),
    RegistrationEmailOpened(codes = AnalyticCodes.from("Registration Email Opened", "reg_email_opened")),
    RegistrationAccountCreated(codes = AnalyticCodes.from("Registration Account Created", "reg_account_created")),
    RegistrationTermsOpened(codes = AnalyticCodes.from("Registration Terms Opened", "reg_terms_opened")),
    RegistrationTermsAccepted(codes = AnalyticCodes.from("Registration Terms Accepted", "reg_terms_accepted")),
    RegistrationSelfieOpened(codes = AnalyticCodes.from("Registration Selfie Opened", "reg_selfie_opened")),
    /**
     * Unlike its neighbours, this mixpanelCode and the Retake one contain a dash, so anything
     * matching these names must use them exactly as written.
     */
    RegistrationSelfieLowLight(codes = AnalyticCodes.from("Registration - Selfie Low Light","reg_selfie_low_light")),
    RegistrationSelfieTaken(codes = AnalyticCodes.from("Registration Selfie Taken", "reg_selfie_taken")),
    RegistrationSelfieRetake(codes = AnalyticCodes.from("Registration - Selfie Retake", "reg_selfie_retake")),
    RegistrationSelfieUploadStarted(codes = AnalyticCodes.from("Registration Selfie Upload Started", "reg_selfie_upload_started")),
    RegistrationSelfieUploadCompleted(codes = AnalyticCodes.from("Registration Selfie Upload Completed", "reg_selfie_upload_completed")),
    RegistrationSelfieUploadCancelled(codes = AnalyticCodes.from("Registration Selfie Upload Cancelled", "reg_selfie_upload_cancelled")),
    RegistrationSelfieUploadError(codes = AnalyticCodes.from("Registration Selfie Upload Error", "reg_selfie_upload_error")),
    RegistrationSelfieAccepted(codes = AnalyticCodes.from("Registration Selfie Accepted", "reg_selfie_accepted")),
    RegistrationSelfieRejected(codes = AnalyticCodes.from("Registration Selfie Rejected", "reg_selfie_rejected")),
    RegistrationCompleted(codes = AnalyticCodes.from("Registration Completed", "reg_completed")),
    TimeOnRegistrationStage(codes = AnalyticCodes.from("Time on Registration Stage", "registration_stage_time")),
    SignIn(codes = AnalyticCodes.from("Sign In", "sign_in")),
    SetPhone(codes = AnalyticCodes.from("Set Phone", "set_phone")),
    SignOut(codes = AnalyticCodes.from("Sign Out", "sign_out")),
    UserCheckedIn(codes = AnalyticCodes.from("User Checked In", "user_checked_in")),
    UserSetInvisibleMode(codes = AnalyticCodes.from("User Set Invisible Mode", "user_set_invisible_mode")),
    /**
     * The mixpanelCode "Location Request" does not echo this constant's name, while
     * LocationRequestResult below does, so match on the strings, not the names.
     */
    DeviceLocationReported(codes = AnalyticCodes.from("Location Request", "device_location_reported")),
    LocationRequestResult(codes = AnalyticCodes.from("Location Request Result", "location_request_result")),
    UserReceivedMedia(codes = AnalyticCodes.from("User Received Media", "user_received_media")),
    /**
     * MediaViewed carries "Media Played" and "media_played", so a search for view wording will not
     * find it.
     */
    MediaViewed(codes = AnalyticCodes.from("Media Played", "media_played")),
    MediaShared(codes = AnalyticCodes.from("Media Shared", "media_shared")),
    FriendRequestSent(codes = AnalyticCodes.from("Friend Request Sent", "friend_request_sent")),
    FriendRequestReceived(codes = AnalyticCodes.from("Friend Request Received", "friend_request_received")),
    FriendRequestApproved(codes = AnalyticCodes.from("Friend Request Approved", "friend_request_approved")),
    FriendRequestIgnored(codes = AnalyticCodes.from("Friend Request Ignored", "friend_request_ignored")),
    /**
     * Replace selfie events mirror the registration selfie ones, with replace_ in place of reg_ in
     * firebaseCode.
     */
    ReplaceSelfieOpened(codes = AnalyticCodes.from("Replace Selfie Opened", "replace_selfie_opened")),
    ReplaceSelfieLowLight(codes = AnalyticCodes.from("Replace Selfie Low Light", "replace_selfie_low_light")),
    ReplaceSelfieTaken(codes = AnalyticCodes.from("Replace Selfie Taken", "replace_selfie_taken")),
    ReplaceSelfieRetake(codes = AnalyticCodes.from("Replace Selfie Retake", "replace_selfie_retake")),
    ReplaceSelfieUploadStarted(codes = AnalyticCodes.from("Replace Selfie Upload Started", "replace_selfie_upload_started")),
    /**
     * This firebaseCode ends in _complete, not _completed as in RegistrationSelfieUploadCompleted.
     */
    ReplaceSelfieUploadCompleted(codes = AnalyticCodes.from("Replace Selfie Upload Completed", "replace_selfie_upload_complete")),
    ReplaceSelfieUploadCancelled(codes = AnalyticCodes.from("Replace Selfie Upload Cancelled", "replace_selfie_upload_cancelled")),
    ReplaceSelfieUploadError(codes = AnalyticCodes.from("Replace Selfie Upload Error", "replace_selfie_upload_error")),
    ReplaceSelfieAccepted(codes = AnalyticCodes.from("Replace Selfie Accepted", "replace_selfie_accepted")),
    ReplaceSelfieRejected(codes = AnalyticCodes.from("Replace Selfie Rejected", "replace_selfie_rejected")),
    /**
     * The first two contact-us firebaseCode values leave out the request-initiated wording that
     * their mixpanelCode and constant names contain.
     */
    ContactUsMissingClipRequestInitiated(codes = AnalyticCodes.from("Contact Us Missing Clip Request", "contact_us_missing_clip")),
    ContactUsGeneralInquiryRequestInitiated(codes = AnalyticCodes.from("Contact Us General Inquiry Request", "contact_us_general_inquiry")),
    ContactUsCreateMessage(codes = AnalyticCodes.from("Contact Us Create Message", "contact_us_create_message")),
    ContactUsSendMessage(codes = AnalyticCodes.from("Contact Us Send Message", "contact_us_send_message")),
    ContactUsCreateCase(codes = AnalyticCodes.from("Contact Us Create Case", "contact_us_create_case")),
    ContactUsSendCase(codes = AnalyticCodes.from("Contact Us Send Case", "contact_us_send_case")),
    ContactUsChooseEvent(codes = AnalyticCodes.from("Contact Us Choose Event", "contact_us_choose_event")),
    /**
     * For app-wide events, AppStarted's firebaseCode is app_open, not app_started.
     */
    AppStarted(codes = AnalyticCodes.from("App Started", "app_open")),
    TimeInApp(codes = AnalyticCodes.from("In App Time", "time_in_app")),
    TimeOnScreen(codes = AnalyticCodes.from("In Screen Time", "time_on_screen")),
    UnknownError(codes = AnalyticCodes.from("Unknown Error", "unknown_error")),
    AppInstalledFromFbAdUrl(codes = AnalyticCodes.from("App Installed From Fb Ad Url", "app_installed_from_fb_ad_url")),
    /**
     * The firebaseCode says banner_promo_clicked, while the mixpanelCode says Featured Banner
     * Clicked.
     */
    EventListFeaturedBannerClicked(codes = AnalyticCodes.from("Event List Featured Banner Clicked", "event_list_banner_promo_clicked")),
    VideoCompressForTwitterSharing(codes = AnalyticCodes.from("Video Compress For Twitter Sharing", "video_compress_for_twitter_sharing")),
    ConsentFormOnScrollChanged(codes = AnalyticCodes.from("Consent Form On Scroll Changed", "consent_form_on_scroll_changed")),
    /**
     * The mixpanelCode reads "To ContentBottom", while the firebaseCode ends in to_bottom.
     */
    ConsentFormOnScrolledToBottom(codes = AnalyticCodes.from("Consent Form On Scrolled To ContentBottom", "consent_form_on_scrolled_to_bottom")),
    ConsentFormDisallowedSubmitClicked(codes = AnalyticCodes.from("Consent Form Disallowed Submit Clicked", "consent_form_disallowed_submit_clicked"));

    /**
     * Getters read only the private codes, so renaming a constant changes neither string, while
     * editing a from() argument changes what that constant yields.
     */
    val mixpanelCode: String
        get() = codes.mixpanelCode

    val firebaseCode: String
        get() = codes.firebaseCode
}
