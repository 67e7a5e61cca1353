/*
 * Hosts the selfie camera for a CWAC camera view: it prefers the front camera when
 * ConfigurationCamera reports one, tunes preview focus and flash, and supplies a face detector
 * whose tracker draws on the view's graphic overlay. Camera events flow back to ICameraView as
 * preview sizes, autofocus completion and captured image bytes. setPhotoPath chooses where
 * pictures are saved, and releaseFaceDetector frees the detector most recently built by
 * getDetector.
 */
package com.selrorel.sdk.screen.selfie.take

import android.content.Context
import android.content.pm.PackageManager
import android.hardware.Camera
import android.util.Log

import com.selrorel.cwaccamera.commonsware.cwac.camera.CameraHost
import com.selrorel.cwaccamera.commonsware.cwac.camera.CameraUtils
import com.selrorel.cwaccamera.commonsware.cwac.camera.CameraView
import com.selrorel.cwaccamera.commonsware.cwac.camera.PictureTransaction
import com.selrorel.cwaccamera.commonsware.cwac.camera.SimpleCameraHost
import com.selrorel.cwaccamera.selfie.ConfigurationCamera
import com.selrorel.cwaccamera.selfie.FlashMode
import com.selrorel.cwaccamera.widget.GraphicOverlay
import com.google.android.gms.vision.Detector
import com.google.android.gms.vision.MultiProcessor
import com.google.android.gms.vision.Tracker
import com.google.android.gms.vision.face.Face
import com.google.android.gms.vision.face.FaceDetector

import java.io.File

class CameraHostImpl(private val context: Context, private val view: ICameraView) :
    SimpleCameraHost(context),
    CameraView.DetectorProvider {
    private var pictureWidth = 0
    private var photoPath = ""
    /**
     * Refilled on each adjustPreviewParameters call; empty when the camera reports no flash modes.
     */
    private var availableFlashModes: List<String> = listOf()
    /**
     * Requested mode, applied only when canUseFlash is true and the camera lists its parameter
     * value.
     */
    private var flashMode = FlashMode.Auto

    private val isFrontCamera: Boolean
    /**
     * Nullable because ConfigurationCamera may report no camera id; getCameraId then throws.
     */
    private val cameraIdentificator: Int?
    private val canUseFlash: Boolean

    /**
     * Built on the first face and then handed to every later face, so all faces share one tracker.
     */
    private var faceTracker: GraphicFaceTracker? = null
    private var faceDetector: FaceDetector? = null

    /**
     * The front camera wins whenever its id exists; only otherwise is the back camera id used,
     * which may itself be null.
     */
    init {
        val frontCameraId = ConfigurationCamera.frontCameraId
        if (frontCameraId != null) {
            isFrontCamera = true
            cameraIdentificator = frontCameraId
        } else {
            isFrontCamera = false
            cameraIdentificator = ConfigurationCamera.backCameraId
        }

        val isFlashAvailable = context.packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)
        // Flash is never used on the front camera, even when the device has a flash.
        canUseFlash = isFrontCamera.not() && isFlashAvailable
    }

    override fun adjustPreviewParameters(parameters: Camera.Parameters): Camera.Parameters {
        super.adjustPreviewParameters(parameters)

        // Autofocus is set only for the back camera and only if supported, which is why a front
        // camera can shoot without waiting for focus.
        if (!isFrontCamera
            && parameters.supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)
        ) {
            parameters.focusMode = Camera.Parameters.FOCUS_MODE_AUTO
        }

        // A null supported list becomes empty, so the flash check below fails and the flash mode
        // is left untouched.
        availableFlashModes = parameters.supportedFlashModes ?: emptyList()
        if (canUseFlash && availableFlashModes.contains(flashMode.cameraParameterValue)) {
            parameters.flashMode = flashMode.cameraParameterValue
        }

        val pictureHeight = parameters.previewSize.height
        val previewWidth = parameters.previewSize.width

        pictureWidth = CameraUtils.getLargestPictureSize(this, parameters).height

        pictureWidth = parameters.pictureSize.height
        val isFront = if (isFrontCamera) 1 else 0
        // The view receives preview width, preview height and 1 for front or 0 for back, e.g.
        // 1280, 720, 1 for a front camera.
        view.onPreviewParamsChanged(previewWidth, pictureHeight, isFront)

        return parameters
    }

    override fun onAutoFocus(success: Boolean, camera: Camera) {
        super.onAutoFocus(success, camera)

        view.onAutoFocus()
    }

    /**
     * Single-shot mode means the preview stops after each picture is taken.
     */
    override fun useSingleShotMode() = true

    override fun maxPictureCleanupHeapUsage() = 0f

    override fun scanSavedImage() = true

    /**
     * Pictures use the largest size CameraUtils picks for these parameters, regardless of the
     * transaction.
     */
    override fun getPictureSize(xact: PictureTransaction, parameters: Camera.Parameters): Camera.Size {
        return CameraUtils.getLargestPictureSize(this, parameters)
    }

    fun setPhotoPath(photoPath: String) {
        this.photoPath = photoPath
    }

    override fun getPhotoPath(): File {
        // Wraps whatever setPhotoPath last stored, so set the path before a picture is saved.
        return File(photoPath)
    }

    override fun getCameraId(): Int {
        // Fails loudly rather than opening an arbitrary camera when no id was found.
        return cameraIdentificator ?: throw IllegalStateException("Camera ID can't be null")
    }

    override fun getRecordingHint() = CameraHost.RecordingHint.STILL_ONLY

    /**
     * Full-bleed preview fills the whole view, cropping the preview as needed.
     */
    override fun useFullBleedPreview() = true

    override fun getDetector(): Detector<*> {
        // Each call builds a new detector, and its processor creates one face tracker per detected
        // face through GraphicFaceTrackerFactory.
        val detector = ConfigurationCamera.getFaceDetector(context)
        val processor = MultiProcessor.Builder(GraphicFaceTrackerFactory(view.getGraphicOverlay(), isFrontCamera, view))
            .build()
        detector.setProcessor(processor)

        if (detector.isOperational) {
            Log.d(TAG, "Detector should work")
        } else {
            Log.d(TAG, "Detector doesn't work")
        }

        // Only this latest detector is kept for releaseFaceDetector.
        faceDetector = detector

        return detector
    }

    override fun saveImage(xact: PictureTransaction, image: ByteArray) {
        // The superclass saves the image first, then the view gets the raw bytes.
        super.saveImage(xact, image)

        view.onImageCaptured(image)
    }

    fun releaseFaceDetector() {
        faceDetector?.release()
    }

    /**
     * Matches the focus rule above: the front camera has no autofocus step to wait for.
     */
    fun canMakePhotoImmediately() = isFrontCamera

    private inner class GraphicFaceTrackerFactory(
        private val graphicOverlay: GraphicOverlay,
        private val frontCamera: Boolean,
        private val cameraView: ICameraView,
    ) : MultiProcessor.Factory<Face> {
        override fun create(face: Face): Tracker<Face> {
            // The inner return exits create directly, so a cached tracker is returned and the run
            // block is reached only when none exists yet.
            return faceTracker?.also {
                return it
            } ?: run {
                return GraphicFaceTracker(graphicOverlay, frontCamera, cameraView).also {
                    faceTracker = it
                }
            }
        }
    }

    companion object {
        val TAG: String = CameraHostImpl::class.java.simpleName
    }
}
