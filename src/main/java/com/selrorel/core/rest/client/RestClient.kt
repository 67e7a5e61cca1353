/*
 * Builds one Retrofit instance over the injected OkHttpClient and base URL, then creates the
 * ApiService proxy from it, so every service call shares that client and its Gson settings.
 */
package com.selrorel.core.rest.client

import com.selrorel.core.rest.service.ApiService
import com.google.gson.Gson

import io.reactivex.schedulers.Schedulers

import javax.inject.Inject

import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

class RestClient @Inject constructor(gson: Gson,
                                     baseUrlProvider: BaseUrlProvider,
                                     httpClient: OkHttpClient
) {

    val retrofit: Retrofit
    val apiService: ApiService

    init {
        // Retrofit tries converter factories in the order they are added, so
        // EmptyToPhoneResultConverterFactory is asked before Gson. Rx calls subscribe on the io
        // scheduler.
        retrofit = Retrofit.Builder()
                .client(httpClient)
                .baseUrl(baseUrlProvider.getBaseUrl())
                .addConverterFactory(EmptyToPhoneResultConverterFactory())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
                .build()

        apiService = retrofit.create(ApiService::class.java)
    }
}
