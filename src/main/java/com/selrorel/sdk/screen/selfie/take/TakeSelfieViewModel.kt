/*
 * Immutable screen state: the selfie file path and whether the capture button is enabled.
 */
package com.selrorel.sdk.screen.selfie.take

data class TakeSelfieViewModel(val filePath: String, val isTakeSelfieButtonEnabled: Boolean)
