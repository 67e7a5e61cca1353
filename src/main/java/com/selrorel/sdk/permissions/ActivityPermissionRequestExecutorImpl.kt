/*
 * Runs permission requests against an Activity and reports the results through the base class
 * callbacks. executeRequest either shows a rationale dialog first or asks the system directly. The
 * Activity must forward onRequestPermissionsResult, and also onActivityResult when the code is the
 * settings code, to this executor. lastRequest is shared across these callbacks: it is set when a
 * request starts. It survives a result only when a denied-forever dialog was shown, so that a
 * later return from app settings can be reported, and it is cleared in every other case.
 */
package com.selrorel.sdk.permissions

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings
import androidx.annotation.StringRes
import com.selrorel.sdk.R
import com.selrorel.sdk.permissions.PermissionRepository.Companion.log
import java.util.concurrent.ConcurrentHashMap

class ActivityPermissionRequestExecutorImpl(
    private val host: Activity,
    holder: PermissionRequestExecutorHolder
) : BasePermissionRequestExecutorImpl(holder) {

    companion object {
        private const val REQUEST_CODE_PERMISSIONS = 100
        private const val REQUEST_CODE_PERMISSION_SETTINGS = 101

        /**
         * Lets the hosting Activity recognise the return from the settings screen opened by
         * openApplicationSettings before it calls onActivityResult here.
         */
        fun isRequestCodeForPermissionSettings(requestCode: Int): Boolean {
            return requestCode == REQUEST_CODE_PERMISSION_SETTINGS
        }
    }

    private var lastRequest: PermissionRequest? = null
    /**
     * Records, per permission code, whether the system wanted a rationale just before asking. A
     * denial with false here and after the result is read as a denial that will not be asked again.
     */
    private val permissionsRationaleNecessityMap = ConcurrentHashMap<String, Boolean>()
    /**
     * Kept so the result handler can dismiss the rationale once the system answers. Only the
     * dialog's cancel listener sets it back to null.
     */
    private var rationaleDialog: Dialog? = null

    // The rationale is shown first when the request always wants it before asking,
    // or when the system reports that a rationale should be shown for any permission.
    override fun executeRequest(request: PermissionRequest) {
        log("ActivityPermissionRequestExecutorImpl executeRequest($request)")
        // Only the presence of such a permission matters; which one is found first is not used.
        val getShowRationale = request.permissions.firstOrNull { permission ->
            host.shouldShowRequestPermissionRationale(permission.code)
        }
        lastRequest = request
        val rationaleMessageResourceId = request.rationaleMessageResourceId
        // Without a rationale message the request goes straight to the system, whatever the
        // rationale type asks for.
        if (rationaleMessageResourceId != null) {
            val showPermissionRationale = request.permissionRationaleType
                ?.alwaysShowBeforeRequest == true || getShowRationale != null
            if (showPermissionRationale) {
                showRationale(request, rationaleMessageResourceId)
                return
            }
        }
        requestPermissions(request)
    }

    fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        log("ActivityPermissionRequestExecutorImpl onRequestPermissionsResult(requestCode = $requestCode, permissions = $permissions, grandResults = $grantResults)")
        var newLastRequest: PermissionRequest? = null
        // Results with any other request code are ignored apart from clearing lastRequest below.
        if (requestCode == REQUEST_CODE_PERMISSIONS) {
            log("      ActivityPermissionRequestExecutorImpl inside code")
            for (i in permissions.indices) {
                log("      ActivityPermissionRequestExecutorImpl grantResults[$i] = ${grantResults[i]}")
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    onPermissionGrated(permissions[i])
                } else {
                    // getValue throws for a permission never recorded by requestPermissions.
                    // Example: the value is false before asking and the system says false again
                    // after a denial, so the permission is treated as denied forever. If the value
                    // is false before but the system says true after, it is treated as an ordinary
                    // first denial.
                    val isRationaleGiven = permissionsRationaleNecessityMap.getValue(permissions[i]) ||
                        host.shouldShowRequestPermissionRationale(permissions[i])
                    val request = lastRequest
                    val showInCaseDeniedForever = request?.permissionRationaleType
                        ?.showInCaseDeniedForever == true
                    // The settings dialog is used only when the permission looks denied forever,
                    // the rationale type opts in, and a message exists to build it from.
                    val showDeniedForeverDialog =
                        !isRationaleGiven && showInCaseDeniedForever && request?.rationaleMessageResourceId != null

                    if (showDeniedForeverDialog && request != null) {
                        log("      ActivityPermissionRequestExecutorImpl showDeniedForeverDialog")
                        showDeniedForeverDialog(
                            request = request,
                            permission = request.permissions.firstOrNull { permission ->
                                permission.code == permissions[i]
                            } ?: error("Last request should contain permission ${permissions[i]}")
                        )
                        // Keeps the request alive so onActivityResult can report the user's return
                        // from settings.
                        newLastRequest = request
                    } else {
                        log("      ActivityPermissionRequestExecutorImpl onPermissionDenied")
                        onPermissionDenied(permissions[i])
                    }
                }
            }
            rationaleDialog?.dismiss()
        }
        // Every other outcome, including a foreign request code, leaves no pending request.
        lastRequest = newLastRequest
    }

    /**
     * Does nothing unless a denied-forever dialog left lastRequest set, and it consumes that
     * request so the report happens only once.
     */
    fun onActivityResult() {
        log("      ActivityPermissionRequestExecutorImpl onActivityResult(lastRequest = $lastRequest)")
        lastRequest?.also { request ->
            onReturnedFromPermissionSettings(request)
            lastRequest = null
        }
    }

    /**
     * Snapshots the rationale flag before asking, because the system's answer changes after the
     * user responds and the result handler needs the earlier value.
     */
    private fun requestPermissions(request: PermissionRequest) {
        request.permissions.forEach {
            permissionsRationaleNecessityMap[it.code] =
                host.shouldShowRequestPermissionRationale(it.code)
        }
        host.requestPermissions(
            request.permissions.map { it.code }.toTypedArray(),
            REQUEST_CODE_PERMISSIONS
        )
    }

    private fun showRationale(
        request: PermissionRequest,
        rationaleMessageResourceId: Int
    ) {
        createAndShowRationaleDialog(host, request, rationaleMessageResourceId)
    }

    private fun showDeniedForeverDialog(
        request: PermissionRequest,
        permission: Permission
    ) {
        createAndShowPermissionDeniedForeverDialog(host, request, permission)
    }

    private fun createAndShowRationaleDialog(
        context: Context,
        request: PermissionRequest,
        @StringRes messageResId: Int
    ) {
        // Submitting runs the system request, and the dialog stays referenced until the result
        // handler dismisses it.
        val dialog = PermissionRationalePopupDialog(
            context,
            submitListener = { requestPermissions(request) },
            cancelListener = {
                onRequestCancelled(request)
                rationaleDialog = null
            }
        )
        // A rationale needs an icon as well as a message; a request without one fails here before
        // the dialog is shown.
        val iconResId = request.rationaleIconResId
            ?: throw IllegalArgumentException("rationaleIconResId can't be null")
        dialog.setIconResourceId(iconResId)
        dialog.setMessage(messageResId)
        dialog.show()
        rationaleDialog = dialog
    }

    private fun createAndShowPermissionDeniedForeverDialog(
        context: Context,
        request: PermissionRequest,
        permission: Permission
    ) {
        val permissionGroupName = context.getString(permission.groupNameResId)
        // The header names the permission group and is followed by a blank line and the rationale
        // text. The footer is appended with no separator after that text.
        val message = buildString {
            appendLine(
                context.getString(
                    R.string.permission_denied_forever_header,
                    permissionGroupName
                )
            )
            appendLine()
            append(
                context.getString(
                    request.rationaleMessageResourceId
                        ?: throw IllegalArgumentException("Rationale message id can't be null")
                )
            )
            append(
                context.getString(
                    R.string.permission_denied_forever_footer,
                    permissionGroupName
                )
            )
        }
        val dialog = PermissionDeniedForeverPopupDialog(
            context = context,
            submitListener = {
                log("      ActivityPermissionRequestExecutorImpl user opened settings")
                openApplicationSettings(
                    context = context
                )
            },
            cancelListener = {
                lastRequest = null
                log("      ActivityPermissionRequestExecutorImpl user canceled opening settings")
                onPermissionDenied(permission.code)
            }
        )
        dialog.setMessage(message)
        val iconResId = request.rationaleIconResId
            ?: throw IllegalArgumentException("rationaleIconResId can't be null")
        dialog.setIconResourceId(iconResId)
        dialog.show()
    }

    private fun openApplicationSettings(context: Context) {
        // Opens this app's details page in system settings; the result comes back with
        // REQUEST_CODE_PERMISSION_SETTINGS.
        val intent = Intent(
            Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
            Uri.parse("package:${context.packageName}")
        )
        host.startActivityForResult(intent, REQUEST_CODE_PERMISSION_SETTINGS)
    }
}
