package com.selrorel.core.statics

import java.util.Locale

object AppConstants {

    val SHARE_SHORTEN_LINK_TIMEOUT_MS = 5000L

    val WELCOME_PAGER_AUTO_SWIPE_DELAY_MS = 5000

    /**
     * Writes get twice the read and connect timeout of 30 seconds.
     */
    val NETWORK_REQUEST_WRITE_TIMEOUT_SECONDS = 60L
    val NETWORK_REQUEST_READ_TIMEOUT_SECONDS = 30L
    val NETWORK_REQUEST_CONNECT_TIMEOUT_SECONDS = 30L

    val DEFAULT_ANIMATION_DURATION_MS = 500

    /**
     * Sent to the backend as the device operating system identifier.
     */
    val DEVICE_OS_ID = "2"

    // ********* API Parameters ***********

    val SELFIE_UPLOAD_PATH = "Accounts/%s/Selfie"

    /**
     * Quoted separators keep every character literal, so an instant renders like
     * 2024-01-31T09:05:07.123Z with a literal trailing Z.
     */
    val API_DATE_FORMAT = "yyyy'-'MM'-'dd'T'HH':'mm':'ss'.'SSS'Z'"

    // ********* App Parameters ***********

    val SHARED_DATA_NAME = "fsof_shared_data"

    val DATABASE_NAME = "fsof.db"

    val MIN_PASSWORD_LENGTH = 8

    /**
     * 4 * 1024 * 1024 = 4,194,304 bytes, the cap on the Base64 form of a selfie.
     */
    val MAX_SELFIE_IMAGE_BASE64_SIZE_BYTES = 4 * 1024 * 1024

    /**
     * Maximum profile image size in bytes.
     */
    val MAX_PROFILE_IMAGE_SIZE_BYTES = 3_145_728L

    /**
     * Minimum profile image width in pixels.
     */
    val MIN_PROFILE_IMAGE_WIDTH = 256

    /**
     * Timeout used for automatic switch back to manual flash mode after taking picture
     */
    val SWITCH_TO_MANUAL_MODE_TIMEOUT_SECONDS = 15L

    /**
     * Upload progress is hidden after this delay after sending 100%
     */
    val UPLOAD_FINISHED_DELAY_MS = 1000

    /**
     * Close to 16:9, since 16 / 9 is about 1.778.
     */
    val WIDE_THUMB_ASPECT_RATIO = 1.773f

    val VIEW_PAGER_CACHE_SIZE = 3

    /**
     * Together with the 2000 ms delay, a failed selfie upload is tried at most twice more.
     */
    val MAX_SELIE_UPLOAD_RETRY_COUNT = 2

    val SELFIE_UPLOAD_RETRY_DELAY_MS = 2000

    val MAX_FILE_DOWNLOAD_RETRY_COUNT = 2

    val FILE_DOWNLOAD_RETRY_DELAY_MS = 2000

    /*
    For how many hours after the event started we should consider it as "upcoming"
     */
    val UPCOMING_EVENT_EXTRA_HOURS = 6

    /*
    For how many days after event ended user is able to check in.
     */
    val CHECK_IN_AVAILABLE_DAYS = 30

    /**
     * Minimum duration of pull down new data action.
     */
    val MIN_PULL_TO_REFRESH_DURATION_MS = 2000

    val PHOTO_MAXIMUM_SCALE = 4.0f

    val PICTURES_AND_MOVIES_FOLDER_NAME = "15SoF"

    /**
     * If seems to be like low light, then hint balloon in camera UI should be shown for given time.
     */
    val LOW_LIGHT_BALLOON_ANIMATION_DURATION_MS = 1000
    val LOW_LIGHT_BALLOON_HIDE_DELAY_MS = 4000

    /**
     * Upper bound of sensor sensitivity.
     */
    val MAX_ISO_SPEED = 400

