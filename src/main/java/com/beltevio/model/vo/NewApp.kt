/*
 * Carries an update-check result that Gson parses: whether a newer version exists, whether the
 * update is forced, and the download URL. The result can be passed through a Parcel.
 */
package com.beltevio.model.vo

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class NewApp(
    @SerializedName("has_new_version")
    val hasNewVersion: Boolean,
    @SerializedName("force_update")
    val forceUpdate: Boolean,
    @SerializedName("download_url")
    val downloadUrl: String
) : Parcelable {
    /**
     * Each flag is read back as an Int, and only 1 means true; the read order matches
     * writeToParcel.
     */
    constructor(source: Parcel) : this(
        1 == source.readInt(),
        1 == source.readInt(),
        source.readString()
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        // Flags are written as 1 or 0; for example, forceUpdate = true writes 1, which the
        // constructor turns back into true.
        writeInt((if (hasNewVersion) 1 else 0))
        writeInt((if (forceUpdate) 1 else 0))
        writeString(downloadUrl)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<NewApp> = object : Parcelable.Creator<NewApp> {
            override fun createFromParcel(source: Parcel): NewApp = NewApp(source)
            override fun newArray(size: Int): Array<NewApp?> = arrayOfNulls(size)
        }
    }
}
