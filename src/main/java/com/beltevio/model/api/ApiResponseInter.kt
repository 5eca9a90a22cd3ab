/*
 * Normalizes HTTP responses before Retrofit parses them. A 4xx body is read as an ApiResponse
 * envelope and thrown as an AppNotice. A successful body of length 0 or 1 is replaced by an
 * envelope whose data is true, so the data getter does not throw for empty replies.
 */
package com.beltevio.model.api

import com.eldanex.commons.utils.logd
import com.eldanex.commons.utils.toJson
import com.google.gson.Gson
import com.beltevio.model.exception.AppNotice

import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.Response
import okhttp3.ResponseBody

class ApiResponseInter: Interceptor {

    override fun intercept(chain: Interceptor.Chain?): Response? {
        val response = chain?.proceed(chain.request())
        // This is -1 when the length is unknown, as with chunked bodies, and such bodies pass
        // through untouched.
        val contentLength = response?.body()?.contentLength()
        logd(this@ApiResponseInter, "content length $contentLength")
        if (response != null && !response.isSuccessful) {
            val code = response.code()
            // Other failures, such as 5xx, reach Retrofit unchanged.
            if(code in 400..499) {
                val gson = Gson()
                // use closes the body, which hands the connection back to the pool
                val apiResponse:ApiResponse<Boolean>? = response.body()?.use { gson.fromJson(it.charStream(),
                        genericType<ApiResponse<Boolean>>()) }
                // An empty body gives a null envelope, so the notice gets an empty code and a null
                // message.
                throw AppNotice(apiResponse?.errorCode ?: "", apiResponse?.errorMsg)
            }
        }
        if (response != null && response.isSuccessful) {
            val contentType = response.headers().get("Content-Type")
            if (contentLength != null && contentLength in 0..1) {
                logd(this@ApiResponseInter, "response inter ${response.body()}")
                val apiResponse:ApiResponse<Boolean> = ApiResponse("", "", 0)
                apiResponse.data = true
                return response.newBuilder().body(ResponseBody
                        .create(contentType?.let { MediaType.parse(it) }, apiResponse.toJson())).build()
            }
        }
        return response
    }
}
