/*
 * Opens a single web page as its own screen, using the web page navigation graph. The url and
 * title come from intent extras built by getIntent. Both are read before super.onCreate runs, so
 * they are already set when the initial view model is requested. A missing or blank url leaves no
 * view model, and the activity finishes.
 */
package com.belrelia.sdk.ui.content.other

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.ViewModel
import com.belrelia.sdk.ui.R
import com.belrelia.sdk.ui.integration.AXSIntegrationActivity

internal class AXSWebPageActivity : AXSIntegrationActivity(
    R.navigation.axs_web_page
) {

    companion object {
        private const val KEY_URL = "url"
        private const val KEY_TITLE = "title"

        fun getIntent(context: Context, url: String, title: String) = Intent(context, AXSWebPageActivity::class.java).apply {
            putExtra(KEY_URL, url)
            putExtra(KEY_TITLE, title)
        }
    }

    private var url: String? = null
    private var title = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        // A blank string is treated like a missing extra, so url stays null.
        url = intent.getStringExtra(KEY_URL)?.takeIf { it.isNotBlank() }
        title = intent.getStringExtra(KEY_TITLE) ?: ""
        super.onCreate(savedInstanceState)
        if (url == null) finish()
    }

    /**
     * The third argument enables the fragment's custom WebViewClient selection.
     */
    override fun getInitialViewModel(): ViewModel? = url?.let {
        WebPageViewModel(it, title, true)
    }

}
