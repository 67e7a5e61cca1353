package com.belravel.nba.mobile.accounts

import android.app.Activity
import android.content.Intent
import com.facebook.AccessToken
import com.facebook.login.LoginManager
import com.belravel.common.android.util.DLog
import com.belravel.common.android.util.RxBus
import com.belravel.common.android.util.YCUrl
import com.belravel.common.integration.util.URLResolver
import com.belravel.nba.mobile.accounts.BelravelAccountManager.AccountRequestListener
import com.belravel.nba.mobile.accounts.api.AuthenticationType
import com.belravel.nba.mobile.accounts.data.AccountCredentials
import com.belravel.nba.mobile.accounts.data.SSOConfigData
import com.belravel.nba.mobile.accounts.data.SSOConfigData.Workflow
import com.belravel.nba.mobile.accounts.data.SSOConfigData.WorkflowType
import com.belravel.nba.mobile.accounts.register.YCRegisterAccountActivity
import com.belravel.nba.mobile.analytics.events.AnalyticsEventSSOLogin
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver

class SSOManager(activity: Activity?, url: String?) {
    private val activityRef: Activity? = activity
    private val configData: SSOConfigData? = BelravelAccountManager.getSSOConfig()
    private val featureUrl: String? = url

    // Accepts a workflow type and initiates the authentication sequence
    fun launchSSOWorkflow(type: String?, ycUrl: String?) {

        // Nothing launches when the type is empty or no workflows are configured, so callers get
        // no signal that the request was dropped.
        if(type.isNullOrEmpty() || configData == null || configData.workflows.isNullOrEmpty()) return

        // A type string that is not an exact enum constant name starts nothing, like the else
        // branch below.
        val workflowType = WorkflowType.values().firstOrNull { it.name == type } ?: return
        val workflow = BelravelAccountManager.getWorkflow(workflowType)

        // Types without a branch here fall through to Unit and start nothing.
        when (workflowType) {
            WorkflowType.BELRAVEL_LOGIN -> launchYCLogin(workflow)
            WorkflowType.BELRAVEL_REGISTER -> launchYCRegistration(workflow, null)
            WorkflowType.FACEBOOK -> launchFBFlow(workflow)
            WorkflowType.TICKETMASTER -> launchThirdPartyLoginFlow(workflow)
            WorkflowType.ONESPORT -> launchThirdPartyLoginFlow(workflow)
            WorkflowType.CLEENG -> launchThirdPartyLoginFlow(workflow)
            WorkflowType.FF_LOGIN -> launchThirdPartyLoginFlow(workflow)
            WorkflowType.FF_REGISTER -> launchThirdPartyRegFlow(workflow)
            WorkflowType.VERITIX -> launchThirdPartyLoginFlow(workflow)
            WorkflowType.VERITIX2 -> launchThirdPartyLoginFlow(workflow)
            WorkflowType.INVISION -> launchThirdPartyLoginFlow(workflow)
            // YC_URL ignores the looked-up workflow and resolves the caller's ycUrl directly.
            WorkflowType.YC_URL -> launchYCUrlWorkflow(ycUrl)
            else -> Unit
        }
    }

    fun launchYCUrlWorkflow(ycUrl: String?) {
        // Bail if the activity reference was released. If it's null, it'll be a pain to start any new activities from here
        activityRef ?: return

        // Launch the activity from the URL string
        if(!ycUrl.isNullOrEmpty()){
            val intent: Intent = YCUrlResolver.get().resolveUrl(ycUrl, activityRef)
            activityRef.startActivity(intent)
        }
    }

    fun launchThirdPartyLoginFlow(workflow: Workflow?) {
        activityRef ?: return

        // Request code 12 is shared with launchYCLogin, so the result handler cannot tell a
        // third-party login from a native one by code alone.
        activityRef.startActivityForResult(Intent(activityRef, YCLoginActivity::class.java).apply {
            putExtra("LoginActivity workflow config", workflow)
            // When a user is already signed in, this flag asks the login screen to link the new
            // account instead of starting a separate session.
            putExtra("Login Activity is link account", BelravelAccountManager.isUserAuthenticated())
        }, 12)
    }

