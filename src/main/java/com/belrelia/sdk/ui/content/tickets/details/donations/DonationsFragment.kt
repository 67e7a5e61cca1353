/*
 * Shows a web page from the view model's donationsUrl where the user picks a charity, then lets
 * them confirm the pick. The page reports its choice as JSON through a JavaScript bridge, and that
 * JSON is parsed into the view model's selected charity, which enables or disables the confirm
 * button. Pressing confirm starts the donation. The progress stream then swaps the button for a
 * spinner, returns to order details on success, or shows a warning banner on failure.
 */
package com.belrelia.sdk.ui.content.tickets.details.donations

import android.os.Bundle
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.widget.Button
import com.belrelia.sdk.core.models.AXSCharity
import com.belrelia.sdk.core.utils.tryOrNull
import com.belrelia.sdk.ui.R
import com.belrelia.sdk.ui.base.template.BaseFragment
import com.belrelia.sdk.ui.base.utils.getNavController
import com.belrelia.sdk.ui.base.utils.getViewModel
import com.belrelia.sdk.ui.base.utils.ext.makeVisibleOrInvisible
import com.belrelia.sdk.ui.base.utils.observe
import com.belrelia.sdk.ui.base.utils.observeLater
import com.belrelia.sdk.ui.template.AXSBanner
import com.google.gson.Gson

class DonationsFragment : BaseFragment() {

    companion object {
        /**
         * Global object name the page's script calls the bridge through, for example
         * Android.setSelectedCharity(json).
         */
        private const val JS_INTERFACE = "Android"
    }

    val model: DonationsViewModel
            by lazy { getViewModel(DonationsViewModel::class, null) }

    init {
        configureFragment {
            layout = R.layout.axs_tickets_donations_fragment
            homeIcon = R.drawable.axs_ic_toolbar_close
            toolbarVisible = true
            botBarVisible = false
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        /* Subscribe on selection and disable "Next" button until charity is selected */
        model.selectedCharity.observe(this) {
            with(requireView().findViewById<Button>(R.id.axsDonationsConfirmBtn)) {
                // A null selection, including one that comes from unparsable JSON, keeps the
                // button disabled.
                isEnabled = (it != null)
            }
        }

        /* Subscribe on donation process */
        model.donationProgress.observeLater(this) {
            /* Hide error banner if present */
            requireView().findViewById<AXSBanner>(R.id.axsDonationsBanner).hide()
            /* Hide "Next" button and show progress while loading */
            makeVisibleOrInvisible(
                    view = requireView().findViewById(R.id.axsDonationsConfirmBtn), visible = !it.isLoading)
            makeVisibleOrInvisible(
                    view = requireView().findViewById(R.id.axsDonationsProgress), visible = it.isLoading)
            if (!it.isLoading) {
                // Data is non-null only when a charity was selected and the donation request
                // returned data; any other outcome lands in the banner branch.
                if (it.data != null) {
                    /* Navigate back to Order Details */
                    getNavController().navigateUp(R.id.axs_order_details, false, true)
                } else {
                    requireView().findViewById<AXSBanner>(R.id.axsDonationsBanner)
                            .reset()
                            .message(AXSBanner.Type.Warning, R.string.axs_generic_message)
                            .icon(icon = R.drawable.axs_ic_toolbar_close)
                            .show()
                }
            }
        }

        requireView().findViewById<Button>(R.id.axsDonationsConfirmBtn)
                .setOnClickListener { model.donate() }

        /* Load in-app page and expecting selected charity information from
        *  JS interface in case if that was pressed in UI */
        with(requireView().findViewById<WebView>(R.id.axsDonationsWebView)) {
            settings.javaScriptEnabled = true
            // Registered before loadUrl because an added interface is only visible to pages loaded
            // after it; its methods run on a WebView thread, not the main thread.
            addJavascriptInterface(object {
                @JavascriptInterface
                fun setSelectedCharity(charityStr: String) {
                    // Malformed JSON yields null, which clears any earlier selection.
                    val charity: AXSCharity? = tryOrNull {
                        Gson().fromJson(charityStr, AXSCharity::class.java)
                    }
                    model.selectCharity(charity = charity)
                }
            }, JS_INTERFACE)
            loadUrl(model.donationsUrl)
        }
    }

}
