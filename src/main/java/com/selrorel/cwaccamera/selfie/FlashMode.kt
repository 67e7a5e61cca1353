/*
 * Maps each flash choice to its Camera.Parameters flash mode string.
 */
package com.selrorel.cwaccamera.selfie

import android.hardware.Camera

enum class FlashMode(val cameraParameterValue: String) {
    Auto(Camera.Parameters.FLASH_MODE_AUTO)
}
