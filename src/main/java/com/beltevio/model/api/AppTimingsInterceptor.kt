/*
 * Passes each request through unchanged. Whether the call succeeds or throws, it then computes a
 * category id from the URL, which is always -1. Its helpers read a buffered response body as text
 * only when it looks like text, and turn a form-encoded request body into a name-to-value map.
 * isPlaintext samples at most 16 code points from the first 64 bytes.
 */
package com.beltevio.model.api

import android.content.Context

import java.io.EOFException
import java.io.IOException
import java.nio.charset.Charset

import okhttp3.FormBody
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

import okio.Buffer

class AppTimingsInterceptor(private val mContext: Context): Interceptor {
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val response: Response
        try {
            response = chain.proceed(request)
        } catch (e: IOException) {
            throw e
        } finally {
            val url = request.url().toString()
            getCategoryId(url)
        }
        return response
    }

    private fun readResponseStr(response: Response?): String? {
        if (response == null) {
            return null
        }
        val responseBody = response.body()!!
        val source = responseBody.source()
        try {
            // Buffers the whole body into the source. A read failure is printed and yields null.
            source.request(java.lang.Long.MAX_VALUE)
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }

        val contentType = responseBody.contentType()
        // UTF-8 applies unless the Content-Type names another charset.
        var charset: Charset? = Charset.forName("UTF-8")
        if (contentType != null) {
            charset = contentType.charset(charset)
        }
        var s: String? = null
        if (isPlaintext(source.buffer())) {
            // Reads from a clone, so the buffered bytes stay available to whoever reads the body
            // next.
            s = source.buffer().clone().readString(charset!!)
        }
        return s
    }

    private fun getCategoryId(url: String): Int {
        return -1
    }

    companion object {

        fun parseParams(request: Request): Map<String, String>? {
            // Only write methods with a FormBody yield a map; GET, JSON or multipart bodies and
            // any other method give null.
            if ("GET" == request.method()) {
                return null
            } else if ("POST" == request.method()
                    || "PUT" == request.method()
                    || "DELETE" == request.method()
                    || "PATCH" == request.method()) {
                val body = request.body()
                if (body != null && body is FormBody) {
                    return doForm(request)
                }
            }
            return null
        }

        private fun doForm(request: Request): Map<String, String>? {
            var map: MutableMap<String, String>? = null
            var body: FormBody? = null
            try {
                body = request.body() as FormBody?
            } catch (e: ClassCastException) {
            }
            if (body != null) {
                val formLen = body.size()
                if (formLen > 0) {
                    // An empty form returns null rather than an empty map. A repeated name keeps
                    // its last value, so a=1&a=2 gives {a=2}.
                    map = HashMap()
                    for (i in 0..formLen - 1) {
                        val name = body.name(i)
                        val value = body.value(i)
                        map[name] = value
                    }
                }
            }
            return map
        }

        internal fun isPlaintext(buffer: Buffer): Boolean {
            try {
                val prefix = Buffer()
                // At most 64 bytes are copied: a 10-byte buffer copies 10, and a 200-byte one
                // copies 64.
                val byteCount = if (buffer.size() < 64) buffer.size() else 64
                buffer.copyTo(prefix, 0, byteCount)
                var i = 0
                while (i < 16) {
                    if (prefix.exhausted()) {
                        break
                    }
                    val codePoint = prefix.readUtf8CodePoint()
                    // A control character other than whitespace, such as a NUL byte, marks the
                    // data as binary; tab or newline does not.
                    if (Character.isISOControl(codePoint) && !Character.isWhitespace(codePoint)) {
                        return false
                    }
                    i++
                }
                return true
            } catch (e: EOFException) {
                return false
            }

        }
    }
}
