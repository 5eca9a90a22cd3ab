/*
 * Market-type loan query with an optional Sort, serialized as "sort"; subclasses add further
 * criteria.
 */
package com.beltevio.model.source.interfaces

import com.google.gson.annotations.SerializedName
import com.beltevio.model.gson.Exclude

open class LPFilterSort(
        @SerializedName("sort")
        var sort: Sort?,
        @Exclude
        var fakeHeader: Boolean = true
) : LoanParams(queryTypeEnum = QueryType.Market) {
    /**
     * Appends the base LoanParams text so offset and query type show too.
     */
    override fun toString(): String {
        return "FilterLoanParams(sort=$sort) ${super.toString()}"
    }
}
