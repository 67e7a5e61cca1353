/*
 * Shows a captured selfie with retake and upload buttons, and on creation hands itself to the
 * injected bindings, which connect it to the stores. The watcher renders the view model: the image
 * comes from filePath, and isLoading shows or hides progress through the two listeners the host
 * passes in.
 */
package com.selrorel.sdk.screen.selfie.upload

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import com.selrorel.sdk.R
import com.selrorel.sdk.mvi.ModelWatcher
import com.selrorel.sdk.mvi.bindings.Bindings
import com.selrorel.sdk.tools.utils.ImageUtils
import com.selrorel.sdk.view.base.BaseScreenMviFragment
import com.jakewharton.rxbinding3.view.clicks

class CommonSelfiePreviewFragment(
    val bindings: Bindings<CommonSelfiePreviewFragment>,
    private val showProgressListener: () -> Unit,
    private val hideProgressListener: () -> Unit,
) :
    BaseScreenMviFragment<PreviewSelfieUiEvent, PreviewSelfieViewModel>() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Passes this instance to the bindings, which bind its UI events and view model to the
        // selfie and onboarding stores.
        bindings.setup(this)
    }

    override val watcher: ModelWatcher<PreviewSelfieViewModel> = ModelWatcher.Builder<PreviewSelfieViewModel>().apply {
        // Loads the file through ImageUtils.getRotatedBitmap into the image view; requireView
        // throws if the fragment has no view yet, so this callback needs the view to exist when it
        // runs.
        PreviewSelfieViewModel::filePath { filePath ->
            requireView().findViewById<ImageView>(R.id.selfieImageView)
                .setImageBitmap(ImageUtils.getRotatedBitmap(filePath))
        }
        // The fragment does not draw its own progress indicator: true calls the host's show
        // listener and false calls the hide listener.
        PreviewSelfieViewModel::isLoading { isLoading ->
            if (isLoading) {
                showProgressListener.invoke()
            } else {
                hideProgressListener.invoke()
            }
        }
    }.build()

    override fun setupUI(view: View) {
        super.setupUI(view)

        // Each button's clicks map to one fixed event; retake sends the same wish downstream as a
        // back press.
        bindTo(
            requireView().findViewById<Button>(R.id.retakeSelfieBtn).clicks()
        ) { PreviewSelfieUiEvent.RetakeSelfieClicked }

        bindTo(
            requireView().findViewById<Button>(R.id.uploadSelfieBtn).clicks()
        ) { PreviewSelfieUiEvent.UploadClicked }
    }

    override fun getLayoutResourceId(): Int {
        return R.layout.fsof_sdk__selfie__common_preview_fragment
    }

    override fun onBackPressed(): Boolean {
        onNextUiEvent(PreviewSelfieUiEvent.OnBackPressed)

        // the back press is always consumed; it is handled as a UI event
        return true
    }
}
