/*
 * Fields a Sort can order by; INTEREST_RATE is the only wire name written with an underscore.
 */
package com.beltevio.model.source.interfaces

import com.google.gson.annotations.SerializedName

enum class SortField{
    @SerializedName("money")
    MONEY,
    @SerializedName("period")
    PERIOD,
    @SerializedName("interest_rate")
    INTEREST_RATE,
    @SerializedName("term")
    TERM,
    @SerializedName("mortgage")
    MORTGAGE
}
