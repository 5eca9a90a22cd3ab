/*
 * Gives Gson an adapter for every parameterized ApiResponse type. The adapter reads one JSON value
 * and returns an envelope in every case. An object with errorCode is parsed as ApiResponse<X>.
 * Anything else is wrapped as the data of a new ApiResponse and parsed as X.
 */
package com.beltevio.model.gson

import com.google.gson.Gson
import com.google.gson.JsonParser
import com.google.gson.TypeAdapter
import com.google.gson.TypeAdapterFactory
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter
import com.beltevio.model.api.ApiResponse
import com.beltevio.model.exception.NoticeG
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

class ResponseTypeAdapterFactory : TypeAdapterFactory {
    private val gsonParser = JsonParser()
    /**
     * Plain Gson without this factory; the nested parses use it, so reading the envelope does not
     * loop back into this adapter.
     */
    private val gson = Gson()

    override fun <T> create(gson: Gson?, type: TypeToken<T>?): TypeAdapter<T>? {
        type ?: throw IllegalArgumentException(javaClass.simpleName + ": unknown type ")
        // Other types get null, which by the TypeAdapterFactory contract lets Gson try its next
        // factory.
        return if (type.rawType == ApiResponse::class.java) {
            // For ApiResponse<List<Loan>>, elementType is List<Loan>; a raw ApiResponse fails this
            // cast.
            val elementType = (type.type as ParameterizedType).actualTypeArguments[0]
            responseAdapter(elementType) as TypeAdapter<T>
        } else null
    }

    private fun responseAdapter(elementType: Type): TypeAdapter<ApiResponse<Any>> {
        return object : TypeAdapter<ApiResponse<Any>>() {
            override fun write(out: JsonWriter?, value: ApiResponse<Any>?) {

            }

            override fun read(reader: JsonReader?): ApiResponse<Any> {
                // A null reader gives a response carrying NOTICE_JSON_READER instead of throwing.
                reader ?: return ApiResponse(NoticeG.NOTICE_JSON_READER, "jsonreader is null")
                // Reads the whole next JSON value into a tree, so the branches below can inspect
                // its shape first.
                val element = gsonParser.parse(reader)

                return when {
                    element.isJsonArray -> {
                        ApiResponse<Any>().also { it.data = gson.fromJson<Any>(element, elementType) }
                    }
                    element.isJsonObject -> {
                        val jsonObject = element.asJsonObject
                        when {
                            jsonObject.has("errorCode") -> {
                                // 包含有 errorCode 这个字段，直接反序列化成 ApiResponse, data as the element type
                                gson.fromJson<ApiResponse<Any>>(element, TypeToken.getParameterized(ApiResponse::class.java, elementType).type)
                            }
                            else -> {
                                // sub object
                                ApiResponse<Any>().also { it.data = gson.fromJson<Any>(element, elementType) }
                            }
                        }
                    }
                    else -> {
                        // Primitives and JSON null land here and are parsed directly as the
                        // element type.
                        ApiResponse<Any>().also { it.data = gson.fromJson<Any>(element, elementType) }
                    }
                }
            }
        }
    }
}
