/*
 * Contract between the face tracker and the camera screen: the tracker pushes found and gone
 * events and per-check suitability flags. It also pulls container and preview sizes, read as
 * (height, width), the guide frame rectangle, the frame position the face centre is compared with,
 * and the overlay.
 */
package com.selrorel.sdk.screen.selfie.take

import com.selrorel.cwaccamera.widget.GraphicOverlay

interface ICameraView {
    fun onNewFaceFound()
    fun onFaceGone()

    fun onFaceRotationUpdated(faceRotationSuitable: Boolean)

    fun onEyeDistanceUpdated(eyeDistanceSuitable: Boolean)
    fun onFaceSizeUpdated(faceSizeSuitable: Boolean)
    fun onFaceInFrameUpdated(faceInFrame: Boolean)

    fun onPreviewParamsChanged(previewHeight: Int, previewWidth: Int, facing: Int)
    fun onImageCaptured(image: ByteArray)
    fun onAutoFocus()

    fun getPhotoContainerSize(): Pair<Int, Int>
    fun getPreviewSize(): Pair<Int, Int>

    fun getFrameFaceConfig(): GraphicFaceTracker.FrameFaceConfig
    fun getFramePosition(): Pair<Int, Int>
    fun getGraphicOverlay(): GraphicOverlay
}
