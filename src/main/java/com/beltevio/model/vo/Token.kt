/*
 * Holds a token and its expire_time value, both defaulting to empty.
 */
package com.beltevio.model.vo

import com.google.gson.annotations.SerializedName

data class Token(
    val token: String = "",
    @SerializedName("expire_time")
    val expireTime: String = ""
)
