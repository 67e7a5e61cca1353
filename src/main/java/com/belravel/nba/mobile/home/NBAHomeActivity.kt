/*
 * Fills in the home card list's intent extras when the launching intent names none, and registers
 * the integrations once per process before the card list activity is created. On a fresh start it
 * then opens onboarding and, for an https link, the smart linking dialog.
 */
package com.belravel.nba.mobile.home

import android.net.Uri
import android.os.Bundle
import com.belravel.common.android.application.BaseApplication
import com.belravel.nba.mobile.application.IntegrationInitializer
import com.belravel.nba.mobile.application.smartlinking.SmartLinkingDialogFragment
import com.belravel.nhl.sabres.R

/**
 * The app's home screen (cards style): the home card list (string resource LOADING_PATH_HOME,
 * relative to the config server). At the first start of the process it registers the integration
 * URL resolvers, then opens onboarding when the app says it is needed.
 * An https app link in the intent data is handed to the smart linking dialog.
 */
open class NBAHomeActivity : CardListActivity() {

    /**
     * The flag lives in the companion, so it outlasts this activity: recreated or later instances
     * in the same process skip the integration setup.
     */
    companion object {
        private var integrationsInitialized = false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // An intent that already names a loading path keeps its own path, title and analytics
        // values.
        if (!intent.hasExtra(LOADING_PATH)) {
            intent.putExtra(LOADING_PATH, getString(R.string.LOADING_PATH_HOME))
            intent.putExtra(ANALYTICS_MAJOR, "HOME")
            intent.putExtra(ACTIVITY_TITLE, getString(com.belrelia.app.R.string.app_name))
        }
        if (!integrationsInitialized) {
            integrationsInitialized = true
            IntegrationInitializer().init(this)
        }
        // The extras are filled before this call, so they are already on the intent when the card
        // list activity sets itself up.
        super.onCreate(savedInstanceState)

        val app = application
        // A null savedInstanceState means a first creation, so a rotation or a restore does not
        // open onboarding or the dialog again.
        if (savedInstanceState == null && app is BaseApplication && app.onboardingNeedsShown()) {
            startActivity(app.getOnboardingIntent(this))
        }

        val link: Uri? = intent.data
        if (savedInstanceState == null && link != null && "https".equals(link.scheme, ignoreCase = true)) {
            SmartLinkingDialogFragment.newInstance(link.toString())
                .show(supportFragmentManager, "smart linking")
        }
    }
}
