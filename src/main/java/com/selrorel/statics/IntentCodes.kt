/*
 * Request code constants, each with a distinct value, so result and permission callbacks can tell
 * which request returned.
 */
package com.selrorel.statics

object IntentCodes {

    const val PLAY_SERVICES_RESOLUTION_REQUEST: Int = 9000

    const val OPEN_SCREEN_ACTIVITY_REQUEST_CODE: Int = 1
    const val REQUEST_PERMISSIONS_REQUEST_CODE: Int = 100
    const val OPEN_APP_SETTINGS_REQUEST_CODE: Int = 101
    const val SEND_LOGS_NOTIFICATION_REQUEST_CODE: Int = 255

}
