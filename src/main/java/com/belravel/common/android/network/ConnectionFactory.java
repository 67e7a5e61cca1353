package com.belravel.common.android.network;

import android.content.Context;
import android.util.Log;

import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.config.BaseConfig;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 *	A factory that returns {@link Connection} objects specified by HTTP information
 */
@SuppressWarnings("JavadocReference")
public class ConnectionFactory {

    /**
     * Use HTTPS for all calls if set to true. Default value is true
     */
    public static boolean USE_HTTPS = true;

    /**
     * Set to true if the os param should be added to all provided URLs
     */
    public static boolean USE_OS_PARAM = true;

    /**
     * Cache usage flag.
     *
     * Default value is False
     */
    public static boolean USE_CACHE = false;

    /**
     * Default connection timeout for connections requested through this {@link ConnectionFactory}
     */
    public static final int DEFAULT_TIMEOUT = 30 * 1000;

    /**
     * Outputs verbose information about the request URL string if set to true. Default is false
     */
    public static boolean PRINT_URLS = false;

    /**
     * Default headers to use in all requests from this factory
     */
    public static Map<String, String> DEFAULT_HEADERS = new HashMap<>();

    /**
     * Default parameters to use in all requests from this factory. Note: If a parameter is defined in
     * both {@link ConnectionFactory#GEO_PARAMETERS} and {@link ConnectionFactory#DEFAULT_PARAMETERS},
     * then the value set in {@link ConnectionFactory#GEO_PARAMETERS} takes precedence
     */
    public static Map<String, String> DEFAULT_PARAMETERS = new HashMap<>();

    /**
     * If set to true, then the latest geolocation parameters will be added to each URL request.
     * The latest geolocation values are stored in {@link ConnectionFactory#GEO_PARAMETERS}
     *
     * Default is false - no location params are added to requests
     */
    @Deprecated
    public static boolean USE_GEO_PARAMS = false;

    /**
     * Latest geolocation parameters that can be added to requests from this factory
     */
    private static Map<String, String> GEO_PARAMETERS = new HashMap<>();

    /**
     * Returns {@link ConnectionFactory#GEO_PARAMETERS}
     */
    public static Map<String,String> getGeoParameters() {
        // Returns the live static map rather than a copy, so callers that change it change the
        // parameters added to later requests.
        return GEO_PARAMETERS;
    }

    /**
     * Use enhanced diagnostics for all API calls.
     */
    public static boolean ENHANCED_DIAGNOSTICS = false;

    /**
     * Sets the version of this factory to differentiate between changes
     */
    @Deprecated
    public static int CONNECTION_FACTORY_VERSION;


    /**
     * Never adds default, geo or os parameters, and goes through the cached client since
     * bypassCache is false.
     */
    public static Connection getConnectionNoParameters( String url ) {
        return getConnection(url, RequestMethod.GET, null, null, null, false, false, false, true, DEFAULT_TIMEOUT, DEFAULT_TIMEOUT, false);
    }

    @Deprecated
    public static Connection getConnection(String urlString, RequestMethod method, byte[] postData,
                                           Map<String, String> requestHeaders,
                                           Map<String, String> parameters,
                                           boolean addParams, boolean addDiagnostics) {
        // The addParams flag is passed through here, unlike the overload taking timeouts, which
        // always adds default parameters.
        return getConnection(urlString, method, postData, requestHeaders, parameters,
                addParams, USE_GEO_PARAMS, addDiagnostics, DEFAULT_TIMEOUT, DEFAULT_TIMEOUT);
    }

    public static Connection getConnection(String urlString, RequestMethod method, byte[] postData,
                                           Map<String, String> requestHeaders,
                                           Map<String, String> parameters,
                                           boolean addParams, boolean addDiagnostics, boolean useLocation) {
        return getConnection(urlString, method, postData, requestHeaders, parameters,
                addParams, useLocation, addDiagnostics, DEFAULT_TIMEOUT, DEFAULT_TIMEOUT);
    }

