/*
 * Names each parameter key that can be attached to analytics events. Every entry passes two
 * strings to AnalyticCodes.from: a display-style label with spaces or capitals, and a lowercase
 * snake_case key. Reporters read these back through mixpanelCode or firebaseCode, so adding a
 * parameter means supplying both strings.
 */
package com.selrorel.core.analytics

enum class AnalyticsParameter (private val codes: AnalyticCodes) {
    /**
     * The label and the key differ in style, for example "AccountID" and "account_id", so each
     * backend gets its own spelling.
     */
    AccountId(AnalyticCodes.from(
        "AccountID",
        "account_id"
    )),
    SignInType(AnalyticCodes.from(
        "Sign-in Type",
        "sign_up_method"
    )),
    Screen(AnalyticCodes.from(
        "Screen",
        "screen"
    )),
    EventId(AnalyticCodes.from(
        "EventID",
        "event_id"
    )),
    EventName(AnalyticCodes.from(
        "EventName",
        "event_name"
    )),
    VenueId(AnalyticCodes.from(
        "VenueID",
        "venue_id"
    )),
    VenueName(AnalyticCodes.from(
        "Venue",
        "venue_name"
    )),
    EventStartDate(AnalyticCodes.from(
        "EventStartDate",
        "event_start_date"
    )),
    MediaTitle(AnalyticCodes.from(
        "Media Title",
        "media_title"
    )),
    /**
     * Latitude and Longitude are separate keys, so a location is sent as two values.
     */
    Latitude(AnalyticCodes.from(
        "Latitude",
        "latitude"
    )),
    Longitude(AnalyticCodes.from(
        "Longitude",
        "longitude"
    )),
    ShareTarget(AnalyticCodes.from(
        "Share Target",
        "share_target"
    )),
    MediaType(AnalyticCodes.from(
        "Media Type",
        "media_type"
    )),
    MediaSource(AnalyticCodes.from(
        "Media Source",
        "media_source"
    )),
    Environment(AnalyticCodes.from(
        "Environment",
        "environment"
    )),
    Value(AnalyticCodes.from(
        "Value",
        "value"
    )),
    MediaId(AnalyticCodes.from(
        "MediaID",
        "media_id"
    )),
    ThumbnailId(AnalyticCodes.from(
        "ThumbnailID",
        "thumbnail_id"
    )),
    RegistrationStage(AnalyticCodes.from(
        "Screen",
        "registration_stage"
    )),
    LocationRequestResult(AnalyticCodes.from(
        "Location Request Result",
        "location_result"
    )),
    DeviceType(AnalyticCodes.from(
        "Device Type",
        "device_type"
    )),
    /**
     * Duration has two keys, one in milliseconds and one in seconds, each with its own unit suffix
     * in the snake_case key.
     */
    DurationMillis(AnalyticCodes.from(
        "Duration Millis",
        "duration_msec"
    )),
    DurationSeconds(AnalyticCodes.from(
        "Duration",
        "duration_sec"
    )),
    Username(AnalyticCodes.from(
        "Username",
        "username"
    )),
    Email(AnalyticCodes.from(
        "Email",
        "email"
    )),
    Phone(AnalyticCodes.from(
        "Phone Number",
        "phone_number"
    )),
    FriendAccountId(AnalyticCodes.from(
        "FriendAccountID",
        "friend_id"
    )),
    SelfieTakerType(AnalyticCodes.from(
        "Selfie Taker Type",
        "selfie_taker_type"
    )),
    /**
     * CaseServerId and MessageServerId match the two ids passed to logContactUsSendMessage.
     */
    CaseServerId(AnalyticCodes.from(
        "CaseServerID",
        "case_server_id"
    )),
    MessageServerId(AnalyticCodes.from(
        "MessageServerID",
        "message_server_id"
    )),
    CaseCategory(AnalyticCodes.from(
        "Case Category",
        "case_category"
    )),
    CaseCategoryId(AnalyticCodes.from(
        "CaseCategoryID",
        "case_category_id"
    )),
    Url(AnalyticCodes.from(
        "Url",
        "url"
    )),
    FileSizeMegabytes(AnalyticCodes.from(
        "File Size Megabytes",
        "file_size_megabytes"
    )),
    /**
     * These five entries line up, in order, with the five arguments of
     * logConsentFormOnScrollChanged.
     */
    ContentHeight(AnalyticCodes.from(
        "Content Height",
        "content_height"
    )),
    WebViewHeight(AnalyticCodes.from(
        "Web View Height",
        "web_view_height"
    )),
    MaxContentScrollPosition(AnalyticCodes.from(
        "Max Content Scroll Position",
        "max_content_scroll_position"
    )),
    ScrollPositionInPixels(AnalyticCodes.from(
        "Scroll Position In Pixels",
        "scroll_position_in_pixels"
    )),
    ScrollPositionInPercent(AnalyticCodes.from(
        "Scroll Position In Percent",
        "scroll_position_in_percent"
    ));

    /**
     * Both getters read from codes on every access instead of storing a copy.
     */
    val mixpanelCode: String get() = codes.mixpanelCode
    val firebaseCode: String get() = codes.firebaseCode
}
