/*
 * Shows a non-cancelable agreement dialog whose message mixes plain text with links, and records
 * the agreement when its single button is pressed. The public showAlert overloads take an order or
 * a user, with either Kotlin function types or Listener callbacks. Each supplies a save step for
 * the user repository and then passes control to one private builder. Link URLs come from the
 * covid manager, and a link click hands the shown dialog and the URL to the caller's navigation
 * callback.
 */
package com.belrelia.sdk.core.utils.covid

import android.content.Context
import android.text.method.LinkMovementMethod
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import com.belrelia.sdk.core.R
import com.belrelia.sdk.core.api.user.UserRepository
import com.belrelia.sdk.core.models.AXSOrder
import com.belrelia.sdk.core.models.flashseats.User
import com.belrelia.sdk.core.utils.Listener
import com.belrelia.sdk.core.utils.SourceListener
import com.belrelia.sdk.core.utils.SpannableBuilder

/**
 * Both dependencies are providers invoked on every use, so each call reaches whatever instance the
 * provider returns at that moment.
 */
class CovidUIManager(
    private val covidManagerProvider: () -> CovidManager,
    private val userRepositoryProvider: () -> UserRepository
) {
    fun showAlert(
        context: Context,
        order: AXSOrder,
        onAgree: (() -> Unit)? = null,
        onNavigateToWebPage: (alertDialog: AlertDialog, url: String) -> Unit
    ) = showAlert(context, onAgree, onNavigateToWebPage) {

        // The trailing lambda becomes saveCovidPrompt: it receives the button-press time in epoch
        // milliseconds and schedules saving it against the order.
        userRepositoryProvider.invoke().scheduleCovidAgreementSave(order, it)
    }

    fun showAlert(
        context: Context,
        user: User,
        onAgree: (() -> Unit)? = null,
        onNavigateToWebPage: (alertDialog: AlertDialog, url: String) -> Unit
    ) = showAlert(context, onAgree, onNavigateToWebPage) {

        userRepositoryProvider.invoke().scheduleCovidAgreementSave(user, it)
    }

    /**
     * These Listener-based overloads skip the adapter step and go straight to the builder.
     */
    fun showAlert(
        context: Context,
        order: AXSOrder,
        onAgree: Listener<Unit>? = null,
        onNavigateToWebPage: SourceListener<AlertDialog, String>
    ) = showAlert(context, onAgree, onNavigateToWebPage) {

        userRepositoryProvider.invoke().scheduleCovidAgreementSave(order, it)
    }

    fun showAlert(
        context: Context,
        user: User,
        onAgree: Listener<Unit>? = null,
        onNavigateToWebPage: SourceListener<AlertDialog, String>
    ) = showAlert(context, onAgree, onNavigateToWebPage) {

        userRepositoryProvider.invoke().scheduleCovidAgreementSave(user, it)
    }

    /**
     * The decision is left entirely to the covid manager; this class keeps no state of its own.
     */
    fun shouldShowCovidAgreement(order: AXSOrder): Boolean =
        covidManagerProvider.invoke().shouldShowCovidAgreement(order)

    fun shouldShowCovidAgreement(user: User): Boolean =
        covidManagerProvider.invoke().shouldShowCovidAgreement(user)

    private fun showAlert(
        context: Context,
        onAgree: (() -> Unit)?,
        onNavigateToWebPage: (alertDialog: AlertDialog, url: String) -> Unit,
        saveCovidPrompt: (timeInMillis: Long) -> Unit
    ) {
        // Wraps the function types in Listener and SourceListener so only one builder holds the
        // dialog logic; a null onAgree becomes a listener that does nothing.
        showAlert(
            context = context,
            onAgree = object : Listener<Unit> {
                override fun invoke(data: Unit) {
                    onAgree?.invoke()
                }
            },
            onNavigateToWebPage = object : SourceListener<AlertDialog, String> {
                override fun invoke(source: AlertDialog, data: String) {
                    onNavigateToWebPage.invoke(source, data)
                }
            },
            saveCovidPrompt = saveCovidPrompt
        )
    }

    private fun showAlert(
        context: Context,
        onAgree: Listener<Unit>?,
        onNavigateToWebPage: SourceListener<AlertDialog, String>,
        saveCovidPrompt: (timeInMillis: Long) -> Unit
    ) {

        // Set once the dialog is shown; link clicks hand it to the navigation listener
        var dialog: AlertDialog? = null

        // Each link gets a loader that delivers its URL through a callback; onLinkClick resolves
        // the clicked URL the same way, and a null result never reaches the navigation callback.
        val spannable = SpannableBuilder
            .newBuilder(
                context,
                linkColor = ContextCompat.getColor(context, R.color.axsAlertLinkColor),
                onLinkClick = { url -> url { it?.let { onNavigateToWebPage.invoke(dialog!!, it) } } })
            .text(R.string.axs_shared_covid_alert_message_start)
            .link(R.string.axs_shared_covid_alert_message_terms, covidManagerProvider.invoke()::loadTermsUrl)
            .text(R.string.axs_shared_covid_alert_message_separator_1)
            .link(
                R.string.axs_shared_covid_alert_message_purchase,
                covidManagerProvider.invoke()::loadPurchaseAgreementUrl
            )
            .text(R.string.axs_shared_covid_alert_message_separator_2)
            .link(
                R.string.axs_shared_covid_alert_message_liability,
                { send ->
                    covidManagerProvider.invoke().loadPurchaseAgreementUrl {
                        // This link reuses the purchase agreement URL wrapped in the risk
                        // assumption format string; if that URL comes back null, send is never
                        // called.
                        it?.let {
                            context
                                .getString(R.string.axs_shared_covid_alert_message_risk_assumption_format, it)
                                ?.let(send)
                        }
                    }
                })
            .text(R.string.axs_shared_covid_alert_message_end)
            .build()

        // Assigned only after show() and enableHyperlinks() return, and links cannot be tapped
        // before that, which is the order the dialog!! in onLinkClick depends on.
        dialog = AlertDialog.Builder(context)
            .setTitle(R.string.axs_shared_covid_alert_title)
            .setCancelable(false)
            .setMessage(spannable)
            .setNeutralButton(R.string.axs_shared_covid_alert_btn) { _, _ ->
                saveCovidPrompt.invoke(System.currentTimeMillis())
                // Saving runs before onAgree, so the save is already scheduled when the caller
                // reacts.
                onAgree?.invoke(Unit)
            }
            .show()
            .enableHyperlinks()
    }

    /**
     * Without LinkMovementMethod the link spans are drawn but ignore taps; if the message view is
     * missing, nothing changes. Returns the dialog so the assignment can stay in one chain.
     */
    private fun AlertDialog.enableHyperlinks(): AlertDialog {
        findViewById<TextView>(android.R.id.message)?.movementMethod = LinkMovementMethod.getInstance()
        return this
    }
}