    /**
     * Min distance between eyes in pixels in cropped face image
     */
    val MINIMUM_EYE_DISTANCE_PIXELS = 80

    /**
     * Min distance between eyes fraction of cropped face image width
     */
    val MINIMUM_EYE_DISTANCE_FRACTION = 0.17f

    /**
     * Maximum face rotation in degrees.
     */
    val MAX_FACE_ROTATION_DEGREES = 15.0f

    val REFRESH_EMAIL_VERIFICATION_STATUS_INTERVAL_MS = 15000

    /**
     * Only upper-case letters are listed, so input must be upper-cased or matched
     * case-insensitively; the top-level domain must be 2 to 6 letters.
     */
    val EMAIL_VALIDATION_REGEXP = "^[A-Z0-9._%+-]+@[A-Z0-9.-]+\\.[A-Z]{2,6}$"

    val RESET_UNSEEN_DELAY_MS = 500L

    val DISPLAY_BIRTH_YEARS_COUNT = 100

    val DEBUG_LOCALE: Locale = Locale.US

    val HIDE_CONTROLS_DELAY_MS = 4000
    val HIDE_FRIEND_REQUEST_DELAY_MS = 2000L

    /*
     * Blur radius applied to user images.
     */
    val BLUR_RADIUS = 1f

    val MINIMUM_LOCATION_ACCURACY_METERS = 100f

    val LOCATION_UPDATES_TIMEOUT_MILLIS = 60_000L

    val LOCATION_SENDING_TIMEOUT_MILLIS = 300_000L

    val MAX_CHECK_IN_HINT_COUNT = 2

    val CHECK_IN_HINT_TIMEOUT_HOURS = 24

    val SIGNIFICANT_LOCATION_CHANGE_DISTANCE_METERS = 100

    /**
     * 80,467 meters is about 50 miles.
     */
    val NEARBY_LOCATION_DISTANCE_METERS = 80467

    val NEARBY_EVENT_DAYS_FROM_NOW = 4

    /**
     * Contact us callback delayed for this time.
     */
    val CONTACT_US_BUTTON_ANIMATION_MS = 500L

    /**
     * Time after partner app back button is reachable
     */
    val PARTNER_APP_BACK_BUTTON_TIMEOUT_HOURS = 6

    // UGC
    val UGC_RECORDER_LOCATION_TIMEOUT_MILLIS = 3000L
    val MAX_RECORDING_TIME_SECONDS = 15
    /**
     * The time window for matching an event to user content runs from 6 hours before to 2 hours
     * after.
     */
    val EVENT_FOR_UGC_MINUS_HOURS = 6
    val EVENT_FOR_UGC_PLUS_HOURS = 2
    /**
     * 1609 meters is about 1 mile.
     */
    val MAX_DISTANCE_FOR_UGC_METERS = 1609 // 1 Mile

    // Shortcut constants
    val ONE_SECOND_MILLIS = 1000L

    val DEFAULT_DELAY_MS = 300L
    val DEFAULT_EDIT_TEXT_DEBOUNCE_MILLIS = 500L
    /**
     * Must match the content provider authority declared for the app database.
     */
    val AUTHORITY = "com.selrorel.core.db.provider"

    val ERROR_CODE_UNAUTHORIZED = 401
    val ERROR_CODE_NOT_FOUND = 404
    /**
     * Code 429 is treated as a locked account.
     */
    val ERROR_CODE_LOCK_ACCOUNT = 429
    val ERROR_EMAIL_CONFLICT = 409

    // region Bitly
    val BITLY_BASE_URL = "https://api-ssl.bitly.com/v3/"
    /**
     * A placeholder token that must be replaced for link shortening to work.
     */
    val BITLY_ACCESS_TOKEN = "YOUR_BITLY_ACCESS_TOKEN"
    val BITLY_DOMAIN = "bit.ly"
    val BITLY_FORMAT = "json"
    //endregion
}
