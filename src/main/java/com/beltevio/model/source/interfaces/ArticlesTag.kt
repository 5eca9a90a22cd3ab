/*
 * Article categories that serialize through Gson with their annotated names.
 */
package com.beltevio.model.source.interfaces

import com.google.gson.annotations.SerializedName

enum class ArticlesTag(val tag: String) {
    /**
     * DEFAULT serializes as "null" even though its tag property is empty.
     */
    @SerializedName("null")
    DEFAULT(""),
    @SerializedName("loan")
    LOAN("loan"),
    @SerializedName("credit")
    CREDIT("credit"),
    @SerializedName("financial")
    FINANCIAL("financial"),
    @SerializedName("creditCard")
    CREDIT_CARD("creditCard")
}
