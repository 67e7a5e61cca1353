/*
 * Runs one synchronous sign-on request that blocks the calling thread. A subclass supplies the
 * request type, path, verb and resource parser. execute builds the url from getBaseUrl, getPath
 * and the query map, then adds headers. For non-GET verbs it sends the fields as a form body, then
 * parses the XML answer. Fields and query entries must be put into the two maps before execute
 * reads them.
 */
package com.belravel.nba.mobile.accounts.api.base;

import android.text.TextUtils;

import com.belravel.common.android.network.ConnectionFactory;
import com.belravel.common.android.network.OkConnectionFactory;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.KeyValuePair;
import com.belravel.common.android.xml.Node;
import com.belravel.common.android.xml.NodeFactory;
import com.belravel.nba.mobile.accounts.BelravelAccountManager;
import com.belravel.nba.mobile.accounts.api.AccountRequestType;
import com.belravel.nba.mobile.util.config.Config;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Base of every sign-on server request. A method names its path, HTTP verb and form fields; the
 * server answers in XML. A 200 answer is parsed into the method's resource, any other answer into
 * an {@link SSOErrorResponse}.
 * <p>
 * Every request carries the app id, the current YC ticket (when signed in) and the device token
 * (when one has been issued) as headers.
 */
public abstract class SSORestMethod<T>
{
	public static final String HEADER_APP_ID = "X-BelraVel-AppId";
	public static final String HEADER_TICKET = "X-BelraVel-Ticket";
	public static final String HEADER_DEVICE_TOKEN = "X-BelraVel-DeviceToken";

	/**
	 * Form fields in insertion order; ignored for GET.
	 */
	protected final Map<String, String> fields = new LinkedHashMap<>();
	/**
	 * Query parameters appended to the url by buildUrl, for every verb.
	 */
	protected final Map<String, String> query = new LinkedHashMap<>();

	public abstract AccountRequestType getRequestType();

	/** Path below the sign-on base url, e.g. "ticket". */
	protected abstract String getPath();

	/**
	 * Called only for a 200 answer, with an empty Node when the body was empty or unparseable.
	 */
	protected abstract T parseResource(Node responseNode);

	protected ConnectionFactory.RequestMethod getMethod()
	{
		return ConnectionFactory.RequestMethod.POST;
	}

	protected String getBaseUrl()
	{
		return BelravelAccountManager.YC_AUTH_BASE_URL;
	}

	protected void put(String key, String value)
	{
		// A null key is dropped and a null value sent as an empty string; a repeated key replaces
		// the value but keeps its first position.
		if (key != null) { fields.put(key, value == null ? "" : value); }
	}

	/** Adds a form field; for helpers that fill several methods' fields. */
	public void putField(String key, String value)
	{
		put(key, value);
	}

	protected void putAll(List<? extends KeyValuePair> pairs)
	{
		if (pairs == null) { return; }
		for (KeyValuePair pair : pairs)
		{
			put(String.valueOf(pair.getKey()), pair.getValue() == null ? "" : String.valueOf(pair.getValue()));
		}
	}

	protected String buildUrl()
	{
		String base = getBaseUrl() == null ? "" : getBaseUrl();
		String path = getPath();
		// Adds one slash only when neither side has it, so a base ending in sso and the path
		// ticket join as sso/ticket.
		if (!base.endsWith("/") && !path.startsWith("/")) { base = base + "/"; }
		HttpUrl url = HttpUrl.parse(base + path);
		// If the joined string does not parse as an HTTP url it is returned as is and the query
		// map is not applied.
		if (url == null) { return base + path; }
		HttpUrl.Builder builder = url.newBuilder();
		for (Map.Entry<String, String> e : query.entrySet())
		{
			builder.addQueryParameter(e.getKey(), e.getValue());
		}
		return builder.build().toString();
	}

	protected void addHeaders(Request.Builder builder)
	{
		// Defaults go first because header() replaces an earlier value of the same name, letting
		// the app id, ticket and device token win.
		for (Map.Entry<String, String> e : ConnectionFactory.DEFAULT_HEADERS.entrySet())
		{
			if (e.getKey() != null && e.getValue() != null) { builder.header(e.getKey(), e.getValue()); }
		}
		if (!TextUtils.isEmpty(Config.APP_ID)) { builder.header(HEADER_APP_ID, Config.APP_ID); }
		String ticket = BelravelAccountManager.getCachedAccessTicket();
		if (!TextUtils.isEmpty(ticket)) { builder.header(HEADER_TICKET, ticket); }
		if (!TextUtils.isEmpty(BelravelAccountManager.ycDeviceToken)) { builder.header(HEADER_DEVICE_TOKEN, BelravelAccountManager.ycDeviceToken); }
	}

	public SSORestMethodResult<T> execute()
	{
		String url = buildUrl();
		DLog.v("SSO|RestMethod", getRequestType() + " " + getMethod() + " " + url);

		Request.Builder builder = new Request.Builder().url(url);
		addHeaders(builder);

		ConnectionFactory.RequestMethod method = getMethod();
		if (method == ConnectionFactory.RequestMethod.GET)
		{
			builder.get();
		}
		else
		{
			FormBody.Builder form = new FormBody.Builder();
			for (Map.Entry<String, String> e : fields.entrySet())
			{
				form.add(e.getKey(), e.getValue());
			}
			RequestBody body = form.build();
			if (method == ConnectionFactory.RequestMethod.PUT) { builder.put(body); }
			else if (method == ConnectionFactory.RequestMethod.DELETE) { builder.delete(body); }
			else { builder.post(body); }
		}

		// try-with-resources closes the response after the body is read.
		try (Response response = OkConnectionFactory.getOkHttpClient().newCall(builder.build()).execute())
		{
			int code = response.code();
			byte[] bytes = response.body() != null ? response.body().bytes() : new byte[0];
			Node node = bytes.length > 0 ? NodeFactory.nodeFromBytes(bytes) : null;
			if (node == null) { node = new Node(); }

			// Only exactly 200 counts as success; any other status, including other 2xx codes,
			// becomes an SSOErrorResponse with no resource.
			if (code == 200)
			{
				return new SSORestMethodResult<T>(new SSOResponse(node, code), parseResource(node));
			}
			return new SSORestMethodResult<T>(new SSOErrorResponse(node, code), null);
		}
		catch (IOException e)
		{
			DLog.v("SSO|RestMethod", "Request failed: " + e);
			// Transport failures report status -1 and the default title and message.
			return new SSORestMethodResult<T>(new SSOErrorResponse(new Node(), -1, SSOErrorResponse.DEFAULT_TITLE, SSOErrorResponse.DEFAULT_MESSAGE), null);
		}
	}
}
