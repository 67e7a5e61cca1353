/*
 * Hosts the SDK's fragment screens in a single activity container and ties its lifecycle to
 * navigation, runtime permissions, Facebook SDK callbacks and the logging notification. The
 * Toothpick scope, extended in installModules with CommonModule, supplies the injected fields.
 * onCreate then builds the permission executor and sets up the bindings that forward back-press UI
 * events to the application state store. Launch and new intents are checked for extras that either
 * email logs or report a tapped new-fame notification. The navigator is attached only between
 * onResumeFragments and onPause, and the permission executor runs only between onStart and onStop.
 */
package com.selrorel.sdk.screen.common

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import com.facebook.CallbackManager
import com.selrorel.core.Core
import com.selrorel.core.preferences.AppData
import com.selrorel.core.repository.INotificationInteractor
import com.selrorel.core.statics.EnvironmentVariables
import com.selrorel.core.ui.IHasFacebookCallbackManager
import com.selrorel.core.use_case.RemoteConfigInteractor
import com.selrorel.core.util.IFileProviderHelper
import com.selrorel.sdk.R
import com.selrorel.sdk.di.module.screens.CommonModule
import com.selrorel.sdk.feature.ApplicationStateStore
import com.selrorel.sdk.feature.acceptApplicationStateStoreWish
import com.selrorel.sdk.navigation.AppNavigator
import com.selrorel.sdk.permissions.ActivityPermissionRequestExecutorImpl
import com.selrorel.sdk.permissions.PermissionRequestExecutorHolder
import com.selrorel.sdk.tools.utils.SdkUtils
import com.selrorel.sdk.view.base.BaseMviActivity
import com.selrorel.sdk.view.base.IBackPressed
import com.selrorel.sdk.view.dialog.NoNetworkSheetDialog
import javax.inject.Inject
import ru.terrakok.cicerone.NavigatorHolder
import toothpick.Scope

