/*
 * Supplies the URLs of the legal and cookie-settings pages, choosing between a production and a QA
 * host through EnvironmentVariables.PRODUCTION_VERSION each time a getter runs. Every getter has
 * the same shape, and spaces in the page names are percent-encoded as %20.
 */
package com.selrorel.core.rest.client

import com.selrorel.core.statics.EnvironmentVariables

import javax.inject.Inject

class ExtraLinksUrlProvider @Inject constructor() {

    /**
     * The two branches differ only in host, so a new page needs a URL in each branch, or one of
     * the two builds points at the wrong site.
     */
    fun getPrivacyPolicyUrl(): String = if (EnvironmentVariables.PRODUCTION_VERSION) {

        "https://api.prod-site.example/Legal/en/privacy%20policy.html"
    } else {

        "https://api.qa-site.example/Legal/en/privacy%20policy.html"
    }

    fun getTermsOfUseUrl(): String = if (EnvironmentVariables.PRODUCTION_VERSION) {

        "https://api.prod-site.example/Legal/en/terms%20of%20use.html"
    } else {

        "https://api.qa-site.example/Legal/en/terms%20of%20use.html"
    }

    fun getServiceProvidersUrl(): String = if (EnvironmentVariables.PRODUCTION_VERSION) {

        "https://api.prod-site.example/Legal/en/service%20providers.html"
    } else {

        "https://api.qa-site.example/Legal/en/service%20providers.html"
    }

    fun getConsentFormUrl(): String = if (EnvironmentVariables.PRODUCTION_VERSION) {

        "https://api.prod-site.example/Legal/en/consent%20form.html"
    } else {

        "https://api.qa-site.example/Legal/en/consent%20form.html"
    }

    fun getCookieSettingsUrl(): String = if (EnvironmentVariables.PRODUCTION_VERSION) {

        "https://api.prod-site.example/Legal/en/cookie%20settings.html"
    } else {

        "https://api.qa-site.example/Legal/en/cookie%20settings.html"
    }
}
