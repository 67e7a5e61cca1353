/*
 * Follows one face from the Mobile Vision face detector and turns each detection into suitability
 * flags for the camera screen: head rotation, face and eye size, fit inside the guide frame and
 * centring. onNewItem caches the guide frame bounds and computes preview-to-view scale factors.
 * Later onUpdate calls use them to map face coordinates into view pixels, mirroring X for the
 * front camera. Flags are reported through ICameraView only when exactly one face is detected,
 * while onMissing and onDone report the face as gone. In debug mode a FaceGraphic is also drawn on
 * the overlay.
 */
package com.selrorel.sdk.screen.selfie.take

import android.graphics.PointF

import com.selrorel.cwaccamera.selfie.ConfigurationCamera
import com.selrorel.cwaccamera.widget.FaceGraphic
import com.selrorel.cwaccamera.widget.GraphicOverlay
import com.google.android.gms.vision.Detector
import com.google.android.gms.vision.Tracker
import com.google.android.gms.vision.face.Face
import com.google.android.gms.vision.face.Landmark

import kotlin.math.abs
import kotlin.math.max
import kotlin.math.pow
import kotlin.math.sqrt

class GraphicFaceTracker(
        overlay: GraphicOverlay,
        private val frontCamera: Boolean,
        private val cameraView: ICameraView
) : Tracker<Face>() {

    /**
     * Guide frame rectangle in the same coordinates as the scaled face values; width and height
     * are derived, so right below left or bottom above top gives a negative size.
     */
    data class FrameFaceConfig(val left: Int,
                               val top: Int,
                               val right: Int,
                               val bottom: Int) {
        val width: Int
            get() = right - left

        val height: Int
            get() = bottom - top
    }

    private var overlay: GraphicOverlay? = null
    private var faceGraphic: FaceGraphic? = null

    /**
     * These view and frame values are filled only by calculateFrameRect in onNewItem; before that
     * they are 0, so every scaled or mirrored value is 0 as well.
     */
    private var viewWidth = 0
    private var viewHeight = 0
    private var frameLeft = 0
    private var frameRight = 0
    private var frameTop = 0
    private var frameBottom = 0

    /**
     * Preview-to-view ratios; for example a 720-wide preview shown in a 1080-wide view gives
     * widthScaleFactor 1.5.
     */
    private var widthScaleFactor = 0f
    private var heightScaleFactor = 0f

    /**
     * Overlay and graphic are kept only in debug mode; otherwise they stay null and the ?. calls
     * below do nothing.
     */
    init {
        if (ConfigurationCamera.isFaceTrackingDebugModeOn) {
            this.overlay = overlay
            faceGraphic = FaceGraphic(overlay)
        }
    }

    /**
     * Runs when the detector starts tracking a new face: it notifies the view, then refreshes the
     * frame bounds and scale factors before any onUpdate for this face uses them.
     */
    override fun onNewItem(faceId: Int, item: Face?) {
        cameraView.onNewFaceFound()
        calculateFrameRect()

        if (ConfigurationCamera.isFaceTrackingDebugModeOn) {
            faceGraphic?.apply {
                setFrameLeft(frameLeft)
                setFrameRight(frameRight)
                setFrameBottom(frameBottom)
                setFrameTop(frameTop)
            }
        }
    }

    override fun onUpdate(detectionResults: Detector.Detections<Face>, face: Face) {
        if (ConfigurationCamera.isFaceTrackingDebugModeOn) {
            // Clearing first keeps only the current face graphic on the overlay.
            overlay?.clear()

            faceGraphic?.run {
                setId(face.id)
                updateFace(face)
                overlay?.add(this)
            }
        }

        // Zero or several faces count as not in frame, and the other flags are not re-sent, so the
        // view keeps their last values.
        if (detectionResults.detectedItems.size() != 1) {
            cameraView.onFaceInFrameUpdated(false)
        } else {
            processingFace(face)
        }
    }

    private fun processingFace(face: Face) {
        // Both roll (eulerZ) and yaw (eulerY) must be within 15 degrees either way, bounds
        // included.
        cameraView.onFaceRotationUpdated(abs(face.eulerZ) <= 15 && abs(face.eulerY) <= 15)

        cameraView.onEyeDistanceUpdated(!isTooSmallFace(face))
        cameraView.onFaceSizeUpdated(isFaceNotTooLarge(face))
        cameraView.onFaceInFrameUpdated(isFaceInFrame(face))
    }

    /**
     * Face width and height are only scaled to view size, never mirrored, before they are
     * compared with the frame.
     */
    private fun isFaceNotTooLarge(face: Face): Boolean = scaleX(face.width) <= frameRight - frameLeft &&
            translateY(face.height) <= frameBottom - frameTop

    /**
     * Compares the face centre, mapped to view pixels, with the frame position from cameraView;
     * the centre must lie strictly within a quarter of the frame width and height of it. For a
     * 400-wide frame at x 540, the centre x must fall between 440 and 640, exclusive.
     */
    private fun isFaceInFrame(face: Face): Boolean {
        val position = face.position
        val facePositionX = translateX(position.x + face.width / 2.0f)
        val facePositionY = translateY(position.y + face.height / 2.0f)

        val (framePositionX, framePositionY) = cameraView.getFramePosition()
        val frameFaceConfig = cameraView.getFrameFaceConfig()
        val allowedSizeVertical = frameFaceConfig.height / 4
        val allowedSizeHorizontal = frameFaceConfig.width / 4

        return (facePositionX < (framePositionX + allowedSizeHorizontal) && facePositionX > (framePositionX - allowedSizeHorizontal)) &&
                (facePositionY < (framePositionY + allowedSizeVertical) && facePositionY > (framePositionY - allowedSizeVertical))
    }

    /**
     * Too small if the scaled face width is under 80% of the frame width, or if both eyes are
     * found and their distance is under the larger of 80 and 17% of the frame width. For a
     * 500-wide frame: minimum face width 400, minimum eye distance max(80, 85) = 85.
     */
    private fun isTooSmallFace(face: Face): Boolean {
        val minimumFaceProportion = 0.8f
        val minimumBoundProportion = 0.17f
        val minimumBoundLength = 80

        val photoFrameWidth = cameraView.getFrameFaceConfig().width.toFloat()

        val minimumBound = max(minimumBoundLength, (photoFrameWidth * minimumBoundProportion).toInt())
        val minimumFaceWidth = photoFrameWidth * minimumFaceProportion
        val faceWidth = face.width * widthScaleFactor
        val eyeDistance = getEyeDistance(face)

        return faceWidth < minimumFaceWidth || (eyeDistance != null && minimumBound > eyeDistance)
    }

    /**
     * Returns null unless both eye landmarks are present, in which case only the width test in
     * isTooSmallFace applies; if a type repeats, its last landmark wins.
     */
    private fun getEyeDistance(face: Face): Int? {
        var leftEyePos: PointF? = null
        var rightEyePos: PointF? = null
        face.landmarks.forEach {
            when (it.type) {
                Landmark.LEFT_EYE -> {
                    val position = it.position
                    leftEyePos = translate(position)
                }
                Landmark.RIGHT_EYE -> {
                    val position = it.position
                    rightEyePos = translate(position)
                }
            }
        }
        // The distance is taken between points that are already scaled to view size.
        return if (leftEyePos != null && rightEyePos != null) {
            getDistance(leftEyePos!!, rightEyePos!!).toInt()
        } else {
            null
        }
    }

    /**
     * Euclidean distance; points 30 apart in x and 40 apart in y give 50.
     */
    private fun getDistance(firstPoint: PointF, secondPoint: PointF): Float {
        return sqrt((secondPoint.x - firstPoint.x).toDouble().pow(2.0).toFloat() +
                (secondPoint.y - firstPoint.y).toDouble().pow(2.0).toFloat())
    }

    override fun onMissing(detectionResults: Detector.Detections<Face>?) {
        cameraView.onFaceGone()

        if (ConfigurationCamera.isFaceTrackingDebugModeOn) {
            faceGraphic?.setMissing()
        }
    }

    /**
     * Same reaction as onMissing: the face is reported gone and the debug graphic is marked
     * missing.
     */
    override fun onDone() {
        cameraView.onFaceGone()

        if (ConfigurationCamera.isFaceTrackingDebugModeOn) {
            faceGraphic?.setMissing()
        }
    }

    private fun scaleX(horizontal: Float): Float {
        return horizontal * widthScaleFactor
    }

    private fun scaleY(vertical: Float): Float {
        return vertical * heightScaleFactor
    }

    /**
     * Front-camera X is mirrored across the view width: with viewWidth 1080 and scale 1.5, x 100
     * maps to 1080 - 150 = 930.
     */
    private fun translateX(x: Float): Float {
        return if (frontCamera) {
            viewWidth - scaleX(x)
        } else {
            scaleX(x)
        }
    }

    private fun translateY(y: Float): Float {
        return scaleY(y)
    }

    private fun translate(point: PointF): PointF {
        return PointF(translateX(point.x), translateY(point.y))
    }

    /**
     * Frame bounds are cached here, so isFaceNotTooLarge uses the bounds seen when the face was
     * found, while isFaceInFrame and isTooSmallFace query cameraView on every update.
     */
    private fun calculateFrameRect() {
        cameraView.getFrameFaceConfig().let {
            frameLeft = it.left
            frameRight = it.right
            frameTop = it.top
            frameBottom = it.bottom
        }

        calculateScaleFactors()
    }

    /**
     * Both pairs are read as (height, width); reading them in the other order would swap the two
     * factors.
     */
    private fun calculateScaleFactors() {
        cameraView.getPhotoContainerSize().let {
            viewHeight = it.first
            viewWidth = it.second
        }

        cameraView.getPreviewSize().let {
            val previewHeight = it.first
            val previewWidth = it.second

            widthScaleFactor = viewWidth.toFloat() / previewWidth.toFloat()
            heightScaleFactor = viewHeight.toFloat() / previewHeight.toFloat()
        }
    }
}
