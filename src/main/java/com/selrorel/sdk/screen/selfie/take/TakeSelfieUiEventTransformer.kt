/*
 * Maps each take-selfie UI event to the store Wish it requests, one to one, passing the image
 * bytes or boolean flag through unchanged.
 */
package com.selrorel.sdk.screen.selfie.take

import com.selrorel.sdk.screen.selfie.SelfieTakerStore

class TakeSelfieUiEventTransformer : (TakeSelfieUiEvent) -> SelfieTakerStore.Wish {

    /**
     * This when is an expression over a sealed class, so it must cover every subtype; a new
     * TakeSelfieUiEvent without a branch here fails to compile.
     */
    override fun invoke(event: TakeSelfieUiEvent): SelfieTakerStore.Wish = when (event) {

        TakeSelfieUiEvent.NewFaceFound -> SelfieTakerStore.Wish.SetNewFaceFound

        TakeSelfieUiEvent.FaceGone -> SelfieTakerStore.Wish.SetFaceIsGone

        // A click carries no data; the captured image reaches the store later through PhotoTaken
        // and ProcessPhoto.
        TakeSelfieUiEvent.TakeSelfieClicked -> SelfieTakerStore.Wish.TakePhoto

        is TakeSelfieUiEvent.PhotoTaken -> SelfieTakerStore.Wish.ProcessPhoto(event.image)

        is TakeSelfieUiEvent.FaceInFrameUpdated -> SelfieTakerStore.Wish.SetFaceInFrame(event.isInFrame)
        is TakeSelfieUiEvent.EyeDistanceUpdated -> SelfieTakerStore.Wish.SetEyeDistance(event.isSuitable)
        is TakeSelfieUiEvent.FaceRotationUpdated -> SelfieTakerStore.Wish.SetFaceRotation(event.isSuitable)
        is TakeSelfieUiEvent.FaceSizeUpdated -> SelfieTakerStore.Wish.FaceAreaUpdated(event.isSuitable)

    }
}
