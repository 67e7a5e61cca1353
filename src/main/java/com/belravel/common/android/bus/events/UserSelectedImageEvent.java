package com.belravel.common.android.bus.events;

/** Posted when the user chose to pick a profile photo. */
public class UserSelectedImageEvent {
}
