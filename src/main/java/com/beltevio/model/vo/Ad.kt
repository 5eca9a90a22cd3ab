/*
 * Holds an ad payload mapped by Gson, with JSON keys bound through @SerializedName. Every field is
 * nullable, so an absent key leaves null.
 */
package com.beltevio.model.vo

import com.google.gson.annotations.SerializedName

data class Ad(
    @SerializedName("download_url")
    val downloadUrl: String?,
    @SerializedName("link_url")
    val linkUrl: String?,
    @SerializedName("configs")
    val configs: Configs?
) {
    data class Configs(
        @SerializedName("key1")
        val key1: String?
    )
}
