/*
 * The gate id and feature come from intent extras. The form JSON is fetched on a background thread
 * and handed back to the main thread. There it is merged with the stored profile into
 * infoGateFieldMap and mandatoryFields, and the first page is shown or the gate is passed straight
 * through. The page fragment then drives onContinueClickListener and onSkipClickListener, which
 * share pageNumber and the field map. Every path ends in enterFeature, which closes the gate.
 */
package com.belravel.nba.mobile.accounts;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.belravel.common.android.network.OkConnectionFactory;
import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.KeyValuePair;
import com.belravel.common.android.util.Popup;
import com.belravel.common.android.util.YCUrl;
import com.belravel.common.integration.util.URLResolver;
import com.belravel.nba.mobile.accounts.api.AccountRequestType;
import com.belravel.nba.mobile.accounts.api.base.SSOErrorResponse;
import com.belravel.nba.mobile.accounts.data.ProfileData;
import com.belravel.nba.mobile.accounts.data.ProfileValue;
import com.belravel.nba.mobile.infogate.data.InfoGateData;
import com.belravel.nba.mobile.infogate.data.InfoGateFieldData;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;
import com.belravel.nba.mobile.web.WebActivity;
import com.belravel.nhl.sabres.R;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;

/**
 * The info gate: the profile form (one {@link InfoGateFragment} per page) that a feature asks the
 * signed-in user to complete before it opens. The form is read from the info gate JSON named by the
 * gate id (string INFO_GATE_CONFIG under config_base_url) and pre-filled from the stored profile.
 * When every mandatory value is already known the feature opens at once, unless the form must
 * always show. Continue on the last page saves the values in the gate's profile segment and opens
 * the feature.
 */
public class InfoGateActivity extends YinzMenuActivity
{
	private YCUrl featureYCUrl;
	private String infoGateId;
	private String featureId;
	private boolean alwaysLaunchForm;

	private InfoGateData infoGateData;
	private int pageNumber;
	private HashMap<String, String> infoGateFieldMap = new HashMap<>();
	private final HashMap<String, Boolean> mandatoryFields = new HashMap<>();

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		Intent intent = getIntent();
		featureYCUrl = (YCUrl) intent.getSerializableExtra(AuthInfoGateLandingActivity.EXTRA_FEATURE_YC_URL);
		infoGateId = intent.getStringExtra(AuthInfoGateLandingActivity.EXTRA_INFO_GATE_ID);
		featureId = intent.getStringExtra(AuthInfoGateLandingActivity.EXTRA_FEATURE_ID);
		// Only the text "true", in any case, turns this on; a missing extra or any other value
		// leaves it false.
		alwaysLaunchForm = "true".equalsIgnoreCase(intent.getStringExtra(AuthInfoGateLandingActivity.EXTRA_ALWAYS_LAUNCH_FORM));

		super.onCreate(savedInstanceState);

