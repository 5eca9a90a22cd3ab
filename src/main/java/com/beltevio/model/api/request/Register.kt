/*
 * Registration request body; Gson writes verifyCode under the key verifycode, and question and
 * answer may be null.
 */
package com.beltevio.model.api.request

import com.google.gson.annotations.SerializedName

data class Register(
    var mobile: String = "",
    @SerializedName("verifycode")
    var verifyCode: String = "",
    var password: String = "",
    var question: String? = null,
    var answer: String? = null
)
