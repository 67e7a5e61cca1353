package com.belravel.nba.mobile.application.smartlinking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import com.belravel.nba.mobile.ScreenRun;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import androidx.fragment.app.FragmentActivity;

import com.belravel.nba.mobile.calendar.events.EventsListActivity;
import com.belravel.nba.mobile.home.NBAHomeActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * A20: an https link from the browser opens the launcher activity under the smart linking dialog, which fetches
 * the link and opens the screen of the app URL that the page names.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class SmartLinkingTest {

    @ClassRule
    public static final ExternalResource SERVER = ScreenRun.SERVER;

    @Test
    public void opensTheLinksAppUrl() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SmartLinkingDialogFragment.newInstance("http://127.0.0.1:8089/link/fanfest").show(host.getSupportFragmentManager(), "smart linking");

        Intent next = null;
        long end = System.currentTimeMillis() + 10000;
        // nextStarted takes each start off the queue, so the loop stops at the first recorded one.
        while (next == null && System.currentTimeMillis() < end) {
            ScreenRun.settle(100);
            next = ScreenRun.nextStarted();
        }
        // The asserted class shows that the page's app URL resolved to the events list screen.
        assertEquals(EventsListActivity.class.getName(), next.getComponent().getClassName());
        // a link whose page names no app URL closes the dialog
        SmartLinkingDialogFragment.newInstance("http://127.0.0.1:8089/link/none").show(host.getSupportFragmentManager(), "no link");
        end = System.currentTimeMillis() + 10000;
        // The dialog removes itself, so the loop waits until the fragment manager no longer finds
        // its tag.
        while (host.getSupportFragmentManager().findFragmentByTag("no link") != null && System.currentTimeMillis() < end) {
            ScreenRun.settle(100);
        }
        assertNull(host.getSupportFragmentManager().findFragmentByTag("no link"));

        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://sabres.example.com/link/fanfest"))
                .addCategory(Intent.CATEGORY_BROWSABLE);
        // resolveActivity answers from the manifest's intent filters, so this checks that the
        // https link is routed to the home activity.
        ResolveInfo app = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0);
        assertEquals(NBAHomeActivity.class.getName(), app.activityInfo.name);
        // started, not yet resumed: the dialog fetches on resume, and this host has no network
        NBAHomeActivity home = Robolectric.buildActivity(NBAHomeActivity.class, link).create().start().get();
        // Runs pending fragment transactions from create and start, so the dialog's tag can be
        // found now.
        home.getSupportFragmentManager().executePendingTransactions();
        assertTrue(home.getSupportFragmentManager().findFragmentByTag("smart linking") instanceof SmartLinkingDialogFragment);
    }
}
