/*
 * Adds token and device_id headers to every request, asking the provider on each call. A null
 * token is sent as an empty header, and the device id gets a fixed prefix.
 */
package com.beltevio.model.api

import okhttp3.Interceptor
import okhttp3.Response

class HttpManipulationInterceptor(private val headersProvider: HeadersProvider): Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val builder = request.newBuilder()
        val token = headersProvider.token()
        return chain.proceed(builder.addHeader("token", token ?: "")
                .addHeader("device_id", "ee:${headersProvider.deviceId()}")
                .build())
    }

    interface HeadersProvider {
        fun token(): String?

        fun deviceId(): String
    }

}
