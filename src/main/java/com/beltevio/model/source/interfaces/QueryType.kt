/*
 * Kinds of loan query sent as query_type; each constant's type string equals its Gson name, and
 * LoanParams subclasses each pick one.
 */
package com.beltevio.model.source.interfaces

import com.google.gson.annotations.SerializedName

enum class QueryType(val type: String) {
    @SerializedName("money") Money("money"),
    @SerializedName("customize") Customize("customize"),
    @SerializedName("quota") Quota("quota"),
    @SerializedName("keyword") Keyword("keyword"),
    @SerializedName("loanType") LoanType("loanType"),
    @SerializedName("selected") Selected("selected"),
    @SerializedName("market") Market("market")
}
