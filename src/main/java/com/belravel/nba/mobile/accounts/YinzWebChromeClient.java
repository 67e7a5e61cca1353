/*
 * Plugs into a WebView to send requests for new windows out of the app and, when enabled, to copy
 * the page's console output into the log.
 */
package com.belravel.nba.mobile.accounts;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.webkit.ConsoleMessage;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.belravel.common.android.util.DLog;

/**
 * Chrome client of the account web pages. Pages that open a new window (target=_blank, window.open)
 * get the link in the browser when {@code openNewWindows}; console output goes to the log when
 * {@code logConsole}.
 */
public class YinzWebChromeClient extends android.webkit.WebChromeClient
{
	private final Activity activity;
	private final boolean openNewWindows;
	private final boolean logConsole;

	public YinzWebChromeClient(Activity activity, boolean openNewWindows, boolean logConsole)
	{
		this.activity = activity;
		this.openNewWindows = openNewWindows;
		this.logConsole = logConsole;
	}

	@Override
	public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg)
	{
		// Returning false declines the new window, so WebView opens nothing; without an activity
		// there is nothing to start the browser from, so it declines too.
		if (!openNewWindows || activity == null) { return false; }

		// A throwaway view receives the new window's first navigation, which is handed to the browser.
		WebView target = new WebView(view.getContext());
		target.setWebViewClient(new WebViewClient()
		{
			@Override
			public boolean shouldOverrideUrlLoading(WebView v, String url)
			{
				// The ACTION_VIEW intent lets the system choose the handler, and returning true
				// stops the throwaway view from loading the page itself.
				activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				return true;
			}
		});
		// resultMsg.obj carries the WebViewTransport; giving it the throwaway view and sending the
		// message completes the window creation, and returning true tells WebView that a window
		// was made.
		WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
		transport.setWebView(target);
		resultMsg.sendToTarget();
		return true;
	}

	@Override
	public boolean onConsoleMessage(ConsoleMessage consoleMessage)
	{
		if (logConsole)
		{
			DLog.v("Web|Console", consoleMessage.message() + " (" + consoleMessage.sourceId() + ":" + consoleMessage.lineNumber() + ")");
		}
		// Calling super keeps the default console handling whether or not the message was logged.
		return super.onConsoleMessage(consoleMessage);
	}
}
