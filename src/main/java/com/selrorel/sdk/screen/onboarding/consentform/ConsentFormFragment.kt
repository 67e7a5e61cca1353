/*
 * Shows the consent form as a web page and sends scroll-to-end, agree and exit events to the
 * consent store through ConsentFormBindings. The fragment renders the resulting view model by
 * enabling the agree button and showing or hiding the create-account alert. Bindings are set up in
 * onCreate, and the web view, its listeners and the button streams are configured in setupUI.
 * Loading first checks connectivity, and the retry button runs that check again. Back presses step
 * back through the web view's history before they are left for the caller to handle.
 */
package com.selrorel.sdk.screen.onboarding.consentform

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import com.selrorel.core.rest.client.ExtraLinksUrlProvider
import com.selrorel.core.util.AppUtils
import com.selrorel.sdk.R
import com.selrorel.sdk.di.module.screens.ConsentFormModule
import com.selrorel.sdk.extensions.hideSoftKeyboard
import com.selrorel.sdk.mvi.modelWatcher
import com.selrorel.sdk.screen.dialog.TermsAndPrivacyDialogFragment
import com.selrorel.sdk.screen.onboarding.consentform.ConsentFormUiEvent.AgreeClicked
import com.selrorel.sdk.screen.onboarding.consentform.ConsentFormUiEvent.ConsentFormScrolledToEnd
import com.selrorel.sdk.screen.onboarding.consentform.ConsentFormUiEvent.ExitClicked
import com.selrorel.sdk.view.base.BaseOnboardingFragment
import com.selrorel.sdk.view.base.IBackPressed
import com.selrorel.sdk.view.base.ICancelSupport
import com.selrorel.sdk.view.custom.LegalWebViewClient
import com.selrorel.widget.AppCompatWebView
import com.jakewharton.rxbinding3.view.clicks
import kotlinx.android.synthetic.main.fsof_sdk__registration__consent_form_fragment.view.*
import toothpick.Scope
import javax.inject.Inject

class ConsentFormFragment : BaseOnboardingFragment<ConsentFormUiEvent, ConsentFormViewModel>(), ICancelSupport, IBackPressed {

    override fun getLayoutResourceId() = R.layout.fsof_sdk__registration__consent_form_fragment

    @Inject
    lateinit var bindings: ConsentFormBindings

    @Inject
    lateinit var extraLinksUrlProvider: ExtraLinksUrlProvider

    /**
     * Each view model property has its own UI effect: isAgreeEnabled drives the agree button, and
     * isLoading shows or hides the create-account alert.
     */
    override val watcher = modelWatcher<ConsentFormViewModel> {
        ConsentFormViewModel::isAgreeEnabled { requireView().agreeBtn.isEnabled = it }
        ConsentFormViewModel::isLoading { if (it) showCreateAccountAlert() else hideCreateAccountAlert() }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The injected bindings are used directly after super.onCreate, so injection must already
        // have happened by then.
        bindings.setup(this)
    }

    override fun setupUI(view: View) {
        super.setupUI(view)

        // The loading indicator is shown before any page load starts. Later,
        // checkConnectionAndLoad and the web view client's callbacks show or hide it again.
        showLoading()

        requireView().webView.visibility = View.INVISIBLE

        with(requireView().webView.settings) {
            builtInZoomControls = false
            // JavaScript is on for the consent page, and the built-in zoom controls are off.
            javaScriptEnabled = true
        }

        requireView().webView.setBackgroundColor(Color.TRANSPARENT)
        requireView().webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null)


        checkConnectionAndLoad()

        requireView().webView.setOnOverScrolledListener(object : AppCompatWebView.OnOverScrolledListener {
            override fun onOverScrolled(scrollX: Int, scrollY: Int, clampedX: Boolean, clampedY: Boolean) {
                // Vertical scroll clamped away from the top means the end of the form was reached
                if (clampedY && scrollY != 0) onNextUiEvent(ConsentFormScrolledToEnd)
            }
        })

        // The client routes legal-link dialogs and loading changes back to this fragment. The
        // dialog uses childFragmentManager, so it belongs to this fragment.
        requireView().webView.webViewClient = object : LegalWebViewClient() {
            override fun showLegalDialog(mode: Int) {
                TermsAndPrivacyDialogFragment.showLegalDialog(mode, childFragmentManager)
            }

            override fun showLoading() {
                this@ConsentFormFragment.showLoading()
            }

            override fun hideLoading() {
                this@ConsentFormFragment.hideLoading()
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                // The exit and agree buttons appear only once a page has finished loading,
                // including after a retry.
                requireView().actionButtonGroup.visibility = View.VISIBLE
            }
        }

        requireView().root.setOnClickListener {
            hideSoftKeyboard(requireView().root)
        }

        // Click streams become UI events, which UiEventTransformer turns into store wishes.
        bindTo(requireView().exitBtn.clicks()) { ExitClicked }
        bindTo(requireView().agreeBtn.clicks()) { AgreeClicked }

        requireView().retryBtn.setOnClickListener {
            checkConnectionAndLoad()
        }
    }

    /**
     * The URL is fetched on every call. When online, the method shows loading, hides the
     * no-internet group and loads the page. When offline, it hides loading and shows the
     * no-internet group with its retry button. If context is null, it loads the URL without
     * checking connectivity.
     */
    private fun checkConnectionAndLoad() {
        val url = extraLinksUrlProvider.getConsentFormUrl()
        context?.run {
            if (AppUtils.isOnline(this)) {
                showLoading()
                requireView().noInternetGroup.visibility = View.GONE
                requireView().webView.loadUrl(url)
            } else {
                hideLoading()
                requireView().noInternetGroup.visibility = View.VISIBLE
            }
        } ?: requireView().webView.loadUrl(url)
    }

    /**
     * This is called by the news listener when the store emits RequestToExit.
     */
    override fun renderCancelDialog() {
        showCancelDialog()
    }

    override fun onBackPressed(): Boolean {
        // If the web view has history, the method goes back one page and consumes the press.
        // Otherwise it returns false so the press is not handled here.
        return if (requireView().webView.canGoBack()) {
            requireView().webView.goBack()
            true
        } else false
    }

    override fun installModules(scope: Scope) {
        super.installModules(scope)
        // ConsentFormModule receives this fragment, which ConsentFormBindings needs as its view
        // constructor argument.
        scope.installModules(ConsentFormModule(this))
    }
}
