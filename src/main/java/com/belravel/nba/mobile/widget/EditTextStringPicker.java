/*
 * Lets the user pick one label from a fixed list by tapping an EditText. onClick builds a dialog
 * with a NumberPicker over the labels, which are the keys of stringIDMap in insertion order. OK
 * looks up the ID for the selected label, checks it against the allowed patterns, then shows the
 * label, stores the ID in the shared map under key, and notifies the listener. Otherwise it shows
 * an error popup. Cancel only notifies the listener.
 */
package com.belravel.nba.mobile.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;

import com.belravel.common.android.util.Popup;
import com.belravel.nhl.sabres.R;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

public class EditTextStringPicker implements View.OnClickListener
{
	private HashMap<String, String> resultHashMap;
	private DialogInteractionListener listener;
	/**
	 * Maps each displayed label to the ID that is stored; the map's insertion order sets the order
	 * of the picker entries.
	 */
	private LinkedHashMap<String, String> stringIDMap;
	private List<String> allowedValues;

	private Activity activity;
	private EditText editText;

	private String key;
	private String errorTitle;
	private String errorMessage;
	private boolean mandatory;
	/**
	 * Rebuilt on every click and read by the OK handler to turn the picker index back into a
	 * label.
	 */
	private String[] strings;

	/**
	 * Callbacks for the dialog buttons, passing back this picker's key and mandatory flag.
	 */
	public interface DialogInteractionListener
	{
		void onOkTapped(final String key, final Boolean mandatory);

		void onCancelTapped(final String key, final Boolean mandatory);
	}

	public EditTextStringPicker(Activity activity, EditText editText, final HashMap<String, String> resultMap,
			LinkedHashMap<String, String> stringIDMap, final String key, final Boolean mandatory, final DialogInteractionListener listener,
			final String errorTitle, final String errorMessage, final List<String> allowedValues)
	{
		this.activity = activity;
		this.editText = editText;
		this.resultHashMap = resultMap;
		this.stringIDMap = stringIDMap;

		editText.setOnClickListener(this);

		this.key = key;
		this.mandatory = mandatory;
		this.listener = listener;
		this.errorMessage = errorMessage;
		this.errorTitle = errorTitle;
		this.allowedValues = allowedValues;
	}

	@Override
	public void onClick(View v)
	{

		Set<String> set = stringIDMap.keySet();
		strings = set.toArray(new String[set.size()]);

		AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.EditTextStringPickerTheme);
		LayoutInflater inflater = activity.getLayoutInflater();
		View v2 = inflater.inflate(R.layout.edit_text_string_picker_dialog, null);

		builder.setView(v2);

		final NumberPicker numberPicker = (NumberPicker) v2.findViewById(R.id.edit_text_string_picker);

		numberPicker.setMinValue(0);
		// Picker values are indexes into strings, so with labels "Small" and "Large" a value of 1
		// selects "Large".
		numberPicker.setMaxValue(strings.length - 1);
		// Stops the wheel from looping from the last label back to the first.
		numberPicker.setWrapSelectorWheel(false);
		numberPicker.setDisplayedValues(strings);

		builder.setPositiveButton("OK", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				Log.d("EditTextStringPicker", "onClick: " + strings[numberPicker.getValue()]);

				// Validation runs on the mapped ID, not on the displayed label.
				if (validateValue(stringIDMap.get(strings[numberPicker.getValue()])))
				{
					editText.setText(strings[numberPicker.getValue()]);
					resultHashMap.put(key, stringIDMap.get(strings[numberPicker.getValue()]));
					listener.onOkTapped(key, mandatory);
				}
				else
				{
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
					else Popup.actionPopup(activity, "Entry Error", "Please see the sweepstakes rules for a list of valid entries", new Runnable()
					{
						@Override
						public void run()
						{

						}
					}, "OK");
				}
			}
		});

		builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				// Cancel leaves the field text and the result map unchanged.
				listener.onCancelTapped(key, mandatory);
			}
		});

		AlertDialog dialog = builder.create();

		dialog.show();
	}

	/**
	 * Each allowed value is a regular expression that must match the whole ID, so with patterns
	 * ["A.*"] the ID "AB" passes and "BA" fails. An empty list, a null list or a non-mandatory
	 * picker accepts any value.
	 */
	private boolean validateValue(String value)
	{
		if (mandatory && allowedValues != null)
		{
			boolean isValid = true;

			for (int i = 0; i < allowedValues.size(); i++)
			{
				if (value.matches(allowedValues.get(i)))
				{
					isValid = true;
					break;
				}
				else isValid = false;
			}

			return isValid;
		}
		else return true;
	}
}
