/*
 * Maps each supported Android permission string to a string resource that names its user-facing
 * group, for display text. Some entries share one group resource: both storage permissions use the
 * same one, as do both location permissions.
 */
package com.selrorel.sdk.permissions

import android.Manifest
import android.os.Build

import androidx.annotation.RequiresApi
import androidx.annotation.StringRes

import com.selrorel.sdk.R

enum class Permission(val code: String, @StringRes val groupNameResId: Int) {
    WriteExternalStorage(
        code = Manifest.permission.WRITE_EXTERNAL_STORAGE,
        groupNameResId = R.string.storage_permission_group
    ),
    ReadExternalStorage(
        code = Manifest.permission.READ_EXTERNAL_STORAGE,
        groupNameResId = R.string.storage_permission_group
    ),

    SelectAccounts(
        code = Manifest.permission.GET_ACCOUNTS,
        groupNameResId = R.string.contacts_permission_group
    ),

    Camera(
        code = Manifest.permission.CAMERA,
        groupNameResId = R.string.camera_permission_group
    ),
    Microphone(
        code = Manifest.permission.RECORD_AUDIO,
        groupNameResId = R.string.microphone_permission_group
    ),

    Location(
        code = Manifest.permission.ACCESS_FINE_LOCATION,
        groupNameResId = R.string.location_permission_group
    ),

    /**
     * ACCESS_BACKGROUND_LOCATION exists only from API 29 (Q), so this entry carries the
     * RequiresApi annotation.
     */
    @RequiresApi(Build.VERSION_CODES.Q)
    BackgroundLocation(
        code = Manifest.permission.ACCESS_BACKGROUND_LOCATION,
        groupNameResId = R.string.location_permission_group
    );

    companion object {
        /**
         * Linear search over all entries; an unknown code throws NoSuchElementException rather
         * than returning null.
         */
        fun getByCode(code: String): Permission =
            values().first { it.code == code }
    }
}
