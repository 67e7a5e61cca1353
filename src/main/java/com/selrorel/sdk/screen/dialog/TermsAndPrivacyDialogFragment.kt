/*
 * Full-screen dialog that shows one legal page (terms of use, privacy policy, cookie settings or
 * service providers) in a WebView. The mode int, stored in the arguments by newInstance, picks
 * both the toolbar title and the URL from the injected provider. Legal links inside the page open
 * another such dialog nested in this one's child fragment manager. Page loading drives the base
 * dialog's loading indicator.
 */
package com.selrorel.sdk.screen.dialog

import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.webkit.WebView

import androidx.annotation.IntDef
import androidx.fragment.app.FragmentManager

import com.selrorel.core.rest.client.ExtraLinksUrlProvider
import com.selrorel.sdk.R
import com.selrorel.sdk.extensions.putIntBuild
import com.selrorel.sdk.view.base.BaseDialogFragment
import com.selrorel.sdk.view.custom.LegalWebViewClient
import com.selrorel.widget.CenterTitleToolbar

import javax.inject.Inject

import kotlin.annotation.AnnotationRetention

class TermsAndPrivacyDialogFragment : BaseDialogFragment() {

    /**
     * Must be set before setupUI runs, since initContentText reads it and an uninitialized
     * lateinit property throws.
     */
    @Inject
    lateinit var extraLinksUrlProvider: ExtraLinksUrlProvider

    override fun getLayoutResourceId() = R.layout.fsof_sdk__registration__terms_and_privacy_dialog_fragment

    override fun setupUI() {
        super.setupUI()
        val args = arguments
        // Without arguments nothing is set up and the dialog closes at once. A bundle lacking the
        // key gives 0, which is TERMS_OF_USE.
        if (args != null) {
            val mode = args.getInt(ARG_MODE)
            initToolbar(mode)
            initContentText(mode)
            setTransparentStatusAndNavigation()
        } else {
            dismiss()
        }
    }

    private fun initToolbar(@Mode mode: Int) {
        // Any value outside the four modes falls back to the service providers title, matching the
        // URL fallback in initContentText.
        val title: Int =
            when (mode) {
                TERMS_OF_USE -> R.string.fsof_sdk__terms_of_use__title
                PRIVACY_POLICY -> R.string.fsof_sdk__privacy_policy__title
                COOKIE_SETTINGS -> R.string.fsof_sdk__cookie_settings__title
                SERVICE_PROVIDERS -> R.string.fsof_sdk__service_providers__title
                else -> R.string.fsof_sdk__service_providers__title
            }
        requireView().findViewById<CenterTitleToolbar>(R.id.toolbar).setTitle(title)
        requireView().findViewById<CenterTitleToolbar>(R.id.toolbar).setNavigationIcon(R.drawable.fsof_sdk__ic_arrow_left_white)
        requireView().findViewById<CenterTitleToolbar>(R.id.toolbar).setNavigationOnClickListener { dismiss() }
    }

    private fun initContentText(@Mode mode: Int) {
        val url: String =
            when (mode) {
                TERMS_OF_USE -> extraLinksUrlProvider.getTermsOfUseUrl()
                PRIVACY_POLICY -> extraLinksUrlProvider.getPrivacyPolicyUrl()
                COOKIE_SETTINGS -> extraLinksUrlProvider.getCookieSettingsUrl()
                SERVICE_PROVIDERS -> extraLinksUrlProvider.getServiceProvidersUrl()
                else -> extraLinksUrlProvider.getServiceProvidersUrl()
            }
        // Zoom controls are off and JavaScript is on. The background is transparent so the dialog
        // backdrop shows through, and rendering is forced into a software layer.
        requireView().findViewById<WebView>(R.id.webView).settings.builtInZoomControls = false
        requireView().findViewById<WebView>(R.id.webView).settings.javaScriptEnabled = true
        requireView().findViewById<WebView>(R.id.webView).setBackgroundColor(Color.TRANSPARENT)
        requireView().findViewById<WebView>(R.id.webView).setLayerType(WebView.LAYER_TYPE_SOFTWARE, null)
        requireView().findViewById<WebView>(R.id.webView).loadUrl(url)
        // The client routes the page's legal-link and loading callbacks back into this fragment.
        requireView().findViewById<WebView>(R.id.webView).webViewClient = object : LegalWebViewClient() {

            override fun showLegalDialog(@Mode mode: Int) {
                // Passes the child fragment manager, so the new dialog nests inside this one
                // instead of replacing it.
                TermsAndPrivacyDialogFragment.showLegalDialog(mode, childFragmentManager)
            }

            override fun hideLoading() {
                this@TermsAndPrivacyDialogFragment.hideLoading()
            }

            override fun showLoading() {
                this@TermsAndPrivacyDialogFragment.showLoading()
            }

            // Does not call the superclass version. Each page start shows the loader and makes the
            // WebView invisible, which keeps its layout space.
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                showLoading()
                requireView().findViewById<WebView>(R.id.webView).visibility = View.INVISIBLE
            }
        }
    }

    /**
     * Source-only retention: the annotation lets lint check mode arguments and does not exist at
     * runtime.
     */
    @IntDef(TERMS_OF_USE, PRIVACY_POLICY, SERVICE_PROVIDERS, COOKIE_SETTINGS)
    @Retention(AnnotationRetention.SOURCE)
    annotation class Mode

    companion object {

        const val TERMS_OF_USE = 0
        const val PRIVACY_POLICY = 1
        const val SERVICE_PROVIDERS = 2
        const val COOKIE_SETTINGS = 3

        private const val ARG_MODE = "TermsAndPrivacyDialogFragment.ARG_MODE"

        fun newInstance(@Mode mode: Int): TermsAndPrivacyDialogFragment {
            val fragment = TermsAndPrivacyDialogFragment()
            fragment.arguments = Bundle().putIntBuild(ARG_MODE, mode)
            return fragment
        }

        /**
         * Builds a fresh dialog for the mode and shows it untagged on the given manager.
         */
        fun showLegalDialog(@Mode mode: Int, fragmentManager: FragmentManager) =
            newInstance(mode).show(fragmentManager, null)
    }
}
