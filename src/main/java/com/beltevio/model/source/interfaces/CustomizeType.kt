/*
 * Lists the three customize kinds, and SerializedName gives each one its JSON string for Gson.
 */
package com.beltevio.model.source.interfaces

import com.google.gson.annotations.SerializedName

enum class CustomizeType {
    @SerializedName("credit")
    CREDIT,
    @SerializedName("creditCard")
    CREDIT_CARD,
    @SerializedName("mortgage")
    MORTGAGE
}
