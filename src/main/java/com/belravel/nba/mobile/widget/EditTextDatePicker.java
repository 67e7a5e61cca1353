/*
 * Lets the user pick a date by tapping the month field, then shows it across day, month and year
 * fields. onClick opens a DatePickerDialog set to the ISO-8601 value stored in the shared map
 * under key, or to today. onDateSet stores the choice, and updateEditText only writes it to the
 * three fields and back to the map when validateValue accepts it as at least validationValue years
 * in the past.
 */
package com.belravel.nba.mobile.widget;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;

import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.DateFormatter;
import com.belravel.common.android.util.Popup;
import com.belravel.nhl.sabres.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.TimeZone;

public class EditTextDatePicker implements View.OnClickListener, DatePickerDialog.OnDateSetListener
{
	private int _year;
	/**
	 * Zero-based, as supplied by DatePicker and used by Calendar.MONTH.
	 */
	private int _month;
	private int _day;

	private EditText _editTextYear;
	private EditText _editTextMonth;
	private EditText _editTextDay;

	private HashMap<String, String> resultHashMap;

	private String key;
	/**
	 * Number of years subtracted from today to get the latest date accepted when mandatory is set.
	 */
	private int validationValue;
	private String errorTitle;
	private String errorMessage;
	private Boolean mandatory;
	private Activity activity;

	public EditTextDatePicker(Activity context, EditText editTextDay, EditText editTextMonth, EditText editTextYear,
							  final HashMap<String, String> resultMap, final String key, final int valVal,
							  final String errorTitle, final String errorMessage, final Boolean mandatory)
	{
		this._editTextDay = editTextDay;
		this._editTextYear = editTextYear;
		resultHashMap = resultMap;
		this.key = key;
		this._editTextMonth = editTextMonth;
		// Only the month field opens the dialog; the day and year fields just display the result.
		editTextMonth.setOnClickListener(this);
		activity = context;
		validationValue = valVal;
		this.errorMessage = errorMessage;
		this.errorTitle = errorTitle;
		this.mandatory = mandatory;
	}

	public int get_day()
	{
		return _day;
	}

	public int get_month()
	{
		return _month;
	}

	public int get_year()
	{
		return _year;
	}

	@Override
	public void onDateSet(DatePicker view, int _year, int _monthOfYear, int _dayOfMonth)
	{
		this._year = _year;
		this._month = _monthOfYear;
		this._day = _dayOfMonth;

		updateEditText();
	}

	@Override
	public void onClick(View v)
	{
		Calendar myCalendar = Calendar.getInstance(TimeZone.getDefault());

		// With no stored value the dialog opens on the current date.
		if (!TextUtils.isEmpty(resultHashMap.get(key)))
		{
			final String date = resultHashMap.get(key);

			DateFormatter df = new DateFormatter();
			SimpleDateFormat dtf = df.DATE_FORMATTER_ISO_8601;

			try
			{
				// Parses with the same formatter updateEditText writes with, so the dialog reopens
				// on the last accepted date; on a parse error it stays on today.
				myCalendar.setTime(dtf.parse(date));
			}
			catch (ParseException e)
			{
				e.printStackTrace();
			}
		}

		new DatePickerDialog(activity, R.style.EditTextDatePickerTheme,
				this, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
				myCalendar.get(Calendar.DAY_OF_MONTH)).show();
	}

	private void updateEditText()
	{
		if (validateValue())
		{
			this._editTextDay.setText(Integer.toString(_day));
			// Adds one to turn the zero-based month into 1 to 12, so a picked month of 0 shows
			// "1".
			this._editTextMonth.setText(Integer.toString(_month + 1));
			this._editTextYear.setText(Integer.toString(_year));

			Calendar myCalendar = Calendar.getInstance();
			// set changes only year, month and day, so the time of day stays at the moment of the
			// call.
			myCalendar.set(_year, _month, _day);

			resultHashMap.put(key, DateFormatter.DATE_FORMATTER_ISO_8601.format(myCalendar.getTime()));

			DLog.v("DOB", DateFormatter.DATE_FORMATTER_ISO_8601.format(myCalendar.getTime()));
		}
	}

	/**
	 * With validationValue 18 the limit is today 18 years back, and any chosen date after it is
	 * rejected with a popup when mandatory. When mandatory is false every date passes. Both
	 * calendars keep the current time of day.
	 */
	private boolean validateValue()
	{
		Calendar chosenDate = Calendar.getInstance();
		chosenDate.set(_year, _month, _day);
		long chosen = chosenDate.getTimeInMillis();

		long current = Calendar.getInstance().getTimeInMillis();

		Calendar allowedDate = Calendar.getInstance();
		allowedDate.set(Calendar.getInstance().get(Calendar.YEAR) - validationValue,
				Calendar.getInstance().get(Calendar.MONTH), Calendar.getInstance().get(Calendar.DATE));

		long allowed = allowedDate.getTimeInMillis();

		if (mandatory && chosen > allowed)
		{

			// The caller's title and message are used only when both are non-empty; otherwise a
			// default message that states validationValue is shown. The OK action does nothing.
			if (!TextUtils.isEmpty(errorMessage) && !TextUtils.isEmpty(errorTitle))
			{
				Popup.actionPopup(activity, errorTitle, errorMessage, new Runnable()
				{
					@Override
					public void run()
					{

					}
				}, "OK");
			}
			else
				Popup.actionPopup(activity, "", "You must be over " + Integer.toString(validationValue) + " to create an account", new Runnable()
				{
					@Override
					public void run()
					{

					}
				}, "OK");

			return false;
		}
		else return true;
	}
}
