/*
 * Events the take-selfie screen reports: a captured image, boolean results of face checks, and
 * data-free face and click signals.
 */
package com.selrorel.sdk.screen.selfie.take

sealed class TakeSelfieUiEvent {
    /**
     * As a data class over a ByteArray, its equals and hashCode compare the array by reference,
     * not by content.
     */
    data class PhotoTaken(val image: ByteArray) : TakeSelfieUiEvent()

    data class FaceInFrameUpdated(val isInFrame: Boolean) : TakeSelfieUiEvent()
    data class EyeDistanceUpdated(val isSuitable: Boolean) : TakeSelfieUiEvent()
    data class FaceRotationUpdated(val isSuitable: Boolean) : TakeSelfieUiEvent()
    data class FaceSizeUpdated(val isSuitable: Boolean) : TakeSelfieUiEvent()

    object NewFaceFound : TakeSelfieUiEvent()
    object FaceGone : TakeSelfieUiEvent()
    object TakeSelfieClicked : TakeSelfieUiEvent()

}
