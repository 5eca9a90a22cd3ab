/*
 * Loan amount and period, both defaulting to zero.
 */
package com.beltevio.model.source.interfaces

import com.google.gson.annotations.SerializedName

/**
 * loanAmount serializes under the JSON name loan_amount.
 */
data class CollectParams(
        @SerializedName("loan_amount")
        var loanAmount: Int = 0,
        var period: Int = 0)
