/*
 * Password reset request body; Gson writes verifyCode and newPassword under the keys verifycode
 * and newpasswd, while question and answer stay nullable.
 */
package com.beltevio.model.api.request

import com.google.gson.annotations.SerializedName

data class Reset(
    var mobile: String = "",
    @SerializedName("verifycode")
    var verifyCode: String = "",
    @SerializedName("newpasswd")
    var newPassword: String = "",
    var question: String? = null,
    var answer: String? = null
)
