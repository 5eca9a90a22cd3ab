/*
 * Holds one loan product as read from JSON. Each property takes the value of the key named in its
 * SerializedName annotation, or of its own name where it has none. Properties named in the JSON
 * are filled from it, and the others keep their defaults.
 */
package com.beltevio.model.vo

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin also generates a no-argument constructor, which Gson
 * can use before it overwrites only the keys found in the JSON. For example, a record without
 * "is_offline" or "payoff_time_unit" keeps isOffline = true and payoffTimeUnit = "hour". The five
 * list properties are declared nullable and start empty, so callers must handle both null and
 * empty. As a data class, two loans with equal field values are equal, whatever their id.
 */
data class Loan(
    val id: Int = -1,
    val name: String = "未知",
    @SerializedName("loan_type")
    val loanType: String = "payday",
    @SerializedName("logo_url")
    val logoUrl: String = "",
    @SerializedName("logo_mid_url")
    val logoMidUrl: String = "",
    @SerializedName("logo_big_url")
    val logoBigUrl: String = "",
    @SerializedName("logo_creditCard_url")
    val logoCreditCardUrl: String = "",
    @SerializedName("logo_creditCard_mid_url")
    val logoCreditCardMidUrl: String = "",
    @SerializedName("star")
    val star: Float = 1.0f,
    @SerializedName("description")
    val description: String = "",
    @SerializedName("money")
    val money: Int = 0,
    @SerializedName("money_min")
    val moneyMin: Int = 0,
    @SerializedName("money_max")
    val moneyMax: Int = 0,
    @SerializedName("money_options")
    val moneyOptions: List<Int>? = emptyList(),  // 可空列表
    @SerializedName("period")
    val period: Int = 0,
    @SerializedName("period_options")
    val periodOptions: List<Int>? = emptyList(),  // 可空列表
    @SerializedName("interest_rate_yearly")
    val interestRateYearly: Float = 0f,
    @SerializedName("interest_rate")
    val interestRate: Float = 0f,
    @SerializedName("interest_rate_unit")
    val interestRateUnit: String = "",
    @SerializedName("payoff_time")
    val payoffTime: Int = 0,
    @SerializedName("payoff_time_unit")
    val payoffTimeUnit: String = "hour",
    @SerializedName("area")
    val area: String = "",
    @SerializedName("apply_flow")
    val applyFlow: List<String>? = emptyList(),  // 可空列表
    @SerializedName("apply_require")
    val applyRequire: List<String>? = emptyList(),  // 可空列表
    @SerializedName("applied_count")
    val appliedCount: Int = 0,
    @SerializedName("features")
    val features: List<String>? = emptyList(),  // 可空列表
    @SerializedName("summary")
    val summary: String = "",
    @SerializedName("apply_link")
    val applyLink: String = "",
    @SerializedName("need_mortgage")
    val needMortgage: Boolean = false,
    @SerializedName("is_online")
    val isOnline: Boolean = false,
    @SerializedName("is_offline")
    val isOffline: Boolean = true,
    @SerializedName("is_inner")
    val isInner: Boolean = true,
    @SerializedName("term_count_max")
    val termCountMax: Int = 0,
    @SerializedName("term_count_min")
    val termCountMin: Int = 0,
    @SerializedName("is_favored")
    val isFavored: Boolean = false
)