    fun launchThirdPartyRegFlow(workflow: Workflow?) {
        activityRef ?: return

        // Request code 10 matches the native registration launch in launchYCRegistration.
        activityRef.startActivityForResult(Intent(activityRef, YCRegisterAccountActivity::class.java).apply {
            putExtra("belravel registration workflow", workflow)
        }, 10)
    }

    fun launchFBFlow(workflow: Workflow?) {

        activityRef ?: return

        // Specify which permissions the user will be asked to provide us with
        val cachedConfig = BelravelAccountManager.getAuthAccountConfig(AuthenticationType.FACEBOOK)

        // We ask only for the email unless the config lists permissions
        if (cachedConfig.permissions.size > 0) {
            cachedConfig.permissions.forEach { permission ->
                DLog.v("SSO|Facebook", "Facebook LoginButton Permission: $permission")
            }
            // The config's permission list replaces the default, so it must include "email" itself
            // if the email is still needed.
            LoginManager.getInstance().logInWithReadPermissions(activityRef, cachedConfig.permissions)
        } else {
            LoginManager.getInstance().logInWithReadPermissions(activityRef, listOf("email"))
        }
    }

    fun linkFBAccount(listener: AccountRequestListener?) {
        // Get the credentials
        val creds = AccountCredentials(AuthenticationType.FACEBOOK, AccessToken.getCurrentAccessToken()!!.token)

        linkAccount(creds, listener)
    }

    fun launchYCLogin(workflow: Workflow?) {
        // Bail if the activity reference was released
        // If it's null, it'll be a pain to start any new activities from here
        activityRef ?: return

        // Launch the login activity
        Intent(activityRef, YCLoginActivity::class.java).apply {
            putExtra("LoginActivity workflow config", workflow)
            activityRef.startActivityForResult(this, 12)
        }
    }

    fun launchYCRegistration(workflow: Workflow?, creds: AccountCredentials?) {
        // Bail if the activity reference was released
        // If it's null, it'll be a pain to start any new activities from here
        activityRef ?: return

        // Without a flow URL in the workflow, use the native registration activity
        if(workflow?.flowYcUrl.isNullOrEmpty()){
            // Launch the activity with the provided credentials
            Intent(activityRef, YCRegisterAccountActivity::class.java).apply {
                putExtra("belravel registration workflow", workflow)
                if (creds != null) {
                    putExtra("belravel registration workflow third party credentials", creds)
                }
                activityRef.startActivityForResult(this, 10)
            }
        }
        else {
            // If there is a featureUrl, append it to the flowYcUrl
            val url = if (featureUrl.isNullOrEmpty()) YCUrl(workflow?.flowYcUrl) else YCUrl("${workflow?.flowYcUrl}&ycUrl=$featureUrl")
            // REPLACE_TOP launches the flow in place of the current top screen instead of stacking
            // on it.
            YCUrlResolver.get().resolveUrl(url, activityRef, URLResolver.LaunchType.REPLACE_TOP)
        }
    }

    fun linkAccount(creds: AccountCredentials?, listener: AccountRequestListener?) {
        BelravelAccountManager.linkAccount(listener, creds)
    }

    // Authenticate the user with the given authentication type
    fun authenticateUser(authType: AuthenticationType, listener: AccountRequestListener?) {
        BelravelAccountManager.authenticateUser(authType, listener, null)

        // Report this to analytics
        RxBus.getInstance().post(AnalyticsEventSSOLogin(AuthenticationType.BELRAVEL))

    }

    // Initiate the third-party authentication process
    fun launchThirdPartySSOWorkflow(type: String?, hostKey: String?, displayName: String?, isAutoLogin: Boolean?) {

        if(type.isNullOrEmpty()) return

        // A type string that is not an exact enum constant name starts nothing, like the else
        // branch below.
        val workflowType = WorkflowType.values().firstOrNull { it.name == type } ?: return
        val workflow = BelravelAccountManager.getWorkflow(workflowType)

        when (workflowType) {
            WorkflowType.FACEBOOK -> launchFBFlow(workflow)
            else -> Unit
        }

    }
}