    @Deprecated
    public static Connection getConnection(String urlString, RequestMethod method, byte[] postData,
                                           Map<String, String> requestHeaders,
                                           Map<String, String> parameters,
                                           boolean addDiagnostics) {
        // Uses the static USE_GEO_PARAMS flag, so location is only added when that flag and server
        // geo reporting are both on.
        DLog.v("Loading", "Use Geo Param passed from method 3: " + USE_GEO_PARAMS);
        return getConnection(urlString, method, postData, requestHeaders, parameters,
                true, USE_GEO_PARAMS, addDiagnostics, DEFAULT_TIMEOUT, DEFAULT_TIMEOUT);
    }

    @Deprecated
    public static Connection getConnection(String urlString, RequestMethod method, byte[] postData,
                                           Map<String, String> requestHeaders,
                                           Map<String, String> parameters,
                                           boolean addParams, boolean addDiagnostics,
                                           int connectTimeoutMillis, int readTimeoutMillis) {
        // addParams is ignored here; default parameters are always added
        return getConnection(urlString, method, postData, requestHeaders, parameters,
                true, USE_GEO_PARAMS, addDiagnostics, connectTimeoutMillis, readTimeoutMillis);
    }

    /**
     * Returns a {@code Connection} for the given information
     *
     * @param urlString The URL to connect to
     * @param method The {@code RequestMethod} of the request
     * @param postData If this is a POST/PUT request, this is the data to post
     * @param headers Headers to add to this request. Note that {@link ConnectionFactory#DEFAULT_HEADERS} are automatically added any headers passed here
     * @param parameters Parameters to add to this request. Note that {@link ConnectionFactory#DEFAULT_PARAMETERS} are automatically added to any parameters passed here
     * @param addParams If true, add the default application parameters to the request
     * @param useLocation if true, then the latest location (if available) is added to the request
     * @param addDiagnostics unused
     * @param connectTimeoutMillis unused
     * @param readTimeoutMillis unused
     * @return a {@code Connection} object for the given information.
     */
    //TODO refactor this more -- way too many variables
    public static Connection getConnection(String urlString, RequestMethod method, byte[] postData,
                                           Map<String, String> headers,
                                           Map<String, String> parameters,
                                           boolean addParams, boolean useLocation, boolean addDiagnostics,
                                           int connectTimeoutMillis, int readTimeoutMillis) {
        // Fills in USE_OS_PARAM and bypassCache false, so these calls use the internal cached
        // client when one is configured.
        return getConnection(urlString, method, postData, headers, parameters,
                addParams, useLocation, USE_OS_PARAM, addDiagnostics, connectTimeoutMillis, readTimeoutMillis, false);
    }


