/*
 * Debug service screen where a tester chooses which backend web services the app talks to, signs
 * out, and turns diagnostic flags on or off, with each flag kept in AppData. onCreate inflates the
 * layout and injects dependencies from the Toothpick application scope, then init reads the user
 * state and stored services, fills the status text and wires every control. The three backend
 * switches act as a single-choice group that servicesSwitchChecked keeps consistent, and the
 * change button applies the pick through changeBaseUrl. When a user is signed in, the logout runs
 * first on an io thread, and the URL change and finish follow on the main thread.
 */
package com.selrorel.sdk.service_menu

import android.os.Bundle
import android.text.Html
import android.view.View
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import com.selrorel.core.Core
import com.selrorel.core.model.UserState
import com.selrorel.core.preferences.AppData
import com.selrorel.core.repository.INotificationInteractor
import com.selrorel.core.repository.user.IUserStateRepository
import com.selrorel.core.statics.BackendEnvironment
import com.selrorel.core.statics.BackendEnvironment.DevWebServices
import com.selrorel.sdk.R
import com.selrorel.sdk.di.manager.ToothpickManager
import io.reactivex.CompletableObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject
import kotlin.properties.Delegates
import kotlinx.android.synthetic.main.fsof_sdk__service_menu_activity.*
import timber.log.Timber
import toothpick.Toothpick

class ServiceMenuActivity : FragmentActivity() {

    @Inject
    internal lateinit var appData: AppData

    @Inject
    internal lateinit var userStateRepository: IUserStateRepository

    @Inject
    internal lateinit var notificationInteractor: INotificationInteractor

