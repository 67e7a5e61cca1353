/*
 * Shows a partner sign-in screen with no bottom bar and a close icon. Its button, the home icon
 * and back all end the auth flow through the lazily created view model.
 */
package com.belrelia.sdk.ui.content.auth.partner

import android.os.Bundle
import android.view.View
import android.widget.Button
import com.belrelia.sdk.core.utils.so
import com.belrelia.sdk.ui.R
import com.belrelia.sdk.ui.base.utils.getViewModel
import com.belrelia.sdk.ui.content.auth.base.BaseAuthFragment
import kotlin.Unit

class PartnerSignInFragment : BaseAuthFragment() {
    private val model by lazy { getViewModel(PartnerSignInViewModel::class, null) }

    init {
        configureFragment {
            botBarVisible = false
            layout = R.layout.axs_auth_partner_sign_in_fragment
            homeIcon = R.drawable.axs_ic_toolbar_close
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The view is non-null here because onViewCreated has just received it.
        this.view!!.findViewById<Button>(R.id.axsPartnerSignInBtn).setOnClickListener {
            onBackPressed()
        }
    }

    override fun onHomePressed(): Boolean = onBackPressed()

    override fun onBackPressed(): Boolean {
        finishAuthFlow(model)
        // Always reports the press as handled.
        return Unit.so(true)
    }
}