    /**
     * Returns a {@code Connection} for the given information, bypassing any cache on the REQUEST end of the call
     *
     * @param urlString The URL to connect to
     * @param method The {@code RequestMethod} of the request
     * @param postData If this is a POST/PUT request, this is the data to post
     * @param headers Headers to add to this request. Note that {@link ConnectionFactory#DEFAULT_HEADERS} are automatically added any headers passed here
     * @param parameters Parameters to add to this request. Note that {@link ConnectionFactory#DEFAULT_PARAMETERS} are automatically added to any parameters passed here
     * @param addParams If true, add the default application parameters to the request
     * @param useLocation if true, then the latest location (if available) is added to the request
     * @param useOsParam unused
     * @param addDiagnostics unused
     * @param connectTimeoutMillis unused
     * @param readTimeoutMillis unused
     * @param bypassCache if true, this call will always bypass the disk cache for the REQUEST call.
     * @return a {@code Connection} object for the given information.
     */
    //TODO refactor this more -- way too many variables
    public static Connection getConnection(String urlString, RequestMethod method, byte[] postData,
                                           Map<String, String> headers,
                                           Map<String, String> parameters,
                                           boolean addParams, boolean useLocation, boolean useOsParam, boolean addDiagnostics,
                                           int connectTimeoutMillis, int readTimeoutMillis, boolean bypassCache) {

        Connection connection = new Connection();

        // The caller's map is written into below by putAll, so a passed map is changed in place
        // and keeps the defaults and geo values afterwards.
        if (parameters == null) {
            parameters = new HashMap<>();
        }

        if (addParams) {
            parameters.putAll(DEFAULT_PARAMETERS);
        }

        // Geo values are added after the defaults, so any key present in both ends up with the geo
        // value.
        if (BaseConfig.SERVER_GEO_REPORTING_ENABLED && useLocation) {
            DLog.v("GeoCheck|Loading", "ADDING latest location paramters to URL: a: " + GEO_PARAMETERS.get("a") + " b: " + GEO_PARAMETERS.get("b") + " acc: " + GEO_PARAMETERS.get("error") + " for url: " + urlString);
            parameters.putAll(GEO_PARAMETERS);
        }

        // Parameters are appended even if the URL already has a query, using '&' instead of '?';
        // the URL itself is not switched to https here.
        urlString = addQueryParameters(urlString, parameters);


        if (PRINT_URLS)
            DLog.v("Connecting to (" + urlString + ")");


        // if we do not want to use the disk cache for the REQUEST
        final OkHttpClient client;
        if (bypassCache) {
            client = OkConnectionFactory.getOkHttpClient();
        } else {
            client = OkConnectionFactory.getCachedClient();
        }

        // build the HTTP request
        final Request.Builder requestBuilder = new Request.Builder().url(urlString);

        // add the headers to the request
        Headers headersToBeAdded = validHeadersFrom(headers);
        // The content type is read from the merged headers, so a Content-Type in DEFAULT_HEADERS
        // applies unless the caller's value comes first in the built headers.
        MediaType contentType = getMediaTypeFrom(headersToBeAdded);

        requestBuilder.headers(headersToBeAdded);


        if (postData != null) {
            // Any method other than PUT or DELETE that carries data, including GET, is sent as
            // POST.
            RequestBody body = RequestBody.create(contentType, postData);

            if(method == RequestMethod.PUT) {
                requestBuilder.put(body);
            }
            else if (method == RequestMethod.DELETE) {
                requestBuilder.delete(body);
            }
            else {
                requestBuilder.post(body);
            }
        }
        else {
            if (method == RequestMethod.DELETE) {
                requestBuilder.delete();
            } else if (method == RequestMethod.POST) {
                // OkHttp needs a body for POST, so an empty text/plain body is sent when there is
                // no data.
                requestBuilder.post(RequestBody.create(MediaType.parse("text/plain"), ""));
            } else {
                requestBuilder.get();
            }
        }

        // The try-with-resources closes the response, so the body must be fully read inside this
        // block.
        try(Response response = client.newCall(requestBuilder.build()).execute()) {
            connection.code = response.code();
            connection.dataValid = response.isSuccessful();
            // A null body throws NullPointerException, which is not an IOException and so escapes
            // this method instead of filling the error fields.
            Objects.requireNonNull(response.body());
            if (response.isSuccessful()) {
                connection.data = response.body().bytes();
            } else {
                // On a non-success status data is null and the error text comes from the parsed
                // XML error body, while dataValid stays false.
                connection.data = null;

                // catch error body
                ErrorBody errorBody = ErrorBody.getFromXMLResponse(response);
                connection.errorTitle = errorBody.getErrorTitle();
                connection.errorMessage = errorBody.getErrorMessage();
            }
        } catch (IOException e) {
            // The code field still holds its initial value when the call itself failed, so the
            // fallback message is built without a real status.
            Log.e("ConnectionFactory", e.getMessage());

            connection.data = null;
            connection.exception = e;
            connection.errorTitle = NetworkUtils.getFallbackErrorTitle();
            connection.errorMessage = NetworkUtils.getFallbackErrorMessage(connection.code);
        }

        return connection;
    }



