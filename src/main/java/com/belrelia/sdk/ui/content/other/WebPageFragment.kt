/*
 * Shows a web page in a WebView, driven by WebPageViewModel. The screen title comes from the
 * model, JavaScript is enabled, and the model's loadable url state switches between a progress
 * bar, an error group with a reload button, and the WebView. When useAxsClient is set, a client is
 * chosen from the model's fields. A matching redirect url closes the screen. With an ignore list,
 * matching urls stay in place, and every other url opens in an external browser and the screen
 * closes.
 */
package com.belrelia.sdk.ui.content.other

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.ProgressBar
import androidx.constraintlayout.widget.Group
import com.belrelia.sdk.ui.R
import com.belrelia.sdk.ui.base.template.BaseFragment
import com.belrelia.sdk.ui.base.utils.getViewModel
import com.belrelia.sdk.ui.base.utils.observe
import com.belrelia.sdk.ui.base.utils.ext.makeVisibleOrGone

internal class WebPageFragment : BaseFragment() {

    private val model: WebPageViewModel by lazy { getViewModel(WebPageViewModel::class) }

    init {
        configureFragment {
            layout = R.layout.axs_web_page_fragment
            homeIcon = R.drawable.axs_ic_toolbar_close
            botBarVisible = false
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The title lives in the model, so it is set here rather than in the init block.
        configureFragment { titleText = model.title }
        // When this is false, the WebView keeps its default client.
        if (model.useAxsClient) {
            requireView().findViewById<WebView>(R.id.axsWebPageWebView).webViewClient = webViewClient
        }
        requireView().findViewById<WebView>(R.id.axsWebPageWebView).settings.javaScriptEnabled = true
        requireView().findViewById<Button>(R.id.axsLoadableScreenReloadBtn).setOnClickListener { model.reload() }
        // Only one view is shown for each state. While loading, the progress bar shows. When
        // loading finishes with null data, the error group shows. With a url, the WebView shows,
        // and every such emission calls loadUrl again.
        model.url.observe(this) {
            requireView().findViewById<ProgressBar>(R.id.axsLoadableScreenProgress).makeVisibleOrGone(it.isLoading)
            requireView().findViewById<Group>(R.id.axsLoadableScreenErrorGroup).makeVisibleOrGone(!it.isLoading && it.data == null)
            requireView().findViewById<WebView>(R.id.axsWebPageWebView).makeVisibleOrGone(!it.isLoading && it.data != null)
            if (!it.isLoading && it.data != null) {
                requireView().findViewById<WebView>(R.id.axsWebPageWebView).loadUrl(it.data!!)
            }
        }
    }

    // A redirect URL takes precedence over the external browser handling
    private val webViewClient get() = when {
        // When both fields are set, the ignore list is never consulted.
        model.appRedirectUrl != null -> AppRedirectClient(model.appRedirectUrl!!)
        model.ignoreBrowserUrls.isNotEmpty() -> AppExternalBrowserClient()
        else -> WebViewClient()
    }

    /**
     * navigateUp is inherited from BaseFragment.
     */
    private inner class AppRedirectClient(val redirectUrl: String) : WebViewClient() {
        override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
            return if (request?.url.toString().startsWith(redirectUrl)) {
                navigateUp()
                true
            } else {
                super.shouldOverrideUrlLoading(view, request)
            }
        }
    }

    // Loads ignored URLs in place, opens every other URL in an external browser
    private inner class AppExternalBrowserClient : WebViewClient() {
        override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
            if (model.ignoreBrowserUrls.any { request?.url.toString().contains(it, ignoreCase = true) }) {
                return super.shouldOverrideUrlLoading(view, request)
            }
            // Returning true cancels loading in the WebView. The url is handed to an external
            // viewer and this screen is left.
            view?.context?.startActivity(Intent(Intent.ACTION_VIEW, request?.url))
            navigateUp()
            return true
        }
    }

}
