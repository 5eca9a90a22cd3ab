/*
 * Represents one repayment instalment of a loan, with properties filled by Gson from the JSON keys
 * in the annotations and passed between Android components as a Parcelable. Every property is
 * nullable and defaults to null. The Parcel constructor and writeToParcel must handle the fourteen
 * properties in the same order. CREATOR rebuilds a Bill from a Parcel through that constructor.
 */
package com.beltevio.model.vo

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * 一个对象表示一期还款
 */
data class Bill(
        @SerializedName("id")
        var id: Int? = null,
        @SerializedName("userId")
        var userId: String? = null,
        @SerializedName("loan_type")
        var loanType: String? = null,
        @SerializedName("prod_name")
        var prodName: String? = null,
        @SerializedName("term_count")
        var termCount: Int? = null,
        @SerializedName("term_index")
        var termIndex: Int? = null,
        @SerializedName("loan_amount")
        var loanAmount: Int? = null,
        @SerializedName("target_repay_date")
        var targetRepayDate: String? = null,
        @SerializedName("start_date")
        var startDate: String? = null,
        @SerializedName("term_period")
        var termPeriod: Int? = null,
        @SerializedName("term_period_unit")
        var termPeriodUnit: String? = null,
        @SerializedName("each_term_money")
        var eachTermMoney: Int? = null,
        @SerializedName("term_monthly_day")
        var termMonthlyDay: Int? = null,
        @SerializedName("comment")
        var comment: String? = null
) : Parcelable {
    /**
     * Reads values back in exactly the sequence writeToParcel wrote them; reordering either side
     * would put values into the wrong properties. Int properties go through readValue so that a
     * written null comes back as null.
     */
    constructor(source: Parcel) : this(
           source.readValue(Int::class.java.classLoader) as Int?,
           source.readString(),
           source.readString(),
           source.readString(),
           source.readValue(Int::class.java.classLoader) as Int?,
           source.readValue(Int::class.java.classLoader) as Int?,
           source.readValue(Int::class.java.classLoader) as Int?,
           source.readString(),
           source.readString(),
           source.readValue(Int::class.java.classLoader) as Int?,
           source.readString(),
           source.readValue(Int::class.java.classLoader) as Int?,
           source.readValue(Int::class.java.classLoader) as Int?,
           source.readString()
   )

    /**
     * Zero means the parcel carries no special objects such as file descriptors.
     */
    override fun describeContents() = 0

    /**
     * Int properties use writeValue rather than writeInt because writeInt cannot encode null,
     * while writeValue records a type tag that includes null.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeValue(id)
        writeString(userId)
        writeString(loanType)
        writeString(prodName)
        writeValue(termCount)
        writeValue(termIndex)
        writeValue(loanAmount)
        writeString(targetRepayDate)
        writeString(startDate)
        writeValue(termPeriod)
        writeString(termPeriodUnit)
        writeValue(eachTermMoney)
        writeValue(termMonthlyDay)
        writeString(comment)
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which is where Android looks for it when
         * unparcelling.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<Bill> = object : Parcelable.Creator<Bill> {
            override fun createFromParcel(source: Parcel): Bill = Bill(source)
            // Returns an array of the requested size with every slot null.
            override fun newArray(size: Int): Array<Bill?> = arrayOfNulls(size)
        }
    }
}
