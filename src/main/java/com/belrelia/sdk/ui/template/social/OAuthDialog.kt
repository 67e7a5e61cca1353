/*
 * Runs a web sign-in flow inside a full-screen dialog holding a single WebView. The WebView first
 * opens initialUrl. Every navigation is checked against redirectUrl, and the first matching one is
 * intercepted. proceedRedirectUrl then turns that URI into Data on a coroutine. The result goes to
 * the listener on the UI context, and the dialog closes. Subclasses provide both URLs and the
 * parsing, and callers should open it through show(manager, listener) so a listener is attached.
 */
package com.belrelia.sdk.ui.template.social

import android.annotation.SuppressLint
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.belrelia.sdk.core.utils.LogUtils
import com.belrelia.sdk.ui.base.utils.LifecycleCoroutineScope
import com.belrelia.sdk.ui.base.utils.UI
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

abstract class OAuthDialog<Data> : DialogFragment() {
    internal val scope: CoroutineScope by LifecycleCoroutineScope()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isCancelable = true
        // A theme of 0 keeps the default theme that STYLE_NO_TITLE selects.
        setStyle(STYLE_NO_TITLE, 0)
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val context = context!!

        // Set up a new WebView
        val webView = WebView(context)
        webView.settings.javaScriptEnabled = true
        webView.settings.loadsImagesAutomatically = true
        webView.settings.blockNetworkImage = false
        webView.settings.domStorageEnabled = true
        // Both overloads go through handleUri, so devices that only call the deprecated String
        // variant behave the same way.
        webView.webViewClient = object: WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                val uri = request.url
                return handleUri(uri)
            }

            @Deprecated("Deprecated in Java")
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                val uri = Uri.parse(url)
                return handleUri(uri)
            }

            private fun handleUri(uri: Uri): Boolean {
                LogUtils.i("applesignin", "$uri - $redirectUrl")
                // Matching is by prefix, so a redirect with query parameters appended still
                // counts. Any other URL returns false and the WebView loads it normally.
                return when {
                    uri.toString().startsWith(redirectUrl) -> {
                        // The parsing runs asynchronously while true is returned at once, which
                        // stops the WebView from loading the redirect page.
                        scope.launch {
                            val data = proceedRedirectUrl(uri)

                            withContext(UI) {
                                // When no listener was set, the result is computed but delivered
                                // to no one.
                                onAuthListener?.invoke(this@OAuthDialog, data)
                                // Allowing state loss avoids the exception dismiss() would throw
                                // if the host state is already saved when parsing finishes.
                                dismissAllowingStateLoss()
                            }
                        }

                        true
                    }

                    else -> false
                }
            }
        }

        webView.loadUrl(initialUrl)

        return webView
    }

    fun show(manager: FragmentManager, onAuthListener: (OAuthDialog<Data>, Data) -> Unit) {
        // The listener is stored before the dialog is shown, so it is in place before any redirect
        // can be intercepted.
        this.onAuthListener = onAuthListener
        show(manager, null)
    }

    abstract val initialUrl: String
    internal var onAuthListener: ((OAuthDialog<Data>, Data) -> Unit)? = null
    abstract suspend fun proceedRedirectUrl(uri: Uri): Data
    abstract val redirectUrl: String

    override fun onResume() {
        super.onResume()
        // Each resume stretches the dialog window to fill the screen.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }
}
