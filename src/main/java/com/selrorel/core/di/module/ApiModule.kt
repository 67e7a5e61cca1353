/*
 * Registers the network-layer bindings with Toothpick: the URL providers, cookie storage and
 * RestClient are bound as singleton classes. OkHttpClient, ApiService and Retrofit come from
 * providers, and `providesSingleton` caches each provider's first result. Both nested providers
 * read from the one RestClient, so the ApiService and Retrofit handed out come from the same
 * client.
 */
package com.selrorel.core.di.module

import com.selrorel.core.rest.client.BaseUrlProvider
import com.selrorel.core.rest.client.CookieStorage
import com.selrorel.core.rest.client.ExtraLinksUrlProvider
import com.selrorel.core.rest.client.OkHttpClientProvider
import com.selrorel.core.rest.client.RestClient
import com.selrorel.core.rest.service.ApiService
import com.selrorel.core.rest.service.ApiServiceRetryImpl
import javax.inject.Inject
import javax.inject.Provider
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import toothpick.config.Module
import toothpick.ktp.binding.bind

class ApiModule : Module() {

    init {
        bind(BaseUrlProvider::class).toClass<BaseUrlProvider>().singleton()
        bind(ExtraLinksUrlProvider::class).toClass<ExtraLinksUrlProvider>().singleton()
        bind(CookieStorage::class).toClass<CookieStorage>().singleton()
        bind(RestClient::class).toClass<RestClient>().singleton()
        bind<OkHttpClient>().toProvider<OkHttpClientProvider>().providesSingleton()
        bind<ApiService>().toProvider<ApiServiceProvider>().providesSingleton()
        bind<Retrofit>().toProvider<RetrofitProvider>().providesSingleton()
    }

    class ApiServiceProvider @Inject constructor(private val restClient: RestClient) : Provider<ApiService> {
        override fun get(): ApiService {
            // Wraps the client's service in ApiServiceRetryImpl, so code that injects ApiService
            // gets the wrapper and not the raw client service.
            return ApiServiceRetryImpl(restClient.apiService)
        }
    }

    class RetrofitProvider @Inject constructor(private val restClient: RestClient) : Provider<Retrofit> {
        override fun get(): Retrofit {
            // Returns the client's own instance instead of building a new Retrofit.
            return restClient.retrofit
        }
    }
}
