/*
 * Builds the service-menu activity under Robolectric, flips one backend switch and presses the
 * change button, then checks three things: the choice is stored in the app-scope AppData taken
 * from Toothpick, the status text still shows the same host, and the button is now disabled.
 */
package com.selrorel.sdk;

import static com.selrorel.sdk.FameScreens.text;
import static com.selrorel.sdk.FameScreens.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.selrorel.core.preferences.AppData;
import com.selrorel.core.statics.BackendEnvironment;
import com.selrorel.sdk.di.manager.ToothpickManager;
import com.selrorel.sdk.service_menu.ServiceMenuActivity;
import com.selrorel.sdk.view.custom.SettingsSwitchView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** F10: the service menu (a developer screen nothing in the app opens: by its manifest entry) shows the status and stores another backend choice. */
@RunWith(RobolectricTestRunner.class)
public class FameServiceMenuTest {

    @Test
    public void changesTheBackend() {
        // setup() takes the activity through create, start and resume, so its views exist before
        // they are looked up by name.
        ServiceMenuActivity menu = Robolectric.buildActivity(ServiceMenuActivity.class).setup().get();
        assertTrue(text(menu, "statusTxt").contains("127.0.0.1"));

        ((SettingsSwitchView) view(menu, "backendQa02TeamServicesSwitch")).setChecked(true);
        // Only the click is checked for its effect; setChecked alone only moves the switch, and
        // the stored value is read back afterwards.
        view(menu, "changeBaseUrlBtn").performClick();

        assertEquals(BackendEnvironment.DevWebServices.BackendTestQa02Team,
                ToothpickManager.INSTANCE.getAppScope().getInstance(AppData.class).getDevWebServices());
        // a production build of the SDK keeps the production host whatever is chosen
        assertTrue(text(menu, "statusTxt").contains("127.0.0.1"));
        assertFalse(view(menu, "changeBaseUrlBtn").isEnabled());
    }
}
