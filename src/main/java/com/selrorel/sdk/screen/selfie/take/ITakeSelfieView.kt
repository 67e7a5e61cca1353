/*
 * Selfie screen commands: take photo, show or clear message, reset camera.
 */
package com.selrorel.sdk.screen.selfie.take

interface ITakeSelfieView {
    fun takePhoto()

    fun showMessage(resId: Int)

    fun clearMessage()

    fun resetCamera()
}
