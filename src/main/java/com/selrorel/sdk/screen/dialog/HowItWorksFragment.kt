/*
 * Screen explaining how the service works. It has a toolbar title and two tappable texts that open
 * the terms of use or the privacy policy in a dialog.
 */
package com.selrorel.sdk.screen.dialog

import android.view.View

import com.selrorel.core.presentation.navigation.NavigationBuilder
import com.selrorel.sdk.R
import com.selrorel.sdk.view.base.BaseScreenFragment
import com.selrorel.widget.HtmlTextView

class HowItWorksFragment : BaseScreenFragment() {

    override fun getLayoutResourceId() = R.layout.fsof_sdk__how_it_works_fragment

    override fun setupUI(view: View) {
        super.setupUI(view)
        requireView().findViewById<HtmlTextView>(R.id.termsTxt).setOnClickListener {
            showTermsOrPrivacyDialog(TermsAndPrivacyDialogFragment.TERMS_OF_USE)
        }
        requireView().findViewById<HtmlTextView>(R.id.privacyTxt).setOnClickListener {
            showTermsOrPrivacyDialog(TermsAndPrivacyDialogFragment.PRIVACY_POLICY)
        }
    }

    private fun showTermsOrPrivacyDialog(@TermsAndPrivacyDialogFragment.Mode mode: Int) {
        val dialog = TermsAndPrivacyDialogFragment.newInstance(mode)
        // The dialog goes to the child manager, so it belongs to this screen. Allowing state loss
        // lets a tap after state saving still show it, though the dialog may then not be restored.
        childFragmentManager.beginTransaction().add(dialog, null).commitAllowingStateLoss()
    }

    override fun buildNavigation(): NavigationBuilder = super
        .buildNavigation()
        .includeToolbar()
        .toolbarTitleRes(R.string.fsof_sdk__how_it_works__title)
}
