/*
 * Builds the screen's view model from store state, copying the file path and computing whether the
 * button is enabled.
 */
package com.selrorel.sdk.screen.selfie.take

import com.selrorel.sdk.screen.selfie.SelfieTakerStore

class ViewModelTransformer : (SelfieTakerStore.State) -> TakeSelfieViewModel {
    override fun invoke(state: SelfieTakerStore.State): TakeSelfieViewModel {
        // Any one condition is enough: manual mode alone enables the button even when
        // canMakeSelfie() is false.
        val takeSelfieButtonEnabled =
            state.isInManualMode || state.isLockTimerInProgress || state.canMakeSelfie()
        return TakeSelfieViewModel(state.filePath, takeSelfieButtonEnabled)
    }
}
