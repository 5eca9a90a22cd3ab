/*
 * Holds one loan app entry that Gson fills from the JSON keys name, logo_url and star. The entry
 * can be passed between Android components as a Parcel.
 */
package com.beltevio.model.vo

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class LoanApp(
    @SerializedName("name")
    val name: String,
    @SerializedName("logo_url")
    val logoUrl: String,
    @SerializedName("star")
    val star: String
) : Parcelable {
    /**
     * Reads the three strings in the same order writeToParcel writes them: name, logo URL, then
     * star; changing one order without the other swaps fields.
     */
    constructor(source: Parcel) : this(
        source.readString(),
        source.readString(),
        source.readString()
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(name)
        writeString(logoUrl)
        writeString(star)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LoanApp> = object : Parcelable.Creator<LoanApp> {
            override fun createFromParcel(source: Parcel): LoanApp = LoanApp(source)
            override fun newArray(size: Int): Array<LoanApp?> = arrayOfNulls(size)
        }
    }
}
