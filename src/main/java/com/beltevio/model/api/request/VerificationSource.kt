/*
 * Verification purpose, register or reset; Gson serialization and type use the same lowercase
 * strings.
 */
package com.beltevio.model.api.request

import com.google.gson.annotations.SerializedName

enum class VerificationSource (val type: String) {
    @SerializedName("register")
    REGISTER ("register"),

    @SerializedName("reset")
    RESET ("reset")
}
