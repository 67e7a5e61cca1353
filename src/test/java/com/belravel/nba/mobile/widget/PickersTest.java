package com.belravel.nba.mobile.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;

import com.belravel.nba.mobile.ScreenRun;
import com.belravel.nba.mobile.accounts.AuthInfoGateLandingActivity;
import com.belravel.nba.mobile.accounts.InfoGateActivity;
import com.belravel.nhl.sabres.R;
import com.belravel.start.StartApp;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;

import standin.StandInServer;

/**
 * A22: the info gate's profile form (signed in from its landing page) has a birthday whose date picker fills the
 * day, month and year and refuses a date under the age limit, and a dropdown whose string picker sets the option.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class PickersTest {

    @ClassRule
    public static final ExternalResource SERVER = ScreenRun.SERVER;

    @Test
    public void profileFormPickers() throws Exception {
        AuthInfoGateLandingActivity landing = ScreenRun.open(
                "yc://feature/AUTH_INFO_GATE?type=AUTH_LOGIN&infoGateId=FAN_PROFILE&ycUrl=yc://feature/INJURIES", "SIGN IN");
        ((EditText) landing.findViewById(R.id.input_email)).setText("fan@example.com");
        ((EditText) landing.findViewById(R.id.input_passwd)).setText("secret");
        ScreenRun.click(landing, "SIGN IN");

        // signed in, the profile loads and the info gate opens
        Intent gate = null;
        for (long end = System.currentTimeMillis() + 10000; gate == null && System.currentTimeMillis() < end; Thread.sleep(50)) {
            ShadowLooper.idleMainLooper();
            gate = ScreenRun.nextStarted();
        }
        assertNotNull("no screen opened after the sign-in", gate);
        assertEquals(InfoGateActivity.class.getName(), gate.getComponent().getClassName());
        Activity form = Robolectric.buildActivity(InfoGateActivity.class, gate).setup().get();
        ScreenRun.waitForText(form, "Birthday");

        EditText month = form.findViewById(R.id.input_month);
        month.performClick();
        pickDate(2000, Calendar.MARCH, 5);
        assertEquals("5", ((EditText) form.findViewById(R.id.input_day)).getText().toString());
        assertEquals("3", month.getText().toString());
        assertEquals("2000", ((EditText) form.findViewById(R.id.input_year)).getText().toString());

        // ten years old: refused with the field's error, the fields keep the date
        month.performClick();
        pickDate(Calendar.getInstance().get(Calendar.YEAR) - 10, Calendar.JANUARY, 1);
        Dialog error = ShadowDialog.getLatestDialog();
        assertTrue(error.isShowing());
        assertTrue(StartApp.visibleTexts(error.getWindow().getDecorView()).contains("Fans must be 18 or older to sign up."));
        error.dismiss();
        assertEquals("2000", ((EditText) form.findViewById(R.id.input_year)).getText().toString());

        EditText position = form.findViewById(R.id.info_gate_dropdown);
        position.performClick();
        ShadowLooper.idleMainLooper();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        ((NumberPicker) picker.findViewById(R.id.edit_text_string_picker)).setValue(2);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("Goalie", position.getText().toString());

        // a gate with no form opens the feature; turned while it loads, only its new screen opens it
        Intent noForm = new Intent(gate).putExtra(AuthInfoGateLandingActivity.EXTRA_INFO_GATE_ID, "NONE");
        Robolectric.buildActivity(InfoGateActivity.class, noForm).create();
        assertEquals("the feature opens once", 1, startsAfterLoad());
        Robolectric.buildActivity(InfoGateActivity.class, noForm).create().recreate();
        assertEquals("the turned gate's old screen opened the feature too", 1, startsAfterLoad());

        // the opted-in fan ticks the inverted box ("Don't send me Sabres news"): Continue saves the opt-in as false
        ViewGroup fields = form.findViewById(R.id.info_gate_fields);
        fields.getChildAt(fields.getChildCount() - 1).findViewById(R.id.chkbx_misc).performClick();
        EditText nickname = form.findViewById(R.id.input_username);
        nickname.requestFocus();
        nickname.setText("Fan");
        ScreenRun.click(form, "Continue");
        ScreenRun.settle(2000);
        assertTrue(StandInServer.requests().stream().anyMatch(r -> r.path.equals("/signon/profile/segment/USER") && r.body.contains("news_opt_in=false")));
    }

    /** lets the loads end and counts the screens started meanwhile */
    private static int startsAfterLoad() throws InterruptedException {
        ScreenRun.settle(1000);
        int started = 0;
        while (ScreenRun.nextStarted() != null) {
            started++;
        }
        return started;
    }

    private static void pickDate(int year, int month, int day) {
        ShadowLooper.idleMainLooper();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(year, month, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }
}
