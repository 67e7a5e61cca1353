/*
 * Holds the selfie screen's camera settings in one process-wide object. The debug flag is plain
 * mutable state, while the camera ids are looked up again on each read and a new detector is built
 * per call.
 */
package com.selrorel.cwaccamera.selfie

import android.content.Context
import android.hardware.Camera
import com.google.android.gms.vision.face.FaceDetector

/**
 * Camera choices of the selfie screen: the front and back camera ids of the device, the face
 * detector and whether the face tracking debug overlay is shown.
 */
object ConfigurationCamera {

    var isFaceTrackingDebugModeOn: Boolean = false

    val frontCameraId: Int?
        get() = findCameraId(Camera.CameraInfo.CAMERA_FACING_FRONT)

    val backCameraId: Int?
        get() = findCameraId(Camera.CameraInfo.CAMERA_FACING_BACK)

    /**
     * Returns the first id with the wanted facing, or null when the device has none.
     */
    private fun findCameraId(facing: Int): Int? {
        val info = Camera.CameraInfo()
        for (id in 0 until Camera.getNumberOfCameras()) {
            Camera.getCameraInfo(id, info)
            if (info.facing == facing) {
                return id
            }
        }
        return null
    }

    /**
     * Tracks only the most prominent face, with all landmarks and classifications, in accurate
     * mode.
     */
    fun getFaceDetector(context: Context): FaceDetector =
        FaceDetector.Builder(context)
            .setTrackingEnabled(true)
            .setLandmarkType(FaceDetector.ALL_LANDMARKS)
            .setClassificationType(FaceDetector.ALL_CLASSIFICATIONS)
            .setMode(FaceDetector.ACCURATE_MODE)
            .setProminentFaceOnly(true)
            .build()
}
