/*
 * Pairs a health score string, read from the JSON key healthscore, with a list of LoanApp.
 */
package com.beltevio.model.source.interfaces

import com.google.gson.annotations.SerializedName
import com.beltevio.model.vo.LoanApp

data class HealthyScore(@SerializedName("healthscore") val healthyScore: String,
                        val applist: List<LoanApp>)
