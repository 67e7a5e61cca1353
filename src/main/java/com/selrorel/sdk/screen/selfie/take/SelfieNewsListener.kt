/*
 * Turns one-off News from the selfie store into calls on the take-selfie view. Each value clears
 * the message, drives the camera, or shows a string resource, and as an RxJava Consumer it runs
 * once per value it is handed.
 */
package com.selrorel.sdk.screen.selfie.take

import com.selrorel.sdk.R
import com.selrorel.sdk.screen.selfie.SelfieTakerStore.News
import io.reactivex.functions.Consumer

class SelfieNewsListener(private val view: ITakeSelfieView) : Consumer<News> {
    override fun accept(news: News) {
        when (news) {
            News.TakePhoto -> {
                // The old message is cleared before capture so no stale hint stays on screen
                // during the shot.
                view.clearMessage()
                view.takePhoto()
            }
            News.ClearError -> view.clearMessage()
            News.ResetCamera -> {
                // After the camera is reset, a lighting hint replaces whatever message was
                // showing.
                view.resetCamera()
                view.showMessage(R.string.fsof_sdk__selfie_take__please_turn_on_the_lights_title)
            }
            News.PhotoProcessingError -> view.showMessage(R.string.fsof_sdk__selfie_take__can_not_make_photo_error)
            News.FileCreationError -> view.showMessage(R.string.fsof_sdk__selfie_take__cant_create_file_for_selfie)
            News.SwitchedToManualMode -> view.showMessage(R.string.fsof_sdk__selfie_take__problems_with_selfie_title)
            News.NoFaceInFrameError -> view.showMessage(R.string.fsof_sdk__selfie_take__put_face_in_frame_title)
            News.BadEyeDistanceError -> view.showMessage(R.string.fsof_sdk__selfie_take__please_move_you_face_closer_title)
            News.BadFaceRotationError -> view.showMessage(R.string.fsof_sdk__selfie_take__please_keep_your_face_strait_title)
            News.FaceAreaTooLargeError -> view.showMessage(R.string.fsof_sdk__selfie_take__move_further_away_face_in_frame_title)
        }
    }
}