		load();
	}

	@Override
	protected void populateViews()
	{
		setContentView(R.layout.account_frame_activity);
	}

	private void load()
	{
		showSpinner();
		// The config string is a format filled with the gate id and then appended to the base URL.
		final String url = getString(R.string.config_base_url) + getString(R.string.INFO_GATE_CONFIG, infoGateId);
		new Thread()
		{
			@Override
			public void run()
			{
				InfoGateData data = null;
				// execute() blocks, so it runs off the main thread; try-with-resources closes the
				// response on every path.
				try (Response response = OkConnectionFactory.getCachedClient().newCall(new Request.Builder().url(url).build()).execute())
				{
					if (response.isSuccessful() && response.body() != null)
					{
						data = new Gson().fromJson(response.body().charStream(), InfoGateData.class);
					}
				}
				catch (Exception e)
				{
					DLog.v("InfoGate", "Failed to load info gate " + url + ": " + e);
				}

				final InfoGateData loaded = data;
				// onLoaded touches views and fragments, so it must run on the main thread.
				mainHandler.post(new Runnable()
				{
					@Override
					public void run()
					{
						hideSpinner();
						onLoaded(loaded);
					}
				});
			}
		}.start();
	}

	/**
	 * Collects the field's key list and its single key together. A field with neither yields an
	 * empty list and so adds nothing to either map.
	 */
	private static List<String> keysOf(InfoGateFieldData field)
	{
		List<String> keys = new ArrayList<>();
		if (field.getKeys() != null) { keys.addAll(field.getKeys().all()); }
		if (!TextUtils.isEmpty(field.getKey())) { keys.add(field.getKey()); }
		return keys;
	}

	private void onLoaded(InfoGateData data)
	{
		// The activity may have closed while the request ran; committing a fragment then would
		// fail.
		if (isFinishing() || isDestroyed()) { return; }
		if (data == null || data.getPages() == null || data.getPages().isEmpty())
		{
			// Nothing to ask: go on to the feature.
			enterFeature();
			return;
		}
		infoGateData = data;

		// With no stored profile nothing is prefilled, so any mandatory field makes the form show.
		ProfileData profile = BelravelAccountManager.getStoredUserProfile();
		boolean complete = true;
		for (InfoGateData.Page page : data.getPages())
		{
			for (InfoGateFieldData field : page.getFields())
			{
				for (String key : keysOf(field))
				{
					ProfileValue value = profile == null ? null : profile.get(key);
					// Empty stored values are not copied, so they count as missing.
					if (value != null && !TextUtils.isEmpty(value.value)) { infoGateFieldMap.put(key, value.value); }
					// A key shared by several fields keeps the mandatory flag of the last field
					// seen.
					mandatoryFields.put(key, field.getMandatory());
					// Example: a mandatory first_name stored as "Jane" plus an optional zip with
					// no value leaves complete true, so the feature opens at once unless
					// alwaysLaunchForm is set.
					if (field.getMandatory() && TextUtils.isEmpty(infoGateFieldMap.get(key))) { complete = false; }
				}
			}
		}

		if (complete && !alwaysLaunchForm)
		{
			DLog.v("InfoGate", "Profile already complete for gate " + infoGateId + ", opening feature " + featureId);
			enterFeature();
			return;
		}
		showPage(0);
	}

	private void showPage(int page)
	{
		pageNumber = page;
		// The index must be within the page list; both callers check it against the size first.
		InfoGateData.Page pageData = infoGateData.getPages().get(page);
		if (pageData.getMeta() != null && !TextUtils.isEmpty(pageData.getMeta().getTitle())) { setTitle(pageData.getMeta().getTitle()); }
		// commitAllowingStateLoss lets the swap go through even after the activity state has been
		// saved, for example when the load returns in the background.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.content_frame, InfoGateFragment.newInstance(infoGateData, page, infoGateFieldMap, mandatoryFields))
				.commitAllowingStateLoss();
	}

	/** Continue on a page: the next page, or the values are saved after the last one. */
	public void onContinueClickListener(HashMap<String, String> fieldMap)
	{
		// The fragment's map replaces the activity's, so later pages and save() see the values
		// entered so far.
		infoGateFieldMap = fieldMap;
		// Example: with 3 pages, pageNumber 2 gives 3 < 3, which is false, so the values are
		// saved.
		if (pageNumber + 1 < infoGateData.getPages().size())
		{
			showPage(pageNumber + 1);
			return;
		}
		save();
	}

	/** Skip on a page: the next page, or the feature after the last one. Nothing is saved. */
	public void onSkipClickListener()
	{
		if (infoGateData != null && pageNumber + 1 < infoGateData.getPages().size())
		{
			showPage(pageNumber + 1);
			return;
		}
		enterFeature();
	}

	public void onClickThroughListener(String url, String label)
	{
		Intent intent = new Intent(this, WebActivity.class);
		if (!TextUtils.isEmpty(label)) { intent.putExtra(Intent.EXTRA_TITLE, label); }
		intent.putExtra("Web activity extra url", url);
		startActivity(intent);
	}

	private void save()
	{
		ArrayList<KeyValuePair> fields = new ArrayList<>();
		for (Map.Entry<String, String> e : infoGateFieldMap.entrySet())
		{
			// Null values are dropped, but empty strings are still sent.
			if (e.getValue() != null) { fields.add(new KeyValuePair(e.getKey(), e.getValue())); }
		}

		showSpinner();
		BelravelAccountManager.updateProfileSegment(infoGateData.getSegment(), fields, new BelravelAccountManager.AccountRequestListener()
		{
			@Override
			public void onSuccess(AccountRequestType requestType, Object responseData)
			{
				// The listener's thread is not assumed; the UI work is posted to the main thread.
				mainHandler.post(new Runnable()
				{
					@Override
					public void run()
					{
						hideSpinner();
						enterFeature();
					}
				});
			}

			@Override
			public void onFailure(AccountRequestType requestType, int httpResponseCode, SSOErrorResponse responseNode)
			{
				mainHandler.post(new Runnable()
				{
					@Override
					public void run()
					{
						hideSpinner();
						// The popup's action is empty, so the user stays on the last page and can
						// press Continue to retry.
						Popup.actionPopup(InfoGateActivity.this, mainHandler, SSOErrorResponse.errorTitle, SSOErrorResponse.errorMessage, new Runnable()
						{
							@Override
							public void run()
							{
							}
						}, "OK");
					}
				});
			}
		});
	}

	private void enterFeature()
	{
		if (featureYCUrl != null)
		{
			// DO_NOT_LAUNCH makes the resolver return the intent rather than start it. If no
			// intent comes back, the gate only closes.
			Intent intent = YCUrlResolver.get().resolveUrl(featureYCUrl, this, URLResolver.LaunchType.DO_NOT_LAUNCH);
			if (intent != null) { startActivity(intent); }
		}
		// The gate finishes on every path, so Back from the feature does not return to the form.
		finish();
	}

	@Override
	public String getAnalyticsMajorString()
	{
		return "INFO_GATE";
	}
}
