/*
 * Hosts a selfie camera screen: it shows a live preview and turns camera and face-tracking
 * callbacks into UI events for an MVI model. Bindings are set up in onCreate. setupUI then gives
 * the camera view its host, binds the shutter button and starts the preview. The watcher pushes
 * model changes for the photo path and button state back into the camera host and the button.
 * takePhoto either shoots at once or starts autofocus, and onAutoFocus then shoots. Each
 * face-tracking callback is posted to the UI thread through the activity before it becomes an
 * event.
 */
package com.selrorel.sdk.screen.selfie.take

import android.os.Bundle
import android.view.View

import com.selrorel.cwaccamera.commonsware.cwac.camera.CameraHost
import com.selrorel.cwaccamera.commonsware.cwac.camera.CameraHostProvider
import com.selrorel.cwaccamera.selfie.ConfigurationCamera
import com.selrorel.cwaccamera.widget.GraphicOverlay
import com.selrorel.sdk.R
import com.selrorel.sdk.mvi.ModelWatcher
import com.selrorel.sdk.mvi.bindings.Bindings
import com.selrorel.sdk.view.base.BaseScreenMviFragment
import com.jakewharton.rxbinding3.view.clicks
import kotlinx.android.synthetic.main.fsof_sdk__selfie__take_fragment.*

class CommonSelfieTakerFragment(private val bindings: Bindings<CommonSelfieTakerFragment>) :
    BaseScreenMviFragment<TakeSelfieUiEvent, TakeSelfieViewModel>(),
    CameraHostProvider,
    ICameraView,
    ITakeSelfieView {

    override fun getLayoutResourceId(): Int =
            R.layout.fsof_sdk__selfie__take_fragment

    // Lazy, so requireContext runs only on first use, when the fragment is attached. That first
    // use is getCameraHost in setupUI or a watcher callback.
    private val cameraHostImpl by lazy {
        CameraHostImpl(requireContext(), this)
    }

    override val watcher: ModelWatcher<TakeSelfieViewModel> = ModelWatcher.Builder<TakeSelfieViewModel>().apply {
        (TakeSelfieViewModel::filePath) {
            // Model updates can arrive before the view exists or after the fragment is detached.
            // The guard skips them then, and nothing re-applies a skipped value later.
            if (isViewCreated && isAdded) cameraHostImpl.setPhotoPath(it)
        }
        (TakeSelfieViewModel::isTakeSelfieButtonEnabled) {
            if (isViewCreated && isAdded) takeSelfieBtn.isEnabled = it
        }
    }.build()

    // Preview size cache, 0 until onPreviewParamsChanged runs, so getPreviewSize returns (0, 0)
    // before the first call.
    private var previewWidth: Int = 0
    private var previewHeight: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        bindings.setup(this)
    }

    override fun setupUI(view: View) {
        super.setupUI(view)

        // The host must be set before initPreview so the camera view has its configuration and
        // callbacks.
        cameraView.setHost(cameraHost)
        takeSelfieBtn.clicks().bindTo { TakeSelfieUiEvent.TakeSelfieClicked }
        if (ConfigurationCamera.isFaceTrackingDebugModeOn) {
            faceOverlay.visibility = View.VISIBLE
        }

        // Starts the preview with the camera view's current width and height.
        cameraView.initPreview(cameraView.width, cameraView.height)
    }

    override fun onResume() {
        super.onResume()
        cameraView.onResume()
    }

    override fun onPause() {
        super.onPause()
        cameraView.onPause()
        // The face detector is released together with the camera. onResume does not recreate it
        // here.
        cameraHostImpl.releaseFaceDetector()
    }

    override fun takePhoto() {
        // In the immediate branch, the tap is silently ignored when the preview is not running.
        if (cameraHostImpl.canMakePhotoImmediately()) {
            if (cameraView.isInPreview) {
                cameraView.takePicture(false, true)
            }
        } else {
            // The picture is taken from onAutoFocus once focusing is done
            cameraView.autoFocus()
        }
    }

    override fun showMessage(resId: Int) {
        titleTextView.setText(resId)
    }

    override fun clearMessage() {
        titleTextView.text = null
    }

    override fun getCameraHost(): CameraHost = cameraHostImpl


    override fun onImageCaptured(image: ByteArray) {
        // With no activity attached, the captured image is dropped and no PhotoTaken event is
        // sent.
        activity?.runOnUiThread {
            onNextUiEvent(TakeSelfieUiEvent.PhotoTaken(image))
        }
    }

    override fun getFrameFaceConfig(): GraphicFaceTracker.FrameFaceConfig {
        return GraphicFaceTracker.FrameFaceConfig(
            frameImageView.left,
            frameImageView.top,
            frameImageView.right,
            frameImageView.bottom
        )
    }

    override fun getPhotoContainerSize(): Pair<Int, Int> {
        // The order is height first, width second, the same as in getPreviewSize.
        return Pair(selfieContainerCl.height, selfieContainerCl.width)
    }

    override fun onEyeDistanceUpdated(eyeDistanceSuitable: Boolean) {
        activity?.runOnUiThread { onNextUiEvent(TakeSelfieUiEvent.EyeDistanceUpdated(eyeDistanceSuitable)) }
    }

    override fun onFaceSizeUpdated(faceSizeSuitable: Boolean) {
        activity?.runOnUiThread { onNextUiEvent(TakeSelfieUiEvent.FaceSizeUpdated(faceSizeSuitable)) }

    }

    override fun onFaceInFrameUpdated(faceInFrame: Boolean) {
        activity?.runOnUiThread { onNextUiEvent(TakeSelfieUiEvent.FaceInFrameUpdated(faceInFrame)) }

    }

    override fun onFaceGone() {
        activity?.runOnUiThread { onNextUiEvent(TakeSelfieUiEvent.FaceGone) }
    }

    override fun onFaceRotationUpdated(faceRotationSuitable: Boolean) {
        activity?.runOnUiThread { onNextUiEvent(TakeSelfieUiEvent.FaceRotationUpdated(faceRotationSuitable)) }

    }

    override fun onNewFaceFound() {
        activity?.runOnUiThread { onNextUiEvent(TakeSelfieUiEvent.NewFaceFound) }

    }

    // Parameters arrive height first, but the overlay receives width first. clear removes graphics
    // drawn for the old preview geometry.
    override fun onPreviewParamsChanged(
        previewHeight: Int,
        previewWidth: Int,
        facing: Int
    ) {
        this.previewWidth = previewWidth
        this.previewHeight = previewHeight
        faceOverlay.setCameraInfo(previewWidth, previewHeight, facing)
        faceOverlay.clear()
    }

    override fun getGraphicOverlay(): GraphicOverlay {
        return faceOverlay
    }

    override fun getPreviewSize(): Pair<Int, Int> {
        return Pair(first = previewHeight, second = previewWidth)
    }

    override fun onAutoFocus() {
        if (cameraView.isInPreview) {
            cameraView.takePicture(false, true)
        }
    }

    // A pause and resume cycle restarts the camera, then the preview is rebuilt at the view's
    // current size, the same as in setupUI.
    override fun resetCamera() {
        cameraView.onPause()
        cameraView.onResume()
        cameraView.initPreview(cameraView.width, cameraView.height)
    }

    override fun getFramePosition(): Pair<Int, Int> {
        return cameraView.getCameraCenter()
    }
}
