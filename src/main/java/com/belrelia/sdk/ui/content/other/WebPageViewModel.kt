/*
 * Holds the state of one web page screen: the title, the useAxsClient flag, and the url as
 * loadable live data. The url comes either as a fixed value, with an optional redirect url or
 * ignore list, or from a supplier that reload runs.
 */
package com.belrelia.sdk.ui.content.other

import com.belrelia.sdk.ui.base.template.BaseViewModel
import com.belrelia.sdk.ui.base.utils.LoadableLiveData

internal class WebPageViewModel private constructor(
    val title: String,
    val useAxsClient: Boolean
) : BaseViewModel() {

    constructor(url: String, title: String, useAxsClient: Boolean, appRedirectUrl: String? = null)
        : this(title, useAxsClient) {
        // The url is set directly here, so no load runs for this constructor.
        this.url.setValue(url, false)
        this.appRedirectUrl = appRedirectUrl
    }

    constructor(url: String, title: String, useAxsClient: Boolean, ignoreBrowserUrls: List<String>)
        : this(title, useAxsClient) {
        this.url.setValue(url, false)
        this.ignoreBrowserUrls = ignoreBrowserUrls
    }

    constructor(title: String, useAxsClient: Boolean, urlProvider: () -> String)
        : this(title, useAxsClient) {
        this.urlProvider = urlProvider
        // Loading starts as soon as the model is created.
        reload()
    }

    private var urlProvider: (() -> String)? = null
    val url = LoadableLiveData<String?>(null)

    var appRedirectUrl: String? = null
        private set
    var ignoreBrowserUrls: List<String> = listOf()
        private set

    fun reload() {
        // With the fixed-url constructors, urlProvider is null, so the block yields null.
        url.load(scope) { urlProvider?.invoke() }
    }

}
