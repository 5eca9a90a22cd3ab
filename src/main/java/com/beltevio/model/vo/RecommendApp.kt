/*
 * Describes one recommended app; name and downloads use their property names as JSON keys.
 */
package com.beltevio.model.vo

import com.google.gson.annotations.SerializedName

data class RecommendApp(
    val name: String,
    @SerializedName("logo_url")
    val logoUrl: String,
    @SerializedName("desc")
    val description: String,
    val downloads: String,
    @SerializedName("download_url")
    val downloadUrl: String
)
