/*
 * Envelope around every API payload: success needs both error fields empty and a non-null data,
 * and missing data surfaces as an AppNotice.
 */
package com.beltevio.model.api

import com.google.gson.annotations.SerializedName
import com.beltevio.model.exception.AppNotice

data class ApiResponse<T>(val errorCode: String? = "",
                     @SerializedName("errorMessage") val errorMsg: String? = "",
                     val offset: Int = 0) {

    var data: T? = null
    get() {
        // Reading data with no payload throws, even when no error is reported.
        if (field == null) throw this.toThrowable()
        return field
    }

    fun isSuccessful():Boolean {
        val noError = errorCode.isNullOrEmpty() && errorMsg.isNullOrEmpty()
        // reading data throws when it is missing
        data
        return noError
    }

    fun toThrowable() = AppNotice(errorCode ?: "", errorMsg)
}
