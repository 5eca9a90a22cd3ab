/*
 * Loan tag preferences with camelCase Gson names; the enum has no string property, so the wire
 * name comes only from the annotations.
 */
package com.beltevio.model.source.interfaces

import com.google.gson.annotations.SerializedName

enum class TagFavor {
    @SerializedName("bigQuota")
    BIG_QUOTA,
    @SerializedName("highPass")
    HIGH_PASS,
    @SerializedName("fastPass")
    FAST_PASS,
    @SerializedName("firstGift")
    FIRST_GIFT,
    @SerializedName("platinum")
    PLATINUM,
    @SerializedName("discountByStage")
    DISCOUNT_BY_STAGE
}