    /**
     * Returns a post realization of the {@link ConnectionFactory#getConnection(String, RequestMethod, byte[], Map, Map, boolean, boolean, boolean, int, int)}
     * call, but with the {@code File} as the POST data
     */
    public static Connection getConnection(String urlString, File file,
                                           Map<String, String> headers,
                                           Map<String, String> parameters) {
        // Multipart upload of a single file under the form field "file"; default and geo
        // parameters are not added here.
        Connection connection = new Connection();

        if (parameters == null) {
            parameters = new HashMap<String, String>();
        }

        if (headers == null) {
            headers = new HashMap<String, String>();
        }

        urlString = addQueryParameters(urlString, parameters);

        if (PRINT_URLS) {
            DLog.v("Connecting to (" + urlString + ")");
        }

        // The cached client is always used for uploads; there is no bypass option as in the other
        // overload.
        final OkHttpClient client = OkConnectionFactory.getCachedClient();

        Headers headersToBeAdded = validHeadersFrom(headers);

        // Every file is labelled with this media type whatever its real content.
        final MediaType mediaType = MediaType.parse("image/*jpg");
        RequestBody fileBody = RequestBody.create(mediaType,file);
        MultipartBody multipartBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(),fileBody)
                .build();

        final Request request = new Request.Builder().url(urlString)
                .headers(headersToBeAdded)
                .post(multipartBody)
                .build();


        try(Response response = client.newCall(request).execute()) {

            connection.code = response.code();
            connection.dataValid = response.isSuccessful();

            ResponseBody responseBody = response.body();
            Objects.requireNonNull(responseBody);
            // The body is read as a string for both success and failure, so data is always null
            // and the text is kept in response.
            connection.response = responseBody.string();
            responseBody.close();

            if (response.isSuccessful()) {
                DLog.v("Multipart Request", "Successful "+connection.response);

                connection.data = null;
            }
            else {
                connection.data = null;
                DLog.v("Multipart Request", "Error "+response.toString());

                // catch error body
                ErrorBody errorBody = ErrorBody.getFromXMLResponse(response);
                connection.errorTitle = errorBody.getErrorTitle();
                connection.errorMessage = errorBody.getErrorMessage();

                DLog.v("Multipart Request", "Error body "+ errorBody.getErrorMessage());


            }
        } catch (IOException e) {
            Log.e("Multipart Request", e.getMessage());

            connection.data = null;
            connection.exception = e;
            connection.errorTitle = NetworkUtils.getFallbackErrorTitle();
            connection.errorMessage = NetworkUtils.getFallbackErrorMessage(connection.code);
        }

