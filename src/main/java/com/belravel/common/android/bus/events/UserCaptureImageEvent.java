package com.belravel.common.android.bus.events;

/** Posted when the user chose to take a profile photo. */
public class UserCaptureImageEvent {
}
