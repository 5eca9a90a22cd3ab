package com.beltevio.model.vo

import com.google.gson.annotations.SerializedName

/**
 * 用户信息
 */
data class User(
        @SerializedName("nickname")
        var nickname: String? = null,
        @SerializedName("avatar")
        var avatar: String? = null,
        @SerializedName("age")
        var age: String? = null,
        @SerializedName("education")
        var education: String? = null,
        @SerializedName("work_life")
        var workLife: String? = null,
        @SerializedName("car_status")
        var carStatus: String? = null,
        @SerializedName("house_status")
        var houseStatus: String? = null,
        @SerializedName("marital_status")
        var maritalStatus: String? = null,
        @SerializedName("monthly_income")
        var monthlyIncome: Int? = null
)
