/*
 * Parcelable base whose describeContents is fixed at zero, leaving only writeToParcel to
 * implement.
 */
package com.eldanex.commons.utils

import android.os.Parcel
import android.os.Parcelable

interface KParcelable : Parcelable {
    override fun describeContents() = 0
    override fun writeToParcel(dest: Parcel, flags: Int)
}
