/*
 * Preview screen state: the selfie image file path and a loading flag.
 */
package com.selrorel.sdk.screen.selfie.upload

data class PreviewSelfieViewModel(
    val filePath: String,
    val isLoading: Boolean,
)
