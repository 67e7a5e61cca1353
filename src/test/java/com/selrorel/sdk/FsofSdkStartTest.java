package com.selrorel.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.selrorel.sdk.screen.common.CommonActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** F1: FsofSdk.init as the host app calls it, then start15SOF opens the SDK's activity on its first screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FsofSdkStartTest {

    @Test
    public void startOpensCommonActivity() {
        FsofSdkTestInit.ensureInit();

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        FsofSdk.INSTANCE.start15SOF(host);
        shadowOf(Looper.getMainLooper()).idle();

        Intent started = shadowOf(host).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(CommonActivity.class.getName(), started.getComponent().getClassName());

        CommonActivity sdk = Robolectric.buildActivity(CommonActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // the application state store chose the first screen of a signed-out user
        assertTrue(sdk.getSupportFragmentManager().findFragmentById(CommonActivity.Companion.getCONTAINER_ID())
                instanceof com.selrorel.sdk.screen.welcome.WelcomeFragment);
    }
}
