package com.belravel.nba.mobile.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import androidx.appcompat.app.AppCompatActivity;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;
import java.util.HashMap;
import java.util.GregorianCalendar;

/** A22: the date picker of the profile forms fills the day, month and year and refuses a date under the age limit; the date widget shows a date. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class PickersTest {

    @Test
    public void datePickerFillsTheFieldsAndKeepsTheAgeLimit() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        EditText day = new EditText(activity);
        EditText month = new EditText(activity);
        EditText year = new EditText(activity);
        HashMap<String, String> values = new HashMap<>();
        EditTextDatePicker picker = new EditTextDatePicker(activity, day, month, year, values, "birthday", 18, "", "", true);

        picker.onDateSet(null, 2000, Calendar.MARCH, 5);
        assertEquals("5", day.getText().toString());
        assertEquals("3", month.getText().toString());
        assertEquals("2000", year.getText().toString());
        assertNotNull(values.get("birthday"));

        values.clear();
        picker.onDateSet(null, Calendar.getInstance().get(Calendar.YEAR) - 10, Calendar.JANUARY, 1);
        ShadowLooper.idleMainLooper();
        assertNull(values.get("birthday"));
        assertNotNull(ShadowDialog.getLatestDialog());

        DateWidget widget = new DateWidget(activity);
        widget.setDate(new GregorianCalendar(2030, Calendar.FEBRUARY, 1).getTime());
        assertEquals("Feb", widget.mMonth.getText().toString());
        assertEquals("1", widget.mDay.getText().toString());
    }
}
