/*
 * Loan categories; each constant's type string equals its Gson name, so the same text is used both
 * in serialized form and when read through type.
 */
package com.beltevio.model.source.interfaces

import com.google.gson.annotations.SerializedName

enum class LoanType(val type: String) {
    @SerializedName("payday")
    PAYDAY("payday"),
    @SerializedName("consumption")
    CONSUMPTION("consumption"),
    @SerializedName("carMortgage")
    CAR_MORTGAGE("carMortgage"),
    @SerializedName("houseMortgage")
    HOUSE_MORTGAGE("houseMortgage"),
    @SerializedName("creditCard")
    CREDIT_CARD("creditCard")
}
