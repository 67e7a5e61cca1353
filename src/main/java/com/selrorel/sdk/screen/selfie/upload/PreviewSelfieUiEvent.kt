/*
 * The selfie preview screen emits three user actions: upload, retake and back.
 */
package com.selrorel.sdk.screen.selfie.upload

sealed class PreviewSelfieUiEvent {
    object UploadClicked : PreviewSelfieUiEvent()
    object RetakeSelfieClicked : PreviewSelfieUiEvent()
    object OnBackPressed : PreviewSelfieUiEvent()
}
