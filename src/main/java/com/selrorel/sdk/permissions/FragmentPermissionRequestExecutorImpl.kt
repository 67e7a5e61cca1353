/*
 * Runs permission requests from a Fragment, optionally showing a rationale popup first, and turns
 * the system's grant results into listener events. requestPermissions records each permission's
 * rationale flag before asking. onRequestPermissionsResult compares that stored flag with the
 * current one to tell an ordinary denial from one treated as permanent. lastRequest links these
 * steps: each request sets it, a result keeps it only when the denied-forever path handled it, and
 * onActivityResult consumes it. The host must implement IInfoPopupFragment, because popups are
 * shown and hidden through that cast.
 */
package com.selrorel.sdk.permissions

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings

import androidx.fragment.app.Fragment

import com.selrorel.sdk.FsofSdk
import com.selrorel.sdk.R
import com.selrorel.sdk.permissions.PermissionRepository.Companion.log
import com.selrorel.sdk.view.base.IInfoPopupFragment
import com.selrorel.sdk.view.base.PopupInfoViewModel

import java.util.concurrent.ConcurrentHashMap

class FragmentPermissionRequestExecutorImpl(
    private val host: Fragment,
    holder: PermissionRequestExecutorHolder
) : BasePermissionRequestExecutorImpl(holder) {

    /**
     * Rationale flag for each permission code as it stood just before the last system request.
     * onRequestPermissionsResult reads it with getValue, so a denied code that was never recorded
     * here throws.
     */
    private val permissionsRationaleNecessityMap = ConcurrentHashMap<String, Boolean>()
    private var lastRequest: PermissionRequest? = null

    override fun executeRequest(request: PermissionRequest) {
        log("FragmentPermissionRequestExecutorImpl executeRequest($request)")
        val shouldShowRequestPermissionRationale =
            request.permissions.any { host.shouldShowRequestPermissionRationale(it.code) }
        lastRequest = request
        if (request.rationaleMessageResourceId != null) {
            // This is null when the request has no rationale type, which then behaves like false
            // and leaves the choice to the system flag.
            val alwaysShowBeforeRequest = request.permissionRationaleType?.alwaysShowBeforeRequest
            // Example: AlwaysShow shows the popup even on a first request, while
            // ShowWhenPreviouslyDeniedAndIfDeniedForever shows it only once the system flag is
            // true. Returning here defers the system request to the popup's Continue action.
            if (alwaysShowBeforeRequest == true || shouldShowRequestPermissionRationale) {
                showRationale(request, request.rationaleMessageResourceId)
                return
            }
        }
        requestPermissions(request)
    }

    fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        log("FragmentPermissionRequestExecutorImpl onRequestPermissionsResult(requestCode = $requestCode, permissions = $permissions, grandResults = $grantResults)")
        var handledRequest: PermissionRequest? = null
        // Other request codes skip the loop, but lastRequest is still cleared at the end because
        // handledRequest stays null.
        if (requestCode == REQUEST_CODE_PERMISSIONS) {
            log("      FragmentPermissionRequestExecutorImpl inside code")
            // permissions and grantResults are read by the same index, so grantResults must be at
            // least as long as permissions.
            for (i in permissions.indices) {
                log("      FragmentPermissionRequestExecutorImpl grantResults[$i] = ${grantResults[i]}")
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    onPermissionGrated(permissions[i])
                } else {
                    val permissionCode = permissions[i]
                    // Rationale state recorded right before the permissions were requested
                    val rationaleWasNecessary =
                        permissionsRationaleNecessityMap.getValue(permissionCode)
                    val lastRequest = this.lastRequest
                    // The rationale was not needed before the request and is still not needed
                    // after the denial, which this code treats as denied forever.
                    if (!rationaleWasNecessary &&
                        !host.shouldShowRequestPermissionRationale(permissionCode) &&
                        lastRequest != null
                    ) {
                        val showInCaseDeniedForever =
                            lastRequest.permissionRationaleType?.showInCaseDeniedForever == true
                        // This path needs both the type's flag and a rationale message; otherwise
                        // the permission falls through to an ordinary denial.
                        if (showInCaseDeniedForever && lastRequest.rationaleMessageResourceId != null) {
                            log("      FragmentPermissionRequestExecutorImpl showDeniedForeverDialog")
                            // The permission must appear in lastRequest; a result for a code
                            // outside it throws here.
                            val permission = lastRequest.permissions
                                .firstOrNull { it.code == permissionCode }
                                ?: throw IllegalStateException("Last request should contain permission $permissionCode")
                            showDeniedForeverDialog(lastRequest, permission)
                            // Marks the request as handled so that it outlives this method for
                            // onActivityResult. continue then skips onPermissionDenied for this
                            // permission.
                            handledRequest = lastRequest
                            continue
                        }
                    }
                    log("      FragmentPermissionRequestExecutorImpl onPermissionDenied")
                    onPermissionDenied(permissions[i])
                }
            }
            (host as IInfoPopupFragment).hideInfoPopup()
        }
        // Keeps lastRequest only when the permanent-denial path took it; in every other case the
        // request is cleared.
        this.lastRequest = handledRequest
    }

    /**
     * Reports the retained request as needing a re-check and then clears it, so a second call does
     * nothing. It checks no request code; callers can test one with
     * isRequestCodeForPermissionSettings.
     */
    fun onActivityResult() {
        log("      FragmentPermissionRequestExecutorImpl onActivityResult(lastRequest = $lastRequest)")
        lastRequest?.let {
            onReturnedFromPermissionSettings(it)
            lastRequest = null
        }
    }

    private fun requestPermissions(request: PermissionRequest) {
        // The flags are recorded before the system request because they can change once the user
        // answers.
        request.permissions.forEach {
            permissionsRationaleNecessityMap[it.code] =
                host.shouldShowRequestPermissionRationale(it.code)
        }
        host.requestPermissions(
            request.permissions.map { it.code }.toTypedArray(),
            REQUEST_CODE_PERMISSIONS
        )
    }

    private fun showRationale(request: PermissionRequest, rationaleMessageResourceId: Int) {
        createAndShowRationaleDialog(host as IInfoPopupFragment, request, rationaleMessageResourceId)
    }

    private fun createAndShowRationaleDialog(
        host: IInfoPopupFragment,
        request: PermissionRequest,
        messageResId: Int
    ) {
        val title = host.getString(request.titleResId)
        val message = host.getString(messageResId).replace(
            oldValue = "%s",
            newValue = FsofSdk.hostAppName
        )
        // Continue runs the recorded system request. Not Now reports the request as cancelled
        // without asking the system.
        host.showInfoPopup(
            PopupInfoViewModel(
                title,
                message,
                "Continue",
                "Not Now",
                true,
                { requestPermissions(request) },
                { onRequestCancelled(request) }
            )
        )
    }

    private fun createAndShowPermissionDeniedForeverDialog(
        context: Context,
        request: PermissionRequest,
        deniedForeverPermission: Permission
    ) {
        val groupName = context.getString(deniedForeverPermission.groupNameResId)
        val message = context.getString(R.string.permission_denied_forever_header, groupName) +
                "\n\n" +
                context.getString(
                    request.rationaleMessageResourceId
                        ?: throw IllegalArgumentException("Rationale message id can't be null")
                ) +
                context.getString(R.string.permission_denied_forever_footer, groupName)
        PermissionDeniedForeverPopupDialog(
            context,
            {
                log("      FragmentPermissionRequestExecutorImpl user opened settings")
                openApplicationSettings(context)
            },
            {
                lastRequest = null
                log("      FragmentPermissionRequestExecutorImpl user canceled opening settings")
                onPermissionDenied(deniedForeverPermission.code)
            }
        ).apply {
            setMessage(message)
            setIconResourceId(
                request.rationaleIconResId
                    ?: throw IllegalArgumentException("rationaleIconResId can't be null")
            )
        }.show()
    }

    private fun showDeniedForeverDialog(request: PermissionRequest, permission: Permission) {
    }

    private fun openApplicationSettings(context: Context) {
        val appSettingsIntent = Intent(
            Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
            Uri.parse("package:${context.packageName}")
        )
        host.startActivityForResult(
            appSettingsIntent,
            REQUEST_CODE_APP_SETTINGS
        )
    }

    companion object {
        private const val REQUEST_CODE_PERMISSIONS = 100
        private const val REQUEST_CODE_APP_SETTINGS = 101

        fun isRequestCodeForPermissionSettings(requestCode: Int) =
            requestCode == REQUEST_CODE_APP_SETTINGS
    }
}
