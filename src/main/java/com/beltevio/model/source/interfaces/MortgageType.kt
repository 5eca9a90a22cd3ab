/*
 * Collateral kinds mapped to lowercase Gson names; unlike LoanType it carries no string property.
 */
package com.beltevio.model.source.interfaces

import com.google.gson.annotations.SerializedName

enum class MortgageType {
    @SerializedName("store")
    STORE,
    @SerializedName("house")
    HOUSE,
    @SerializedName("car")
    CAR,
    @SerializedName("truck")
    TRUCK,
    @SerializedName("other")
    OTHER
}
