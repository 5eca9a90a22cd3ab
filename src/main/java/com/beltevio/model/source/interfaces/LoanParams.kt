/*
 * Base of every loan query: a paging offset, a query type, and an optional keyword, selected type
 * and loan type, with Gson wire names. Subclasses fix the query type, and toString leaves out
 * mLoanType.
 */
package com.beltevio.model.source.interfaces

import com.google.gson.annotations.SerializedName

abstract class LoanParams(
        var offset: Int = 0,
        @SerializedName("query_type")
        var queryTypeEnum: QueryType,
        var keyword: String? = null,
        @SerializedName("selected_type")
        var selectedType: String? = null,
        @SerializedName("loan_type")
        var mLoanType: LoanType? = null
) {
    override fun toString(): String {
        return "LoanParams(offset=$offset, queryTypeEnum=$queryTypeEnum, keyword='$keyword', selectedType=$selectedType)"
    }
}
