/*
 * Immutable bus event naming the kind of runtime permission being requested.
 */
package com.belravel.common.android.bus.events;

/** Posted when the app asks for a runtime permission. */
public class PermissionAskedEvent {
    public final String permissionType;

    public PermissionAskedEvent(String permissionType) {
        this.permissionType = permissionType;
    }
}
