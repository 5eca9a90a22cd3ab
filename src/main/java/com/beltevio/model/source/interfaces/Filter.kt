/*
 * Holds filter criteria for loans as a data class whose fields map to JSON keys by SerializedName.
 * The two money bounds default to 0, while periods, loanTypes and both flags default to null.
 */
package com.beltevio.model.source.interfaces

import com.google.gson.annotations.SerializedName

data class Filter(@SerializedName("money_min")
                  var moneyMin: Int? = 0,
                  @SerializedName("money_max")
                  var moneyMax: Int? = 0,
                  @SerializedName("periods")
                  var periods: List<Int>? = null,
                  @SerializedName("loan_types")
                  var loanTypes: List<String>? = null,
                  @SerializedName("need_mortgage")
                  var needMortgage: Boolean? = null,
                  @SerializedName("is_online")
                  var isOnline: Boolean? = null)
