/*
 * Runs the consent step of sign-up: the view model supplies legal data, and this screen switches
 * between content, error and progress views as that data loads. The checkbox writes its state
 * straight into the model's gdprAccepted field, and the sign-up button later reads it to send the
 * consent choice. The result of that request goes to the shared auth result handler inherited from
 * the base fragment. model.init must run before signUp, because it creates the workflow that
 * signUp and the result handler use.
 */
package com.belrelia.sdk.ui.content.auth.signup.gdpr

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.constraintlayout.widget.Group
import com.belrelia.sdk.ui.R
import com.belrelia.sdk.ui.base.utils.getNavController
import com.belrelia.sdk.ui.base.utils.getViewModel
import com.belrelia.sdk.ui.base.utils.observe
import com.belrelia.sdk.ui.base.utils.observeLater
import com.belrelia.sdk.ui.base.utils.ext.makeVisibleOrGone
import com.belrelia.sdk.ui.base.utils.ext.makeVisibleOrInvisible
import com.belrelia.sdk.ui.base.utils.ext.setWithUrlHandling
import com.belrelia.sdk.ui.base.utils.widgets.LinkTextView
import com.belrelia.sdk.ui.content.auth.base.BaseAuthFragment
import com.belrelia.sdk.ui.content.other.WebPageViewModel
import com.belrelia.sdk.ui.template.AXSBanner

class GDPRAgreementFragment : BaseAuthFragment() {
    private val model by lazy { getViewModel(GDPRAgreementViewModel::class, null) }

    init {
        configureFragment {
            layout = R.layout.axs_auth_gdpr_agreement_fragment
            title = R.string.axs_gdpr_agreement_title
            botBarVisible = false
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Clones the flow into workflow on every view creation, so a recreated view starts from a
        // fresh copy instead of one changed by an earlier attempt.
        model.init()

        requireView().findViewById<Button>(R.id.axsGdprAgreementSignUpBtn).setOnClickListener {
            model.signUp()
        }
        requireView().findViewById<CheckBox>(R.id.axsGdprAcceptedCheckbox)
            .setOnCheckedChangeListener { _, isChecked ->
                model.gdprAccepted.value = isChecked
            }
        requireView().findViewById<Button>(R.id.axsLoadableScreenReloadBtn).setOnClickListener {
            model.reloadLegals()
        }

        // The three states never overlap: while loading, only the progress bar shows; once loaded
        // with data, only the content shows; once loaded without data, only the error group with
        // its reload button shows.
        model.legals.observe(this) { legals ->
            requireView().findViewById<LinearLayout>(R.id.axsGdprAgreementContent).makeVisibleOrGone(!legals.isLoading && legals.data != null)
            requireView().findViewById<Group>(R.id.axsLoadableScreenErrorGroup).makeVisibleOrGone(!legals.isLoading && legals.data == null)
            requireView().findViewById<ProgressBar>(R.id.axsLoadableScreenProgress).makeVisibleOrGone(legals.isLoading)

            if (!legals.isLoading && legals.data != null) {
                // The description text gets the regional web URL and the privacy URL. Tapping a
                // link opens the web page screen for the URL that was tapped.
                requireView().findViewById<LinkTextView>(R.id.axsGdprDescription)
                    .setWithUrlHandling(
                        this,
                        getString(
                            R.string.axs_gdpr_agreement_description,
                            model.axsUrl,
                            legals.data!!.privacyUrl
                        )
                    ) {
                        getNavController().navigate(
                            R.id.action_gdpr_agreement_to_web_page,
                            WebPageViewModel(it, "", true)
                        )
                    }
            }
        }

        // While the sign-up request runs, the touch blocker covers the screen. The button turns
        // invisible rather than gone, so the progress bar takes its place without moving the
        // layout.
        model.loader.observeLater(this) { loader ->
            requireView().findViewById<View>(R.id.axsGdprAgreementTouchBlocker).makeVisibleOrGone(loader.isLoading)
            requireView().findViewById<Button>(R.id.axsGdprAgreementSignUpBtn).makeVisibleOrInvisible(!loader.isLoading)
            requireView().findViewById<ProgressBar>(R.id.axsGdprAgreementProgress).makeVisibleOrInvisible(loader.isLoading)
            if (!loader.isLoading && loader.data != null) {
                // The warning banner lambda is handed to processAuthResult together with the
                // workflow and the loaded legal data, which decide what happens after sign-up.
                processAuthResult(model, loader.data!!, model.workflow, model.legals.data) {
                    requireView().findViewById<AXSBanner>(R.id.axsGdprAgreementBanner)
                        .icon(R.drawable.axs_ic_toolbar_close)
                        .message(
                            AXSBanner.Type.Warning,
                            R.string.axs_app_unknown_error_action_close
                        ).show()
                }
            }
        }
    }
}
