/*
 * Shows an AlertDialog built from three intent extras and finishes the activity however the dialog
 * closes. With an action, OK resolves it through YCUrlResolver and starts the resulting activity
 * if there is one, while Cancel just closes. Without an action there is only OK. Back or an
 * outside touch cancels the dialog, and the cancel listener finishes too, so the activity never
 * stays open without its dialog.
 */
package com.belravel.nba.mobile.c2dm;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.belravel.common.android.util.YCUrl;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;

/**
 * A notice shown over whatever screen is open (e.g. "Session Expired"): title, message, and an
 * optional action URL that the positive button opens.
 */
public class StatusNotificationDialogActivity extends AppCompatActivity
{
	public static final String EXTRA_TITLE = "notification dialog extra title";
	public static final String EXTRA_MESSAGE = "notification dialog extra message";
	public static final String EXTRA_ACTION = "notification dialog extra action";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		String title = getIntent().getStringExtra(EXTRA_TITLE);
		String message = getIntent().getStringExtra(EXTRA_MESSAGE);
		final String action = getIntent().getStringExtra(EXTRA_ACTION);

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		if (!TextUtils.isEmpty(title)) { builder.setTitle(title); }
		// The message is set even when it is null or empty, unlike the title.
		builder.setMessage(message);
		if (!TextUtils.isEmpty(action))
		{
			builder.setPositiveButton("OK", new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					// finish runs whether or not the action resolved, so an unknown action just
					// closes the notice.
					Intent intent = YCUrlResolver.get().resolveUrl(new YCUrl(action), StatusNotificationDialogActivity.this);
					if (intent != null) { startActivity(intent); }
					finish();
				}
			});
			builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					finish();
				}
			});
		}
		else
		{
			builder.setPositiveButton("OK", new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					finish();
				}
			});
		}
		builder.setOnCancelListener(new DialogInterface.OnCancelListener()
		{
			@Override
			public void onCancel(DialogInterface dialog)
			{
				finish();
			}
		});
		builder.show();
	}
}
