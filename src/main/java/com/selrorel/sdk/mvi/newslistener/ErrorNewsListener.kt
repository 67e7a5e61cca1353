/*
 * Consumes store news and turns the two error markers declared below into popups on the view.
 * No-connection news shows the network popup, and unknown errors are logged and then shown with
 * default text from the resource provider. Any other news is ignored.
 */
package com.selrorel.sdk.mvi.newslistener

import com.selrorel.core.tools.resource.IResourceProvider
import com.selrorel.sdk.R
import com.selrorel.sdk.view.base.ICanShowInfoPopup
import com.selrorel.sdk.view.base.PopupInfoViewModel
import io.reactivex.functions.Consumer
import timber.log.Timber

class ErrorNewsListener(
    val view: ICanShowInfoPopup,
    private val resourceProvider: IResourceProvider
) : Consumer<Any> {

    override fun accept(news: Any) {
        // News that implements both markers is treated only as no-connection, because this check
        // comes first.
        val isNoConnectionError = news is INoConnectionError
        when {
            isNoConnectionError -> handleNoNetwork()
            news is IUnknownError -> handleUnknownError(news.error, news.errorDetails)
            isNoConnectionError -> view.showNoNetworkPopup()
        }
    }

    private fun handleNoNetwork() {
        view.showNoNetworkPopup()
    }

    /**
     * The error and its details go to the log, but the popup shows the same default text for every
     * error.
     */
    private fun handleUnknownError(error: Throwable, errorDetails: String) {
        Timber.e(error, errorDetails)
        // TODO: map error -> Info screen viewModel
        view.showInfoPopup(mapToDefaultInfo())
    }

    /**
     * Takes the title, message and button label from string resources on each call.
     */
    private fun mapToDefaultInfo() = PopupInfoViewModel(
        title = resourceProvider.getString(R.string.fsof_sdk__message_view__default_title),
        message = resourceProvider.getString(R.string.fsof_sdk__message_view__default_message),
        btnActionTitle = resourceProvider.getString(R.string.fsof_sdk__message_view__btn_action_got_it)
    )

    interface INoConnectionError

    /**
     * News implementing this gives the listener the throwable and the message to log.
     */
    interface IUnknownError {
        val error: Throwable
        val errorDetails: String
    }
}
