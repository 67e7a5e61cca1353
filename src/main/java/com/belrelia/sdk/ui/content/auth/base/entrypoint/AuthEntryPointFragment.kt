/*
 * An abstract base for auth entry-point screens that can show a warning banner when a request is
 * blocked. The banner's bold action text opens a help page in the browser, and the page's URL
 * comes from the model that each subclass supplies.
 */
package com.belrelia.sdk.ui.content.auth.base.entrypoint

import android.net.Uri
import com.belrelia.sdk.core.utils.SpannableBuilder
import com.belrelia.sdk.ui.R
import com.belrelia.sdk.ui.base.utils.ext.launchInBrowser
import com.belrelia.sdk.ui.content.auth.base.BaseAuthFragment
import com.belrelia.sdk.ui.template.AXSBanner

abstract class AuthEntryPointFragment : BaseAuthFragment() {

    protected abstract val model: AuthEntryPointViewModel

    /**
     * Calls reset on the banner before building a two-part message: a regular-font explanation,
     * then a bold, clickable action. The help URL is read from the model only when the action is
     * tapped. The context!! call throws if the fragment is not attached.
     */
    protected fun showDistilError(banner: AXSBanner) {
        banner.reset()
            .message(
                type = AXSBanner.Type.Warning,
                message = SpannableBuilder.buildSpannable(
                    context!!,
                    listOf(
                        SpannableBuilder.SpanData(
                            text = getString(R.string.axs_app_distil_blocked_error_msg),
                            fontRes = R.font.axs_sdk_font_regular
                        ),
                        SpannableBuilder.SpanData(
                            text = getString(R.string.axs_app_distil_blocked_error_action),
                            fontRes = R.font.axs_sdk_font_bold,
                            onClick = {
                                context?.launchInBrowser(Uri.parse(model.getDistilHelpUrl()))
                            }
                        ),
                    )
                )
            )
            .icon(R.drawable.axs_ic_close)
            .show()
    }
}
