/*
 * Holds the Loan list that Gson reads from a JSON array named records.
 */
package com.beltevio.model.api

import com.google.gson.annotations.SerializedName
import com.beltevio.model.vo.Loan

data class LoansWrapper(
    @SerializedName("records")
    val loans: List<Loan>
)
