/*
 * Immutable bus event that pairs the support fragment that asked for the image with the picker's
 * result Intent, so a subscriber can read the image and act on that fragment.
 */
package com.belravel.common.android.bus.events;

import android.content.Intent;

import androidx.fragment.app.Fragment;

/**
 * Posted when the user has picked or taken a profile photo: the fragment that asked for it and the
 * picker's result data.
 */
public class UserSelectedImageEvent {

    public final Fragment fragmentRef;
    public final Intent imageData;

    public UserSelectedImageEvent(Fragment fragmentRef, Intent imageData) {
        this.fragmentRef = fragmentRef;
        this.imageData = imageData;
    }
}