        return connection;
    }

    /**
     * Defaults are added first and the caller's headers after; add keeps both values on a
     * duplicate name instead of replacing.
     */
    public static Headers validHeadersFrom(Map<String, String> headers) {
        // get the headers that can be added to the request
        Headers.Builder headersBuilder = new Headers.Builder();

        if (DEFAULT_HEADERS != null)
            for (Map.Entry<String, String> defaultHeaders : DEFAULT_HEADERS.entrySet()) {
                // A name or value OkHttp rejects, such as null or one with illegal characters, is
                // logged and skipped so one bad header does not fail the request.
                try {
                    headersBuilder.add(defaultHeaders.getKey(), defaultHeaders.getValue());
                } catch (Exception e) {
                    DLog.v("ConnectionFactory", "Ignoring bad header." + e.getMessage());
                }
            }

        //Add custom headers after the defaults
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                try {
                    headersBuilder.add(header.getKey(), header.getValue());
                } catch (Exception e) {
                    DLog.v("ConnectionFactory", "Ignoring bad header." + e.getMessage());
                }
            }
        }

        return headersBuilder.build();
    }

    /**
     * Falls back to application/octet-stream when Content-Type is missing, blank or cannot be
     * parsed.
     */
    private static MediaType getMediaTypeFrom(Headers headers) {
        String contentType = headers.get("Content-Type");
        MediaType mediaType = null;

        if(contentType != null && contentType.trim().length() > 0) {
            try {
                //noinspection ConstantConditions
                mediaType = MediaType.parse(contentType);
            } catch (Exception ignored) {
            }
        }

        if(mediaType == null) {
            mediaType = MediaType.parse("application/octet-stream");
            Log.d("ConnectionFactory", "No valid Content-Type set. Using application/octet-stream");
        }

        return mediaType;
    }


    /**
     * Returns {@link Connection} representing a raw resource managed by the Android resource manager
     *
     * @param context The application context
     * @param resourceId The raw resource id
     */
    public static Connection openResource(Context context, int resourceId) {
        Connection connection = new Connection();
        // Status 200 means the resource was read fully; 102 marks a read failure or missing
        // stream.
        connection.stream = context.getResources().openRawResource(resourceId);

        if (connection.stream == null) {
            connection.code = 102;
        } else {
            try {
                connection.data = downloadData(connection.stream);
                connection.code = 200;
                connection.dataValid = true;
            }
            catch (IOException e) {
                DLog.e("Error reading resource [" + resourceId + "]", e);
                connection.code = 102;
            }
        }
        return connection;
    }

	/**
	 * Only GET responses keep Last-Modified and Expires times; other methods and parse errors
	 * reset both to 0.
	 */
	public static void retrieveCacheParams(HttpURLConnection connection, Connection belravel_connection) {
		String method = connection.getRequestMethod();

		if ( method != null && method.toUpperCase().equals("GET") ) {

			//Parse the caching parameters (date and expires) if we are performing a GET
			try {
				belravel_connection.dateHeaderTime = connection.getHeaderFieldDate("Last-Modified", 0);
				belravel_connection.expireHeaderTime = connection.getHeaderFieldDate("Expires", 0);
			} catch ( Exception e ) {
				e.printStackTrace();
				belravel_connection.dateHeaderTime = 0L;
				belravel_connection.expireHeaderTime = 0L;
			}

		} else {

			//Dont bother caching PUT and POST calls
			belravel_connection.dateHeaderTime = 0L;
			belravel_connection.expireHeaderTime = 0L;
		}
	}

    /**
     * Updates the latest location values in {@link ConnectionFactory#GEO_PARAMETERS}
     *
     * @param latitude latest latitude value
     * @param longitude latest longitude value
     * @param accuracy accuracy (in meters) of the latest geolocation
     */
    public static void setLocationParameters(double latitude, double longitude, float accuracy) {
        DLog.v("GeoCheck", "Setting latest geolocation values in ConnectionFactory: lat: " + latitude + " long: " + longitude + " error: " + accuracy);
        // Stores the sum and difference rather than the raw values; for example 40.44 and -79.99
        // give a = 120.43 and b = -39.55.
        GEO_PARAMETERS.put("a", String.valueOf(roundToPlaces(latitude - longitude, 4)));
        GEO_PARAMETERS.put("b", String.valueOf(roundToPlaces(latitude + longitude, 4)));
        GEO_PARAMETERS.put("error", String.valueOf(roundToPlaces(accuracy, 4)));
    }

    /**
     * Rounds a double value to the number of decimal places passed in in {@link RoundingMode#HALF_UP} mode
     *
     * @param value the value to round
     * @param places number of decimal places to round to
     * @return the rounded value
     */
    private static double roundToPlaces(double value, int places) {
        if (places < 0) throw new IllegalArgumentException();
        // BigDecimal.valueOf uses the double's shortest string form, so 1.00005 rounds HALF_UP to
        // 1.0001 instead of being affected by binary error.
        BigDecimal bd = BigDecimal.valueOf(value);
        bd = bd.setScale(places, RoundingMode.HALF_UP);
        return bd.doubleValue();
    }

    /**
     * Is there location information available in {@link ConnectionFactory#GEO_PARAMETERS}
     *
     * @return true if location parameters are set; false otherwise
     */
    public static boolean hasLocationParameters() {
        // True only once all three keys a, b and error have been set by setLocationParameters.
        return GEO_PARAMETERS != null && GEO_PARAMETERS.size() == 3;
    }

    /**
	 * Adds headers to the request
	 */
	private static void addHeaders(HttpURLConnection connection, Map<String,String> headers) {

		if (headers != null) {
			for (String k : headers.keySet()) {
				connection.addRequestProperty(k, headers.get(k));
			}
		}
	}

	private static final String ENCODING = "UTF-8";
	public static String addQueryParameters(String baseUrl, Map<String,String> parameters) {
		// The isEmpty check runs before the null check, so a null map throws, and a null URL with
		// no parameters returns null rather than "".
		if (parameters.isEmpty()) {
			return baseUrl;
		}
		else if (baseUrl == null) {
			return "";
		}

		StringBuffer url = new StringBuffer();
		url.append(baseUrl);
		ArrayList<String> keys = new ArrayList<String>(parameters.keySet());

		if (keys.size() > 0) {
			if (baseUrl.indexOf('?') == -1) {
				url.append('?');
			}
			else {
				url.append('&');
			}
		}
		// Every key but the last is followed by '&'; the last is written after the loop, so the
		// string does not end in '&'.
		for (int i=0; i < (keys.size() - 1); i++) {
			String key = keys.get(i);
			String value = parameters.get(key);
			addEncodedParameter(key, value, url);
			url.append('&');
		}
		String last = keys.get(keys.size() -1);
		addEncodedParameter(last, parameters.get(last), url);

		return url.toString();
	}

	private static void addEncodedParameter(String key, String value, StringBuffer url) {

		try {
			// A null value writes nothing, but the '&' after it is still added, which can leave
			// "&&" or a trailing '&'.
			if (value != null) {
				url.append(URLEncoder.encode(key, ENCODING));
				url.append('=');
				url.append(URLEncoder.encode(value, ENCODING));
			}
		}
		catch (UnsupportedEncodingException e) {
			// Should never get this since ENCODING is UTF-8
			DLog.e("UTF-8 not supported", e);
		}
	}


    /**
     * Returns the passed in url String modified with HTTPS if {@link ConnectionFactory#USE_HTTPS}
     * is set to true
     * @param url the url to change to https
     * @return modified URL
     */
    public static String urlToHttps(String url){
        //Converts http to https
        if( !USE_HTTPS ){
            return url;
        }

        // Only the first "http:" is matched at the start, yet replace swaps every "http:" in the
        // string, including ones inside the query.
        if ( url.startsWith("http:") ) {
            return url.replace("http:", "https:");
        } else {
            return url;
        }

    }


	public static void getStatusCode(HttpURLConnection httpConnection, Connection connection) {
		try {
			connection.code = httpConnection.getResponseCode();
		} catch (SocketTimeoutException e) {
			DLog.e("Timed out getting status code", e);
			// 100 marks a timeout and 102 any other I/O failure; both stand in place of an HTTP
			// status.
			connection.code = 100;
		}
        catch (IOException e) {
			DLog.e("Error getting status code (" + httpConnection.getURL().toString() + ")", e);
			connection.code = 102;
		}
	}

	/**
	 * Reads into 2048-byte chunks until end of stream, then copies each chunk's received length
	 * into one array sized to the total.
	 */
	public static byte[] downloadData(InputStream in) throws IOException {

		ArrayList<byte[]> bufferList = new ArrayList<byte[]>();
		ArrayList<Integer> bufferSizeList = new ArrayList<Integer>();

		int totalCount = 0;
		int rcvd = 0;

		do {
			byte[] buff = new byte[2048];
			rcvd = in.read(buff);

			if (rcvd >= 0) {
				bufferSizeList.add(rcvd);
				totalCount = totalCount + rcvd;
				bufferList.add(buff);
			}

		} while (rcvd >= 0);

		byte[] retval = new byte[totalCount];
		int rcvdOffset = 0;

		for (int i = 0; i < bufferList.size(); i++) {
			int buffSize = bufferSizeList.get(i);
			byte[] buffer = bufferList.get(i);
			int j = 0;
			while (rcvdOffset < totalCount && j < buffSize) {
				retval[rcvdOffset] = buffer[j];
				rcvdOffset++;
				j++;
			}
		}

		return retval;
	}

    /**
     * The supported HTTP methods
     */
    public enum RequestMethod {
        GET,
        POST,
        PUT,
        DELETE
    }
}
