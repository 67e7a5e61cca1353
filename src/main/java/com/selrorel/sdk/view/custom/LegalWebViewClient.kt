/*
 * A WebViewClient base for legal pages that handles every link itself instead of letting the
 * WebView navigate. Four in-app link URLs open a legal dialog with a mode number; mailto links and
 * any other URL are handed to outside apps through intents. Subclasses supply the dialog and the
 * loading indicator. The indicator is hidden on any load error, or after a delay from a resource
 * once the page finishes and a script has restyled it.
 */
package com.selrorel.sdk.view.custom

import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Bitmap
import android.os.Handler
import android.view.View
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import com.selrorel.sdk.R

abstract class LegalWebViewClient : WebViewClient() {

    abstract fun showLegalDialog(mode: Int)
    abstract fun showLoading()
    abstract fun hideLoading()

    override fun shouldOverrideUrlLoading(
        view: WebView?,
        request: WebResourceRequest?
    ): Boolean {
        val url = request?.url?.toString()
        // URLs match as exact strings; the four in-app links map to modes 0 to 3 in the order
        // listed.
        when (url) {
            "sof-link://terms_of_use" -> {
                showLegalDialog(0)
            }
            "sof-link://privacy_policy" -> {
                showLegalDialog(1)
            }
            "sof-link://service_providers" -> {
                showLegalDialog(2)
            }
            "sof-link://cookie_settings" -> {
                showLegalDialog(3)
            }
            else -> {
                // mailto links use ACTION_SENDTO so a mail app answers; other URLs use
                // ACTION_VIEW. If no app can handle the intent, the exception is caught and the
                // tap does nothing.
                try {
                    if (url?.startsWith("mailto:") == true) {
                        view?.context?.startActivity(
                            Intent(Intent.ACTION_SENDTO, request?.url)
                        )
                    } else {
                        view?.context?.startActivity(
                            Intent(Intent.ACTION_VIEW, request?.url)
                        )
                    }
                } catch (e: ActivityNotFoundException) {
                }
            }
        }

        // Returning true stops the WebView from loading the link itself, even when no app opened
        // it.
        return true
    }

    override fun onReceivedError(
        view: WebView?,
        request: WebResourceRequest?,
        error: WebResourceError?
    ) {
        super.onReceivedError(view, request, error)
        // A failed load hides the indicator here instead of waiting for the delayed hide in
        // onPageFinished.
        hideLoading()
    }

    override fun onReceivedHttpError(
        view: WebView?,
        request: WebResourceRequest?,
        errorResponse: WebResourceResponse?
    ) {
        super.onReceivedHttpError(view, request, errorResponse)
        // HTTP error statuses hide the indicator the same way.
        hideLoading()
    }

    override fun onPageCommitVisible(view: WebView?, url: String?) {
    }

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        // Makes the legal page background transparent and its text white
        view?.loadUrl(
            """
                    javascript:(function() {
                        document.body.style.color = 'white';
                        document.body.style.backgroundColor = 'transparent';

                        var applyCustomStyle = function(className) {
                            var classes = document.getElementsByClassName(className);
                            if (classes.length > 0) {
                                var style = classes[0].style;
                                style.backgroundColor = 'transparent';
                                style.padding = 0;
                            }
                        };

                        applyCustomStyle('consent-form');
                        applyCustomStyle('privacy_policy');
                        applyCustomStyle('terms-of-use');
                        applyCustomStyle('service-providers');
                        applyCustomStyle('cookie-setting');
                    })()
                """
        )

        // Handler() binds to the calling thread's looper, the UI thread for WebViewClient
        // callbacks. After the delay from the integer resource, or 0 when view is null, the
        // indicator is hidden and the WebView made visible.
        Handler().postDelayed({
            hideLoading()
            if (view != null) {
                view.visibility = View.VISIBLE
            }
        }, view?.resources?.getInteger(R.integer.fsof_sdk__consent_form_delay_time_after_page_finished)?.toLong() ?: 0)
    }
}
