/*
 * Builds the ApiService used to reach the backend. It wraps an OkHttp client with three
 * interceptors, a disk cache and timeouts in Retrofit, using a Gson converter and an RxJava2 call
 * adapter. The caller supplies the logging and header interceptors, and the envelope-checking
 * ApiResponseInter is always added first. gson() makes every LoanParams subtype serialize by its
 * runtime class. genericType gives Gson full generic types for manual parsing.
 */
package com.beltevio.model.api

import android.content.Context

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.google.gson.typeadapters.RuntimeTypeAdapterFactory
import com.beltevio.model.gson.AppExclusionStrategy
import com.beltevio.model.gson.ResponseTypeAdapterFactory
import com.beltevio.model.source.interfaces.LPAccount
import com.beltevio.model.source.interfaces.LPAdvancedFilter
import com.beltevio.model.source.interfaces.LPChosen
import com.beltevio.model.source.interfaces.LPCustomize
import com.beltevio.model.source.interfaces.LPFilterSort
import com.beltevio.model.source.interfaces.LPMarket
import com.beltevio.model.source.interfaces.LPQuota
import com.beltevio.model.source.interfaces.LPSearch
import com.beltevio.model.source.interfaces.LPWeek
import com.beltevio.model.source.interfaces.LoanParams

import java.lang.reflect.Type
import java.util.concurrent.TimeUnit

import okhttp3.Cache
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

object Api {

    /**
     * A JVM system property can override this value. Retrofit rejects a base URL whose path does
     * not end in a slash, so an override must keep the trailing slash.
     */
    private val baseUrl = System.getProperty("api.base.url", "https://api.lender.example/antifraud2/")

    fun getApiService(
        context: Context,
        loggingInterceptor: HttpLoggingInterceptor,
        manipulationInterceptor: HttpManipulationInterceptor
    ): ApiService {
        val builder: OkHttpClient.Builder = OkHttpClient.Builder()
        // Added first, so it is the outermost application interceptor: it sees each request before
        // the header interceptor and each response after logging.
        builder.addInterceptor(ApiResponseInter())

        builder.run {
            addInterceptor(manipulationInterceptor)
            addInterceptor(loggingInterceptor)
            // 20 * 1024 * 1024 = 20,971,520 bytes of HTTP cache, kept in the app's cache
            // directory.
            cache(Cache(context.cacheDir, 20 * 1024 * 1024))
            retryOnConnectionFailure(true)
        }
        // No write timeout is set, so OkHttp's default applies.
        builder.connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .addConverterFactory(GsonConverterFactory.create(gson()))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .client(builder.build())
            .build()
            .create(ApiService::class.java)
    }

    private fun gson(): Gson {
        // Each subtype is labelled by its simple class name in a type field, so a body declared as
        // LoanParams is written and read as its real subtype. A subtype missing from this list
        // fails at serialization.
        val factory = RuntimeTypeAdapterFactory.of(LoanParams::class.java)
            .registerSubtype(LPWeek::class.java)
            .registerSubtype(LPQuota::class.java)
            .registerSubtype(LPFilterSort::class.java)
            .registerSubtype(LPMarket::class.java)
            .registerSubtype(LPChosen::class.java)
            .registerSubtype(LPSearch::class.java)
            .registerSubtype(LPAdvancedFilter::class.java)
            .registerSubtype(LPCustomize::class.java)
            .registerSubtype(LPAccount::class.java)
        return GsonBuilder()
            .setPrettyPrinting()
            .setExclusionStrategies(AppExclusionStrategy())
            .registerTypeAdapterFactory(ResponseTypeAdapterFactory())
            .registerTypeAdapterFactory(factory)
            .create()
    }
}

/**
 * For example, genericType<ApiResponse<Boolean>>() keeps the Boolean argument, which a plain class
 * literal loses to erasure.
 */
inline fun<reified T> genericType(): Type = object :TypeToken<T>(){}.type