class CommonActivity : BaseMviActivity<CommonUiEvent>(),
    IHasFacebookCallbackManager {

    @Inject
    lateinit var navigatorHolder: NavigatorHolder
    /**
     * Built at construction with the fragment container ID and handed to navigatorHolder only
     * while the activity is resumed.
     */
    private val navigator = AppNavigator(this, CONTAINER_ID)

    @Inject
    lateinit var appData: AppData

    @Inject
    internal lateinit var fileProviderHelper: IFileProviderHelper

    @Inject
    internal lateinit var notificationInteractor: INotificationInteractor

    @Inject
    internal lateinit var remoteConfigInteractor: RemoteConfigInteractor

    @Inject
    lateinit var bindings: CommonBindings

    @Inject
    internal lateinit var permissionRequestExecutorHolder: PermissionRequestExecutorHolder

    /**
     * Runs the SDK's permission requests (PermissionRepository) while this activity is started.
     */
    private lateinit var permissionRequestExecutor: ActivityPermissionRequestExecutorImpl

    /**
     * One manager per activity instance, exposed through facebookCallbackManager; onActivityResult
     * forwards every result to it.
     */
    private val fbCallbackManager = CallbackManager.Factory.create()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Uses the injected holder, so injection must already be done; it must also exist before
        // onStart, which calls it without a check.
        permissionRequestExecutor = ActivityPermissionRequestExecutorImpl(this, permissionRequestExecutorHolder)
        setTransparentStatusAndNavigation()
        setContentView(R.layout.fsof_sdk__activity_common)
        // Starts routing this activity's UI events to the application state store through
        // CommonBindings.
        bindings.setup(this)
        initLoggingNotification()
        // true marks the launching intent; onNewIntent passes false for intents delivered to the
        // running instance, and the flag is passed on in the new-fame wish.
        checkIntent(intent, isFirstStart = true)
        showDebugAlertDialog()
    }

    private fun showDebugAlertDialog() {
        // The warning dialog appears only on development builds and is closed with its single
        // neutral button.
        if (EnvironmentVariables.DEVELOPMENT_VERSION) {
            val alertDialog = AlertDialog.Builder(this).create()
            alertDialog.setTitle("Debug Mode")
            alertDialog.setMessage("This build uses Development build type of the 15SOF SDK and should never be published to production!")
            alertDialog.setButton(
                AlertDialog.BUTTON_NEUTRAL,
                "OK"
            ) { dialogInterface: DialogInterface, i: Int ->
                alertDialog.dismiss()
            }
            alertDialog.show()
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        checkIntent(intent, isFirstStart = false)
    }

    private fun initLoggingNotification() {
        // Shown when all-logs sending is on in a non-production build, or whenever remote logging
        // is enabled regardless of build type; onDestroy removes it.
        if ((!EnvironmentVariables.PRODUCTION_VERSION && appData.isSendAllLogsOn)
            || Core.remoteLoggingEnabled
        ) {
            notificationInteractor.showLoggingNotification()
        }
    }

    private fun checkIntent(intent: Intent?, isFirstStart: Boolean) {
        intent?.let { checkedIntent ->
            when {
                // Only the first matching extra is handled, so an intent carrying both send_logs
                // and open_my_fame only sends logs.
                checkedIntent.hasExtra("send_logs") -> {
                    sendLogsToEmail("15SoF Logs")
                }

                checkedIntent.hasExtra("open_my_fame") -> {
                    // A missing new_media_id yields 0.
                    val newMediaId = checkedIntent.getLongExtra("new_media_id", 0L)
                    acceptApplicationStateStoreWish(
                        ApplicationStateStore.Wish.NotificationNewFameClicked(
                            isFirstStart, newMediaId
                        )
                    )
                }
            }
        }
    }

    override fun installModules(scope: Scope) {
        super.installModules(scope)
        scope.installModules(CommonModule(this))
    }

    override fun onStart() {
        super.onStart()
        permissionRequestExecutor.onStart()
    }

    override fun onStop() {
        // Stopped before super.onStop, mirroring the start after super.onStart.
        permissionRequestExecutor.onStop()
        super.onStop()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        permissionRequestExecutor.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onResumeFragments() {
        super.onResumeFragments()
        // Set here, after fragments resume, and removed in onPause, so navigation commands are
        // applied to this activity only while it is in the foreground.
        navigatorHolder.setNavigator(navigator)
    }

    override fun onPause() {
        navigatorHolder.removeNavigator()
        super.onPause()
    }

    override fun onDestroy() {
        notificationInteractor.removeLoggingNotification()
        super.onDestroy()
    }

    private fun showNoConnection() {
        NoNetworkSheetDialog(this).show()
    }

    override fun onBackPressed() {
        val fragmentList = supportFragmentManager.fragments
        val lastFragment = fragmentList.lastOrNull()

        // The last fragment in the list gets the first chance. If there is none, or it is not
        // IBackPressed, default handling runs. If its onBackPressed returns true, the press is
        // consumed. If it returns false, the store receives the back stack depth: with 2 entries
        // it gets OnBackPressed(2).
        if (lastFragment == null) {
            super.onBackPressed()
        } else if (lastFragment !is IBackPressed) {
            super.onBackPressed()
        } else if (!lastFragment.onBackPressed()) {
            onNextUiEvent(CommonUiEvent.OnBackPressed(supportFragmentManager.backStackEntryCount))
        }
    }

    private fun sendLogsToEmail(subject: String?) {
        // A null subject becomes an empty string.
        SdkUtils.sendLogs(applicationContext, subject ?: "", null)
    }

    override val facebookCallbackManager: CallbackManager get() = fbCallbackManager

    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result goes to the Facebook manager, but the permission executor is told only for
        // its own settings request code.
        fbCallbackManager.onActivityResult(requestCode, resultCode, data)
        if (ActivityPermissionRequestExecutorImpl.isRequestCodeForPermissionSettings(requestCode)) {
            permissionRequestExecutor.onActivityResult()
        }
    }

    companion object {
        /**
         * The layout container into which the navigator places fragments.
         */
        val CONTAINER_ID: Int = R.id.fragment
    }
}
