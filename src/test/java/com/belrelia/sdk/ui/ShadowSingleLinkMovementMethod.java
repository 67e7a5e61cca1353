/*
 * Shadows LinkMovementMethod so that getInstance hands back one object on every call, as the
 * platform does.
 */
package com.belrelia.sdk.ui;

import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * LinkMovementMethod.getInstance() as Android has it: one shared instance. (Robolectric's own
 * shadow makes a new one on each call, so a view that sets it from setText, as the SDK's link text
 * view does, would set it again and again.)
 */
@Implements(LinkMovementMethod.class)
public class ShadowSingleLinkMovementMethod {

    /**
     * Static, so it is shared by every call in the process and built at most once.
     */
    private static MovementMethod instance;

    @Implementation
    protected static MovementMethod getInstance() {
        if (instance == null) instance = new LinkMovementMethod();
        return instance;
    }
}
