/*
 * Gives API classes a shared OkHttp client that keeps the user's access token current. Requests
 * prepared with addAuthorization get this client and carry the token as a query parameter. Before
 * each send, RefreshTokenInterceptor refreshes a cached token that has grown too old. If the
 * server still replies 401, OkHttp calls TokenAuthenticator, which refreshes once more and
 * retries. Both go through updateToken, which stores the new token in the SDK cache, or signs the
 * user out when the server answers without one.
 */
package com.belrelia.sdk.core.api.token

import com.belrelia.sdk.core.AXSSDK
import com.belrelia.sdk.core.api.AxsApiDelegate
import com.belrelia.sdk.core.api.BaseApi
import com.belrelia.sdk.core.api.with
import com.belrelia.sdk.core.models.AccessToken
import com.belrelia.sdk.core.networking.AXSCall
import com.belrelia.sdk.core.networking.AXSRequest
import com.belrelia.sdk.core.networking.AXSResponse

import okhttp3.Authenticator
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route

/**
 * Base class for api with authorization.
 * During initialization inject interceptors [RefreshTokenInterceptor] and [TokenAuthenticator].
 * Helper method [addAuthorization] use inside.
 */
abstract class AuthorizedApi(apiDelegate: AxsApiDelegate) : BaseApi<AxsApiDelegate>(apiDelegate) {
	
	companion object {
		/**
		 * getCallChainSize counts the first 401 as 1, so 1 > 1 fails and one retry is made; a
		 * second 401 has a prior response, counts 2, and stops the retries.
		 */
		private const val MAX_AUTH_ATTEMPTS = 1
		private const val TOKEN_EXPIRATION_PERIOD = 3 * 60 * 60 * 1000L // 3 hours
		private const val TOKEN_UPDATE_PERIOD = 1 * 60 * 60 * 1000L // 1 hour
	}
	
	private val tokenApi : RefreshTokenApi = RefreshTokenApi(apiDelegate)
	
	// Http client with injected interceptor
	protected val authHttpClient : OkHttpClient = AXSRequest.getClient {
		authenticator(TokenAuthenticator())
		addInterceptor(RefreshTokenInterceptor())
	}
	
	@JvmName("addAuthorizationOf")
	protected fun <Data, Error : AXSAuthorizationApiError> addAuthorization(request: AXSRequest<Data, Error>, userAccessToken: String? = null) : AXSRequest<Data, Error> =
		request.addAuthorization(userAccessToken)

	// Inject authorization params
	protected fun <Data, Error : AXSAuthorizationApiError> AXSRequest<Data, Error>.addAuthorization(userAccessToken: String? = null) : AXSRequest<Data, Error> {
		this.client = authHttpClient
		// An explicit token wins over the delegate's user token.
		val accessToken = userAccessToken ?: apiDelegate.userToken
		if (accessToken != null) {
			this.query[QUERY_ACCESS_TOKEN] = accessToken
		} else {
			// With no token at all, a response is set in advance from errorReader with an empty
			// body and code 0, and its error is marked unauthorized.
			this.response = AXSResponse(null, this.errorReader.invoke("", 0)?.with { this.unauthorized = true }, 0)
		}
		return this
	}
	
	/**
	 * Try to update access token.
	 * If the update fails with a server response then signOut the user.
	 */
	private fun updateToken(currentToken: AccessToken) : AccessToken? {
		val response = AXSCall { tokenApi.updateAccessToken(currentToken.refreshToken!!) }.execute()
		if (response.data != null) {
			AXSSDK.Modules.Managers.cache.accessToken = response.data!!
		} else if (response.responseCode > 0) {
			AXSSDK.user.signOut()
		}
		return response.data
	}
	
	private fun getCallChainSize(response: Response) : Int {
		var callChainSize = 0
		val priorResponse = response.priorResponse
		if (priorResponse != null) callChainSize = getCallChainSize(priorResponse)
		// Counts this response plus each priorResponse behind it, so a first reply gives 1.
		return ++callChainSize
	}
	
	/**
	 * Inject new access token in query and updates it in cache
	 */
	inner class TokenAuthenticator : Authenticator {
		override fun authenticate(route: Route?, response: Response): Request? {
			if (getCallChainSize(response) > MAX_AUTH_ATTEMPTS) return null
			
			// With no cached token there is nothing to refresh, so null makes OkHttp hand the 401
			// back to the caller.
			val cachedToken = AXSSDK.Modules.Managers.cache.accessToken
			if (cachedToken != null) {
				val updatedToken = updateToken(cachedToken)
				if (updatedToken != null) {
					val url = response.request.url.newBuilder().setQueryParameter("access_token", updatedToken.accessToken).build()
					return response.request.newBuilder().url(url).build()
				}
			}
			return null
		}
	}
	
	/**
	 *  Interceptor which try to update access token
	 */
	inner class RefreshTokenInterceptor : Interceptor {
		override fun intercept(chain: Interceptor.Chain) : Response {
			val request : Request = chain.request()
			var newRequest : Request? = null
			// A token refreshed at least TOKEN_EXPIRATION_PERIOD ago is renewed before sending;
			// one refreshed four hours ago qualifies. If the refresh fails, the original request
			// goes out unchanged.
			val cachedToken = AXSSDK.Modules.Managers.cache.accessToken
			// refresh token
			if (cachedToken != null && System.currentTimeMillis() - cachedToken.refreshedIn >= TOKEN_EXPIRATION_PERIOD) {
				val updatedToken = updateToken(cachedToken)
				if (updatedToken != null) {
					val url = request.url.newBuilder().setQueryParameter(QUERY_ACCESS_TOKEN, updatedToken.accessToken).build()
					newRequest = request.newBuilder().url(url).build()
				}
			}
			
			return chain.proceed(newRequest ?: request)
		}
	}
}
