/*
 * Lists the permission requests the SDK can make. Each constant bundles the Android permissions it
 * needs, whether and when to show a rationale, and the string and drawable resources for its
 * title, rationale message, icon and absent-permission message. Since each constant is a single
 * instance, PermissionRepository keys its queue, running map and relays by it, so identical
 * requests share one result.
 */
package com.selrorel.sdk.permissions

import com.selrorel.sdk.R

/**
 * The order of permissions sets the order of entries in RequestResult; positional arguments follow
 * the parameter order, and a null means that text or rationale is not provided.
 */
enum class PermissionRequest(
    val permissions: List<Permission>,
    val permissionRationaleType: PermissionRationaleType? = null,
    val titleResId: Int,
    val rationaleMessageResourceId: Int? = null,
    val rationaleIconResId: Int? = null,
    val absentPermissionMessageResourceId: Int? = null
) {
    Photo(
        listOf(Permission.Camera),
        PermissionRationaleType.ShowWhenPreviouslyDeniedAndIfDeniedForever,
        R.string.fsof_sdk__location_permission,
        R.string.camera_permission_rationale,
        R.drawable.selfie_message_selfie,
        R.string.camera_permission_absent_message
    ),
    Video(
        listOf(Permission.Camera, Permission.Microphone),
        PermissionRationaleType.ShowWhenPreviouslyDeniedAndIfDeniedForever,
        R.string.fsof_sdk__location_permission,
        R.string.video_permission_rationale,
        R.drawable.video_recorder_red_camera_icon,
        R.string.video_permission_absent_message
    ),
    LocationForRecord(
        listOf(Permission.Location),
        PermissionRationaleType.AlwaysShow,
        R.string.fsof_sdk__location_permission,
        R.string.location_for_record_permission_rationale,
        R.drawable.video_recorder_pin_icon,
        R.string.location_for_record_permission_absent_message
    ),
    LocationForCheckInFromForeground(
        listOf(Permission.Location),
        PermissionRationaleType.AlwaysShow,
        R.string.fsof_sdk__location_permission,
        R.string.location_for_events_permission_rationale,
        R.drawable.video_recorder_pin_icon,
        null
    ),
    /**
     * Needs both Location and BackgroundLocation, so it completes only after both have a status.
     */
    LocationForCheckInFromBackground(
        listOf(Permission.Location, Permission.BackgroundLocation),
        PermissionRationaleType.AlwaysShow,
        R.string.fsof_sdk__location_permission,
        R.string.location_for_events_permission_rationale,
        R.drawable.video_recorder_pin_icon,
        null
    ),
    /**
     * Same permission as ShareLogs but a separate constant with its own rationale type, so the two
     * queue and resolve independently.
     */
    SaveImagesAndVideoToGallery(
        listOf(Permission.WriteExternalStorage),
        PermissionRationaleType.ShowOnlyBeforeRequestWhenPreviouslyDenied,
        R.string.fsof_sdk__location_permission,
        R.string.save_photos_and_videos_to_gallery_permission_rationale,
        R.drawable.error_icon,
        null
    ),
    ShareLogs(
        listOf(Permission.WriteExternalStorage),
        PermissionRationaleType.ShowWhenPreviouslyDeniedAndIfDeniedForever,
        R.string.fsof_sdk__location_permission,
        R.string.share_logs_permission_rationale,
        R.drawable.error_icon,
        null
    ),
    ReadGallery(
        listOf(Permission.ReadExternalStorage),
        PermissionRationaleType.ShowWhenPreviouslyDeniedAndIfDeniedForever,
        R.string.fsof_sdk__location_permission,
        R.string.show_photos_from_gallery_permission_rationale,
        R.drawable.error_icon,
        R.string.show_photos_from_gallery_permission_absent_message
    )
}
