/*
 * Turns JSON into ApiResponse<T>. An object with an errorCode key is read as a full envelope.
 * Arrays, other objects and primitives become the data of a new ApiResponse, parsed as T.
 */
package com.beltevio.model.gson

import android.util.Log
import com.google.gson.Gson
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.beltevio.model.api.ApiResponse
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

class AppCusDeserializer<T> : JsonDeserializer<ApiResponse<T>> {

    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): ApiResponse<T> {
        Log.d("AppCusDeserializer", "type $typeOfT, json $json")
        if (json == null) {
            throw IllegalArgumentException("Unable to parse json")
        }

        // typeOfT must be parameterized, for example ApiResponse<List<Ad>> giving List<Ad>; a raw
        // ApiResponse type fails the cast below.
        val response: ApiResponse<T>
        // data is parsed as the type argument of ApiResponse<T>
        val dataType = (typeOfT as ParameterizedType).actualTypeArguments[0]
        if (json.isJsonArray) {
            response = ApiResponse()
            response.data = Gson().fromJson(json, dataType)
        } else {
            // Like ResponseTypeAdapterFactory, only an object with an errorCode key is an envelope.
            response = if (!json.isJsonObject || !json.asJsonObject.has("errorCode")) {
                ApiResponse<T>()
                        .also {
                            it.data = Gson().fromJson(json, dataType)
                        }
            } else {
                // A fresh Gson has no registered adapters, so this parse does not call back into
                // this deserializer.
                Gson().fromJson(json, typeOfT)
            }
        }
        return response
    }
}
