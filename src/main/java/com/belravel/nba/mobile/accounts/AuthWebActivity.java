/*
 * Shows a sign-on web page in a WebView and closes it once the user is signed in. onCreate reads
 * the feature id, embedded flag, feature URL and title from the intent and picks the page URL from
 * the feature's landing promo before calling super.onCreate, so those fields are already set when
 * populateViews and populateTitlebar read them. A UserSSOEvent on the bus, or a call from the
 * page, leads to closeGate, which opens the feature or returns RESULT_OK and then finishes. The
 * bus subscription and the WebView are released in onDestroy.
 */
package com.belravel.nba.mobile.accounts;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.belravel.common.android.interfaces.SSOGateListener;
import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.RxBus;
import com.belravel.common.android.util.YCUrl;
import com.belravel.nba.mobile.accounts.data.SSOConfigData;
import com.belravel.nba.mobile.accounts.events.UserSSOEvent;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;
import com.belravel.nhl.sabres.R;

import rx.Subscription;
import rx.functions.Action1;

/**
 * The web sign-on page of a feature whose landing promo is of type WEB. The page signs the user in
 * through the web bridge ({@link YCNativeWebInterface}, "YinzNativeApplication"). Once signed in,
 * the feature URL opens (or, in embedded mode, the caller gets RESULT_OK) and the page closes. The
 * page URL is the promo's "url" data entry, or else the sign-on gate page.
 */
public class AuthWebActivity extends YinzMenuActivity implements SSOGateListener
{
	public static final String EXTRA_FEATURE_ID = "web sso feature id";
	public static final String EXTRA_EMBEDDED_MODE = "web sso feature embedded mode";
	public static final String EXTRA_FEATURE_YC_URL = "web sso feature ycurl";
	public static final String EXTRA_TITLE = "web sso feature title";

	private String featureId;
	private boolean embedded;
	private String featureYCUrl;
	private String pageUrl;
	private String title;
	private WebView webView;
	private Subscription ssoSubscription;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		Intent intent = getIntent();
		featureId = intent.getStringExtra(EXTRA_FEATURE_ID);
		embedded = intent.getBooleanExtra(EXTRA_EMBEDDED_MODE, false);
		featureYCUrl = intent.getStringExtra(EXTRA_FEATURE_YC_URL);
		title = intent.getStringExtra(EXTRA_TITLE);

		// A null feature id is looked up as the empty string.
		SSOConfigData.PromoConfig promo = BelravelAccountManager.getLandingPromoConfig(featureId == null ? "" : featureId);
		Object url = promo.extraData.get("url");
		// Any non-null "url" entry is used as it stands; an empty one leaves pageUrl empty, and
		// then populateViews loads no page at all.
		pageUrl = url != null ? url.toString() : BelravelAccountManager.getSsoGateConfigData().getPreloadUrl();
		// A title from the intent wins; the promo's page title is used only when that is empty.
		if (TextUtils.isEmpty(title)) { title = promo.pageTitle; }

		super.onCreate(savedInstanceState);

		ssoSubscription = RxBus.getInstance().register(UserSSOEvent.class, new Action1<UserSSOEvent>()
		{
			@Override
			public void call(UserSSOEvent event)
			{
				// Both the event's flag and the account manager's own state must say signed in;
				// closeGate is then posted through mainHandler rather than called inside the bus
				// callback.
				if (event.authenticated && BelravelAccountManager.isUserAuthenticated())
				{
					mainHandler.post(new Runnable()
					{
						@Override
						public void run()
						{
							closeGate();
						}
					});
				}
			}
		});
	}

	@Override
	protected void populateViews()
	{
		setContentView(R.layout.account_frame_activity);

		webView = new WebView(this);
		// JavaScript has to be on for the page to reach the bridge object registered below as
		// "YinzNativeApplication".
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setSupportMultipleWindows(true);
		webView.setWebChromeClient(new YinzWebChromeClient(this, true, true));
		webView.setWebViewClient(new YinzWebViewClient(this, webView));
		webView.addJavascriptInterface(new YCNativeWebInterface(this, webView), "YinzNativeApplication");
		((ViewGroup) findViewById(R.id.content_frame)).addView(webView,
				new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		DLog.v("SSO|Web", "Loading web sign-on page for feature " + featureId + ": " + pageUrl);
		if (!TextUtils.isEmpty(pageUrl)) { webView.loadUrl(pageUrl); }
	}

	@Override
	protected void populateTitlebar()
	{
		super.populateTitlebar();
		if (!TextUtils.isEmpty(title)) { setTitle(title); }
	}

	/** The page asks to show the gate again. */
	public void retryGate()
	{
		// Reloads the same page URL; does nothing before populateViews has created the WebView.
		if (webView != null && !TextUtils.isEmpty(pageUrl)) { webView.loadUrl(pageUrl); }
	}

	/** The page is done: open the feature when signed in, then close. */
	public void closeGate()
	{
		// The bus event and the page can both call closeGate; once the first call has finished the
		// activity, later calls return here.
		if (isFinishing()) { return; }
		// When the user is not signed in, the page just closes with no result set and no feature
		// opened.
		if (BelravelAccountManager.isUserAuthenticated())
		{
			if (embedded)
			{
				// Embedded mode only reports RESULT_OK; the caller opens the feature itself.
				setResult(RESULT_OK);
			}
			else if (!TextUtils.isEmpty(featureYCUrl))
			{
				Intent intent = YCUrlResolver.get().resolveUrl(new YCUrl(featureYCUrl), this);
				// A URL that resolves to no intent opens nothing, but the page still finishes
				// below.
				if (intent != null) { startActivity(intent); }
			}
		}
		finish();
	}

	@Override
	protected void onDestroy()
	{
		// Unsubscribing stops the bus from calling closeGate on a destroyed activity; the WebView
		// this activity created is destroyed with it.
		if (ssoSubscription != null && !ssoSubscription.isUnsubscribed()) { ssoSubscription.unsubscribe(); }
		if (webView != null) { webView.destroy(); }
		super.onDestroy();
	}

	@Override
	public String getAnalyticsMajorString()
	{
		return "SSO_WEB";
	}
}
