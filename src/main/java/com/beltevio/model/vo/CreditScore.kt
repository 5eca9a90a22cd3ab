package com.beltevio.model.vo

import com.google.gson.annotations.SerializedName

/**
 * 信用评分
 */
data class CreditScore(
        @SerializedName("moral_index")
        val mMoralIndex: Int = 100,
        @SerializedName("moral_percent")
        val mMoralPercentRank: Int = 10,
        @SerializedName("finance_index")
        val mFinancialIndex: Int = 200,
        @SerializedName("finance_percent")
        val mFinancialPercentRank: Int = 20,
        @SerializedName("social_index")
        val mSocialIndex: Int = 300,
        @SerializedName("social_percent")
        val mSocialPercentRank: Int = 30,
        @SerializedName("star")
        val mStar: Int = 1
)
