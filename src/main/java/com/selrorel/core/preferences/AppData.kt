/*
 * AppData keeps the app's session, partner-app, location, check-in hint, push-registration and
 * developer settings in a single private SharedPreferences file, and exposes each one as a typed
 * property or getter/setter pair. Every read goes through a private helper that supplies a default
 * when the key is missing: false for booleans, 0 for ints and longs, null for strings. Every write
 * opens its own editor and commits it with apply. Dates are stored as epoch milliseconds, and 0 is
 * read back as "no date". clearPersonalData resets the session-related keys on logout and leaves
 * the device id, developer flags and birth dates in place.
 */
package com.selrorel.core.preferences

import android.content.Context
import android.content.SharedPreferences
import com.selrorel.core.analytics.AuthenticationMethod
import com.selrorel.core.di.ForApplication
import com.selrorel.core.extensions.emptyString
import com.selrorel.core.statics.AppConstants
import com.selrorel.core.statics.BackendEnvironment
import java.util.Date
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class AppData @Inject constructor(
  @ForApplication context: Context
) {


  /**
   * These strings are the keys actually stored on disk. Renaming one makes any previously saved
   * value unreachable, because the old key is still in the file.
   */
  companion object {
    // common data stuff
    private const val LOGIN_TOKEN = "login_token"
    private const val ACCOUNT_ID = "account_id"
    private const val USER_LOGGED_IN = "user_logged_in"
    private const val USER_LOGGED_WITH_FACEBOOK = "user_logged_with_facebook"
    private const val LAST_SAVED_FCM_NOTIFICATION_TOKEN = "last_saved_fcm_notification_token"
    private const val CHECK_IN_NOTIFICATION_ENABLED = "check_in_notification_enabled"
    private const val REGISTRATION_METHOD = "registration_method"
    /**
     * The phone number is appended to this prefix, so each number gets its own key.
     * clearPersonalData does not remove these keys.
     */
    private const val BIRTH_DATE_PREFIX = "birth_date_for_number_"


    // partner app
    private const val JUMBOTRON_NOTICE_SHOWED = "jumbotron_notice_showed"
    private const val PARTNER_APP_ID = "partner_app_id"
    private const val PARTNER_APP_START_TIME = "partner_app_start_time"

    // location
    private const val LAST_LOCATION_SENDING_TIME = "last_location_sending_time"
    private const val LAST_LOCATION_REQUESTING_TIME = "last_location_requesting_time"

    // check in hint
    private const val CHECK_IN_HINT_POPUP_COUNT = "checkInHintPopupCount"
    private const val CHECK_IN_HINT_POPUP_TIME = "checkInHintPopupTime"

    // push notifications
    private const val PUSH_NOTIFICATIONS_INITIALIZED = "push_notifications_initialized"
    private const val DEVICE_ID_REGISTERED_ON_BACKEND = "device_id_registered_on_backend"
    private const val DEVICE_ID = "device_id"

    // dev preferences
    private const val DEV_WEB_SERVICES = "web_services"
    private const val SELFIE_FACE_TRACKING_DEBUG_MODE_ON = "selfie_face_tracking_debug_mode_on"
    private const val SELFIE_SEND_LOGS = "selfie_send_logs"
    private const val SEND_ALL_LOGS = "send_all_logs"
    private const val SEND_CRASH_LOGS = "send_crash_logs"
    private const val LOG_PERMISSIONS = "log_permissions"
    private const val CANCELLED_PERMISSIONS = "cancelled_permissions"
    private const val SELFIE_IMAGE_PROCESSING_DEBUG_ON = "selfie_image_processing_debug_on"
    private const val SELFIE_ISO_CHECK_DISABLED = "selfie_iso_check_disabled"
    private const val LOCATION_DEBUG_MODE_ON = "location_debug_mode_on"
    private const val IGNORE_LOCATION_SENDING_TIMEOUT = "ignore_location_sending_timeout"
    private const val DECREASE_FAME_PROCESSING_TIME = "decrease_fame_processing_time"
    private const val UGC_RECORDER_CHECK_LOCATION_ENABLED = "ugc_recorder_check_location"
    private const val FACEBOOK_DEFERRED_LINK_FETCHED = "facebook_deferred_link_fetched"
    private const val UGC_RECORDER_CHECK_USER_PERMISSION_ENABLED = "ugc_recorder_check_permission"
    private const val MVI_LOGS_ENABLED = "mvi_logs_enabled"
  }

  /**
   * Every member reads and writes through this one preferences instance. MODE_PRIVATE restricts
   * the file to this app.
   */
  private val preferences: SharedPreferences = context.getSharedPreferences(
    AppConstants.SHARED_DATA_NAME, Context.MODE_PRIVATE
  )

  /**
   * Assigning null removes the key instead of storing a null string, so the getter then returns
   * null again.
   */
  var deviceId: String?
    get() = getStringValue(DEVICE_ID)
    set(value) = value?.let {
      putStringValue(DEVICE_ID, it)
    } ?: run {
      removeValue(DEVICE_ID)
    }

  /**
   * Throws if the key was never written. clearPersonalData stores "" here, so after logout the
   * getter returns an empty string rather than throwing.
   */
  var loginToken: String
    get() = getStringValue(LOGIN_TOKEN) ?: throw IllegalStateException("Login token can't be null")
    set(value) = putStringValue(LOGIN_TOKEN, value)

  /**
   * Reads 0 when no account id is stored, for example after clearPersonalData removes the key.
   */
  var accountId: Long
    get() = getLongValue(ACCOUNT_ID)
    set(value) = putLongValue(ACCOUNT_ID, value)

  var isUserLoggedIn: Boolean
    get() = getBooleanValue(USER_LOGGED_IN)
    set(value) = putBooleanValue(USER_LOGGED_IN, value)

  /**
   * Defaults to true when the key has never been written, so the notification counts as enabled
   * until explicitly turned off.
   */
  var isCheckInNotificationEnabled: Boolean
    get() = getBooleanValue(CHECK_IN_NOTIFICATION_ENABLED, true)
    set(value) = putBooleanValue(CHECK_IN_NOTIFICATION_ENABLED, value)

  fun setLoggedWithFacebook(loggedWithFacebook: Boolean) =
    putBooleanValue(USER_LOGGED_WITH_FACEBOOK, loggedWithFacebook)

  val isUserLoggedWithFacebook: Boolean
    get() = getBooleanValue(USER_LOGGED_WITH_FACEBOOK)

  fun removeJumbotronNoticeFlag() = removeValue(JUMBOTRON_NOTICE_SHOWED)

  var jumbotronNoticeShowed: Boolean
    get() = getBooleanValue(JUMBOTRON_NOTICE_SHOWED)
    set(value) = putBooleanValue(JUMBOTRON_NOTICE_SHOWED, value)

  /**
   * The id and its start time are written by two separate apply calls, each with its own editor.
   */
  fun setPartnerAppId(partnerAppId: Long, timeMillis: Long) {
    putLongValue(PARTNER_APP_ID, partnerAppId)
    putLongValue(PARTNER_APP_START_TIME, timeMillis)
  }

  fun getPartnerAppId(): Long? {
    val id = getLongValue(PARTNER_APP_ID)
    // A missing key reads as 0, so 0 and any negative id are reported as "no partner app". For
    // example, a stored 42 returns 42 and an absent key returns null.
    return if (id > 0) id else null
  }

  /**
   * Returns 0 when no start time was stored.
   */
  fun getPartnerAppStartTime(): Long = getLongValue(PARTNER_APP_START_TIME)

  fun removePartnerAppId() {
    removeValue(PARTNER_APP_ID)
    removeValue(PARTNER_APP_START_TIME)
  }

  fun removeLastLocationSendingTime() = removeValue(LAST_LOCATION_SENDING_TIME)

  /**
   * Reads null when the key is unset. The setter rejects null with IllegalArgumentException, so
   * clearing this value must go through removeLastLocationSendingTime.
   */
  var lastLocationSendingTime: Date?
    get() = getDateValue(LAST_LOCATION_SENDING_TIME)
    set(value) {
      value?.let {
        putDateValue(LAST_LOCATION_SENDING_TIME, it)
      } ?: run {
        throw IllegalArgumentException("Time can't be null")
      }
    }

  /**
   * Same storage rules as lastLocationSendingTime. clearPersonalData does not reset this key.
   */
  var lastLocationRequestingTime: Date?
    get() = getDateValue(LAST_LOCATION_REQUESTING_TIME)
    set(value) {
      value?.let {
        putDateValue(LAST_LOCATION_REQUESTING_TIME, it)
      } ?: run {
        throw IllegalArgumentException("Time can't be null")
      }
    }

  /**
   * Saves the new time and adds one to the stored count. For example, a stored count of 2 becomes
   * 3, and the first call on an empty store writes 1.
   */
  fun setCheckInHintTime(time: Date) {
    val previousTime = getCheckInHintCount()
    putDateValue(CHECK_IN_HINT_POPUP_TIME, time)
    putIntegerValue(CHECK_IN_HINT_POPUP_COUNT, previousTime + 1)
  }

  fun getCheckInHintCount(): Int = getIntegerValue(CHECK_IN_HINT_POPUP_COUNT)

  /**
   * Null until setCheckInHintTime has run at least once.
   */
  fun getCheckInHintPopupTime(): Date? = getDateValue(CHECK_IN_HINT_POPUP_TIME)

  var pushNotificationsInitialized: Boolean
    get() = getBooleanValue(PUSH_NOTIFICATIONS_INITIALIZED)
    set(value) = putBooleanValue(PUSH_NOTIFICATIONS_INITIALIZED, value)

  var deviceIdRegisteredOnBackend: Boolean
    get() = getBooleanValue(DEVICE_ID_REGISTERED_ON_BACKEND)
    set(value) = putBooleanValue(DEVICE_ID_REGISTERED_ON_BACKEND, value)

  /**
   * Each assignment and removal is a separate apply. loginToken is set to "" rather than removed,
   * so its getter keeps working after logout. The FCM token ends up missing, and its getter then
   * yields an empty string. The authentication method is reset to Email.
   */
  fun clearPersonalData() {
    isUserLoggedIn = false
    pushNotificationsInitialized = false
    deviceIdRegisteredOnBackend = false
    setLoggedWithFacebook(false)
    setAuthenticationMethod(AuthenticationMethod.Email)
    loginToken = ""
    lastSavedFcmNotificationToken = ""
    removeValue(ACCOUNT_ID)
    removeValue(LAST_SAVED_FCM_NOTIFICATION_TOKEN)
    removeLastLocationSendingTime()
    removeJumbotronNoticeFlag()
    removePartnerAppId()
    removeCheckInHintPopupInfo()
  }

  /**
   * Removing both keys resets the hint count to 0 and the hint time to null.
   */
  private fun removeCheckInHintPopupInfo() {
    removeValue(CHECK_IN_HINT_POPUP_COUNT)
    removeValue(CHECK_IN_HINT_POPUP_TIME)
  }

  // DEV PREFERENCES
  fun getDevWebServices(): BackendEnvironment.DevWebServices {
    // The enum's ordinal is stored. An unset key reads as 0, which selects the first declared
    // constant. A stored ordinal that no longer fits the enum makes values()[servicesId] throw an
    // index exception.
    val servicesId = getIntegerValue(DEV_WEB_SERVICES)
    return BackendEnvironment.DevWebServices.values()[servicesId]
  }

  fun setDevWebServices(value: BackendEnvironment.DevWebServices) =
    putIntegerValue(DEV_WEB_SERVICES, value.ordinal)

  var isFaceTrackingDebugModeOn: Boolean
    get() = getBooleanValue(SELFIE_FACE_TRACKING_DEBUG_MODE_ON)
    set(value) = putBooleanValue(SELFIE_FACE_TRACKING_DEBUG_MODE_ON, value)

  var isSelfieSendLogsOn: Boolean
    get() = getBooleanValue(SELFIE_SEND_LOGS)
    set(value) = putBooleanValue(SELFIE_SEND_LOGS, value)

  var isSendAllLogsOn: Boolean
    get() = getBooleanValue(SEND_ALL_LOGS)
    set(value) = putBooleanValue(SEND_ALL_LOGS, value)

  var isSendCrashLogsOn: Boolean
    get() = getBooleanValue(SEND_CRASH_LOGS)
    set(value) = putBooleanValue(SEND_CRASH_LOGS, value)

  var isLogPermissions: Boolean
    get() = getBooleanValue(LOG_PERMISSIONS)
    set(value) = putBooleanValue(LOG_PERMISSIONS, value)

  /**
   * The set is saved as one comma-joined string and split on commas when read back. Being a Set,
   * it keeps no order and no duplicates.
   */
  var cancelledPermissions: Set<String>
    get() = getStringValue(CANCELLED_PERMISSIONS).orEmpty().splitToSequence(",").toSet()
    set(value) = putStringValue(CANCELLED_PERMISSIONS, value.joinToString(","))

  var isDecreaseFameProcessingTime: Boolean
    get() = getBooleanValue(DECREASE_FAME_PROCESSING_TIME)
    set(value) = putBooleanValue(DECREASE_FAME_PROCESSING_TIME, value)

  var isSelfieImageProcessingDebugOn: Boolean
    get() = getBooleanValue(SELFIE_IMAGE_PROCESSING_DEBUG_ON)
    set(value) = putBooleanValue(SELFIE_IMAGE_PROCESSING_DEBUG_ON, value)

  var isIsoCheckDisabled: Boolean
    get() = getBooleanValue(SELFIE_ISO_CHECK_DISABLED)
    set(value) = putBooleanValue(SELFIE_ISO_CHECK_DISABLED, value)

  var isLocationDebugModeOn: Boolean
    get() = getBooleanValue(LOCATION_DEBUG_MODE_ON)
    set(value) = putBooleanValue(LOCATION_DEBUG_MODE_ON, value)

  var isIgnoreLocationSendingTimeout: Boolean
    get() = getBooleanValue(IGNORE_LOCATION_SENDING_TIMEOUT)
    set(value) = putBooleanValue(IGNORE_LOCATION_SENDING_TIMEOUT, value)

  /**
   * Defaults to true when never written, so the location check runs until it is explicitly
   * disabled.
   */
  var isUgcRecorderCheckLocationEnabled: Boolean
    get() = getBooleanValue(UGC_RECORDER_CHECK_LOCATION_ENABLED, true)
    set(value) = putBooleanValue(UGC_RECORDER_CHECK_LOCATION_ENABLED, value)

  /**
   * Returns an empty string instead of null when nothing is stored.
   */
  var lastSavedFcmNotificationToken: String
    get() = getStringValue(LAST_SAVED_FCM_NOTIFICATION_TOKEN) ?: emptyString()
    set(value) = putStringValue(LAST_SAVED_FCM_NOTIFICATION_TOKEN, value)

  var isFacebookDeferredLinkFetched: Boolean
    get() = getBooleanValue(FACEBOOK_DEFERRED_LINK_FETCHED)
    set(value) = putBooleanValue(FACEBOOK_DEFERRED_LINK_FETCHED, value)

  /**
   * Defaults to true when never written, like the location check above.
   */
  var isUgcRecorderCheckUserPermissionEnabled: Boolean
    get() = getBooleanValue(UGC_RECORDER_CHECK_USER_PERMISSION_ENABLED, true)
    set(value) = putBooleanValue(UGC_RECORDER_CHECK_USER_PERMISSION_ENABLED, value)

  var mviLogsEnabled: Boolean
    get() = getBooleanValue(MVI_LOGS_ENABLED, false)
    set(value) = putBooleanValue(MVI_LOGS_ENABLED, value)

  /**
   * Falls back to Email's name when nothing is stored. valueOf throws IllegalArgumentException if
   * the stored string matches no constant name.
   */
  fun getAuthenticationMethod(): AuthenticationMethod =
    AuthenticationMethod.valueOf(getStringValue(REGISTRATION_METHOD) ?: AuthenticationMethod.Email.name)

  fun setAuthenticationMethod(method: AuthenticationMethod) {
    // The mixpanelCode string is what gets stored. The getter later passes that same stored string
    // to valueOf.
    putStringValue(REGISTRATION_METHOD, method.mixpanelCode)
  }

  /**
   * The date is stored as epoch milliseconds under a key built from the phone number.
   */
  fun saveBirthDateForPhoneNumber(phoneNumber: String, birthDate: Date) {
    this.putDateValue(BIRTH_DATE_PREFIX + phoneNumber, birthDate)
  }

  fun getBirthDateForPhoneNumber(phoneNumber: String): Date? {
    return this.getDateValue(BIRTH_DATE_PREFIX + phoneNumber)
  }

  /**
   * apply updates the in-memory values at once and writes to disk in the background. Because every
   * helper opens a fresh editor, a change spanning several keys is not atomic.
   */
  private fun putStringValue(key: String, value: String) {
    val editor = preferences.edit()
    editor.putString(key, value)
    editor.apply()
  }

  /**
   * Returns null when the key is absent. Callers supply their own fallback.
   */
  private fun getStringValue(key: String) = preferences.getString(key, null)

  private fun putBooleanValue(key: String, value: Boolean) {
    val editor = preferences.edit()
    editor.putBoolean(key, value)
    editor.apply()
  }

  /**
   * Callers such as the UGC recorder flags pass true here to default to enabled.
   */
  private fun getBooleanValue(key: String, defaultValue: Boolean = false) =
    preferences.getBoolean(key, defaultValue)

  private fun putIntegerValue(key: String, value: Int) {
    val editor = preferences.edit()
    editor.putInt(key, value)
    editor.apply()
  }

  /**
   * Returns 0 for a missing key, which callers treat as a zero count or the first enum ordinal.
   */
  private fun getIntegerValue(key: String) = preferences.getInt(key, 0)

  private fun putLongValue(key: String, value: Long) {
    val editor = preferences.edit()
    editor.putLong(key, value)
    editor.apply()
  }

  /**
   * Returns 0 for a missing key. Partner ids and dates use 0 to mean "not set".
   */
  private fun getLongValue(key: String): Long = preferences.getLong(key, 0)

  private fun putDateValue(key: String, value: Date) = putLongValue(key, value.time)

  private fun removeValue(key: String) {
    val editor = preferences.edit()
    editor.remove(key)
    editor.apply()
  }

  /**
   * Reads the long twice. 0 maps to null, so a Date at exactly epoch 0 cannot be told apart from a
   * missing value; a stored 1000 becomes Date(1000).
   */
  private fun getDateValue(key: String) =
    if (getLongValue(key) == 0L) null else Date(getLongValue(key))

}