    private var performedChangeOfServices: Boolean = false
    private var performedSignOut: Boolean = false
    /**
     * Delegates.notNull throws if read before it is assigned, so init sets it before adjustStatus
     * or any click handler can read it.
     */
    private var signedIn: Boolean by Delegates.notNull()
    /**
     * Holds the pending backend choice, which may differ from the value stored in AppData until
     * changeBaseUrl saves it.
     */
    private lateinit var currentSelectedServices: BackendEnvironment.DevWebServices

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.fsof_sdk__service_menu_activity)
        Toothpick.inject(this, ToothpickManager.appScope)

        init()
    }

    /**
     * Unchecks the previously chosen service's switch so only one stays on. Values with no switch
     * fall to the else branch. That unchecking calls the other switch's listener with false, which
     * the if (checked) guards in init ignore. For example, with Production stored and current,
     * checking Team unchecks Production, sets current to Team and enables the button because
     * Production differs from Team. Checking Production again disables the button.
     */
    private fun servicesSwitchChecked(services: DevWebServices) {
        when (currentSelectedServices) {
            DevWebServices.BackendTestQa02Team ->
                backendQa02TeamServicesSwitch.isChecked = false
            DevWebServices.BackendTestQa02League ->
                backendQa02LeagueServicesSwitch.isChecked = false
            DevWebServices.Production ->
                productionServicesSwitch.isChecked = false
            else -> {}
        }
        currentSelectedServices = services
        changeBaseUrlBtn.isEnabled = (appData.getDevWebServices() != currentSelectedServices)
    }

    /**
     * Stores the choice first, then pushes it into Core, so adjustStatus shows the new host from
     * Core.environmentVariables. The application scope is recreated last.
     */
    private fun changeBaseUrl() {
        appData.setDevWebServices(currentSelectedServices)
        Core.environmentVariables.setWebServices(currentSelectedServices)

        adjustStatus()
        relaunchApplicationStore()

        changeBaseUrlBtn.isEnabled = false

        performedChangeOfServices = true
    }

    private fun relaunchApplicationStore() {
        ToothpickManager.recreateApplicationScope()
    }

    private fun changeWithoutSignOutClicked() = changeBaseUrl()

    private fun closeClicked() {
        finish()
    }

    /**
     * The logout runs on an io thread and its result is handled on the main thread, because
     * onComplete touches views. With true, the URL is changed and the screen closes. With false,
     * the scope is recreated and the status is refreshed in place.
     */
    private fun signOutClicked(shouldChanceUrl: Boolean) {
        userStateRepository.performLogout()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : CompletableObserver {
                    override fun onComplete() {
                        // Re-reads the login state from the repository instead of assuming false,
                        // so adjustStatus reflects whatever the repository now reports.
                        signedIn = userStateRepository.isUserLoggedIn()
                        performedSignOut = true

                        if (shouldChanceUrl) {
                            changeBaseUrl()
                            closeClicked()
                        } else {
                            relaunchApplicationStore()
                            adjustStatus()
                        }
                    }

                    override fun onSubscribe(d: Disposable) {}

                    // On failure no field or view changes, so the user stays marked as signed in
                    // and can retry.
                    override fun onError(e: Throwable) {
                        Timber.e(e, "Can't relogin")
                        Toast.makeText(this@ServiceMenuActivity, "Can't relogin", Toast.LENGTH_LONG).show()
                    }
                })
    }

    /**
     * Builds HTML status text: the account line, or the not-signed-in line, followed by the base
     * host from Core. When signed in with a null email and phone "555", the account part reads "no
     * email / 555". When signedIn is true but the account is null, the not-signed-in text appears
     * while the sign-out button stays visible.
     */
    private fun adjustStatus() {
        val myAccount = userStateRepository.getUserAccount()
        val statusTxtValue = if (signedIn && myAccount != null) {
            val email = myAccount.email ?: "no email"
            val phoneNumber = myAccount.phoneNumber ?: "no number"
            getString(R.string.service_status_signed_in, "$email / $phoneNumber")
        } else {
            getString(R.string.service_status_not_signed_in)
        }

        val finalStatusTxt = statusTxtValue + getString(R.string.web_services_url, Core.environmentVariables.getBaseHost())
        statusTxt.text = Html.fromHtml(finalStatusTxt)

        signOutBtn.visibility = if (!signedIn) View.GONE else View.VISIBLE
        // The label tells the tester whether the change button will also sign out, which matches
        // the branch in its click handler.
        if (signedIn) {
            changeBaseUrlBtn.text = getString(R.string.sign_out_and_change)
        } else {
            changeBaseUrlBtn.text = getString(R.string.change_url)
        }
    }

    /**
     * The send-logs switch stays enabled while either selfie debug switch is on. Turning face
     * tracking on forces send-logs on. Turning it off clears send-logs only when image processing
     * is also off, which leaves send-logs unchecked and disabled.
     */
    private fun selfieFaceTrackerDebugChanged(debugOn: Boolean) {
        appData.isFaceTrackingDebugModeOn = debugOn
        if (debugOn) {
            sendLogsFromSelfieTakerSwitch.isChecked = true
        } else if (!imageProcessingDebugSwitch.isChecked) {
            sendLogsFromSelfieTakerSwitch.isChecked = false
        }
        sendLogsFromSelfieTakerSwitch.isEnabled = debugOn || imageProcessingDebugSwitch.isChecked
    }

    /**
     * Mirrors selfieFaceTrackerDebugChanged with the roles of the two debug switches swapped.
     */
    private fun imageProcessingDebugChanged(debugOn: Boolean) {
        appData.isSelfieImageProcessingDebugOn = debugOn
        if (debugOn) {
            sendLogsFromSelfieTakerSwitch.isChecked = true
        } else if (!selfieFaceTrackerDebugSwitch.isChecked) {
            sendLogsFromSelfieTakerSwitch.isChecked = false
        }
        sendLogsFromSelfieTakerSwitch.isEnabled = debugOn || selfieFaceTrackerDebugSwitch.isChecked
    }

    private fun selfieSendLogsChanged(sendLogsOn: Boolean) {
        appData.isSelfieSendLogsOn = sendLogsOn
    }

    private fun disableIsoCheckChanged(disabled: Boolean) {
        appData.isIsoCheckDisabled = disabled
    }

    private fun ugcRecorderCheckLocationChanged(enabled: Boolean) {
        appData.isUgcRecorderCheckLocationEnabled = enabled
    }

    private fun ugcRecorderCheckUserPermissionChanged(enabled: Boolean) {
        appData.isUgcRecorderCheckUserPermissionEnabled = enabled
    }

    private fun init() {
        // Any user state other than NotSignedIn counts as signed in here. Later updates come from
        // isUserLoggedIn instead.
        signedIn = userStateRepository.getUserState() !== UserState.NotSignedIn
        // Must be set before the switch listeners below are attached, because
        // servicesSwitchChecked reads it.
        currentSelectedServices = appData.getDevWebServices()

        val versionName = "1.1.65"
        val buildNumber = "1165"
        buildNameTxt.text = getString(R.string.service_version, versionName, buildNumber)

        // Passing false signs out but keeps the current backend and leaves the screen open.
        signOutBtn.setOnClickListener { signOutClicked(false) }
        adjustStatus()

        // select proper switch
        when (appData.getDevWebServices()) {
            DevWebServices.BackendTestQa02Team ->
                backendQa02TeamServicesSwitch.isChecked = true
            DevWebServices.BackendTestQa02League ->
                backendQa02LeagueServicesSwitch.isChecked = true
            DevWebServices.Production ->
                productionServicesSwitch.isChecked = true
            else -> {}
        }

        backendQa02TeamServicesSwitch.disableUncheckOnClick()
        backendQa02LeagueServicesSwitch.disableUncheckOnClick()
        productionServicesSwitch.disableUncheckOnClick()

        // Each stored value is applied with isChecked before its listener is attached, so
        // restoring state at startup triggers no handler, write or notification.
        backendQa02TeamServicesSwitch.setOnCheckedChangeListener { checked ->
            if (checked) {
                servicesSwitchChecked(DevWebServices.BackendTestQa02Team)
            }
        }
        backendQa02LeagueServicesSwitch.setOnCheckedChangeListener { checked ->
            if (checked) {
                servicesSwitchChecked(DevWebServices.BackendTestQa02League)
            }
        }

        productionServicesSwitch.setOnCheckedChangeListener { checked ->
            if (checked) {
                servicesSwitchChecked(DevWebServices.Production)
            }
        }
        // Starts disabled because the current selection equals the stored one until a different
        // switch is checked.
        changeBaseUrlBtn.isEnabled = false

        // A signed-in user is logged out before the URL changes, and the screen then closes.
        // Otherwise the change applies at once and the screen stays open.
        changeBaseUrlBtn.setOnClickListener {
            if (signedIn) {
                signOutClicked(true)
            } else {
                changeWithoutSignOutClicked()
            }
        }

        closeBtn.setOnClickListener { closeClicked() }
        mviLogsSwitch.isChecked = appData.mviLogsEnabled
        mviLogsSwitch.setOnCheckedChangeListener { checked -> appData.mviLogsEnabled = checked }

        sendAllLogsSwitch.isChecked = appData.isSendAllLogsOn
        // Besides storing the flag, this shows or removes the logging notification to match the
        // new state.
        sendAllLogsSwitch.setOnCheckedChangeListener { checked ->
            appData.isSendAllLogsOn = checked
            if (checked) {
                notificationInteractor.showLoggingNotification()
            } else {
                notificationInteractor.removeLoggingNotification()
            }
        }

        // Always starts checked, whatever value is stored. Because this happens before the
        // listener is attached, isSendCrashLogsOn is not written at startup.
        sendCrashLogsSwitch.isChecked = true
        sendCrashLogsSwitch.disableUncheckOnClick()
        sendCrashLogsSwitch.setOnCheckedChangeListener { checked ->
            appData.isSendCrashLogsOn = checked
        }

        logPermissionsSwitch.isChecked = appData.isLogPermissions
        logPermissionsSwitch.setOnCheckedChangeListener { checked -> appData.isLogPermissions = checked }

        decreaseProcessingFameTimeSwitch.isChecked = appData.isDecreaseFameProcessingTime
        decreaseProcessingFameTimeSwitch.setOnCheckedChangeListener { checked -> appData.isDecreaseFameProcessingTime = checked }

        locationDebugSwitch.isChecked = appData.isLocationDebugModeOn
        locationDebugSwitch.setOnCheckedChangeListener { checked -> appData.isLocationDebugModeOn = checked }

        ignoreLocationSendingTimeoutSwitch.isChecked = appData.isIgnoreLocationSendingTimeout
        ignoreLocationSendingTimeoutSwitch.setOnCheckedChangeListener { checked -> appData.isIgnoreLocationSendingTimeout = checked }

        // selfie switches
        selfieFaceTrackerDebugSwitch.isChecked = appData.isFaceTrackingDebugModeOn
        selfieFaceTrackerDebugSwitch.setOnCheckedChangeListener { checked -> selfieFaceTrackerDebugChanged(checked) }

        sendLogsFromSelfieTakerSwitch.isChecked = appData.isSelfieSendLogsOn
        sendLogsFromSelfieTakerSwitch.setOnCheckedChangeListener { checked -> selfieSendLogsChanged(checked) }
        // the image processing switch is not set up yet, so its stored value is read instead
        sendLogsFromSelfieTakerSwitch.isEnabled = selfieFaceTrackerDebugSwitch.isChecked || appData.isSelfieImageProcessingDebugOn

        // Restored after the send-logs enabled state is computed. Its listener is attached only
        // afterwards, so this does not run imageProcessingDebugChanged.
        imageProcessingDebugSwitch.isChecked = appData.isSelfieImageProcessingDebugOn
        imageProcessingDebugSwitch.setOnCheckedChangeListener { checked -> imageProcessingDebugChanged(checked) }

        disableIsoCheckSwitch.isChecked = appData.isIsoCheckDisabled
        disableIsoCheckSwitch.setOnCheckedChangeListener { checked -> disableIsoCheckChanged(checked) }

        // UGC Logic
        ugcRecorderCheckLocationSwitch.isChecked = appData.isUgcRecorderCheckLocationEnabled
        // Each UGC recorder switch writes its value straight through to AppData.
        ugcRecorderCheckLocationSwitch.setOnCheckedChangeListener { checked -> ugcRecorderCheckLocationChanged(checked) }

        ugcRecorderCheckUserPermissionSwitch.isChecked = appData.isUgcRecorderCheckUserPermissionEnabled
        ugcRecorderCheckUserPermissionSwitch.setOnCheckedChangeListener { checked -> ugcRecorderCheckUserPermissionChanged(checked) }
    }
}
