/*
 * Parcel helpers: enums travel as their ordinal, or -1 for null, through writeValue and readValue;
 * factory functions build Parcelable creators from a lambda; and Gson converts values to and from
 * JSON, with a new Gson per call.
 */
package com.eldanex.commons.utils

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.Gson
import java.lang.reflect.Type

// A negative ordinal marks a null value (see writeEnum)
private inline fun <reified T : Enum<T>> Parcel.readEnum(): T? {
    // A missing or non-Int value also yields null instead of failing; for example, writeEnum(null)
    // writes -1, which reads back as null.
    val index = (readValue(Int::class.java.classLoader) as? Int) ?: return null
    return if (index < 0) null else enumValues<T>()[index]
}

fun <T : Enum<T>> Parcel.writeEnum(value: T?) {
    this.writeValue(value?.ordinal ?: -1)
}

private inline fun <reified T : Any> parcelableCreator(
    crossinline create: (Parcel) -> T?
): Parcelable.Creator<T> {

    return object : Parcelable.Creator<T> {
        override fun createFromParcel(source: Parcel): T? = create(source)
        override fun newArray(size: Int): Array<T?> = arrayOfNulls(size)
    }
}

private inline fun <reified T : Any> parcelableClassLoaderCreator(
    crossinline create: (Parcel, ClassLoader) -> T?
): Parcelable.ClassLoaderCreator<T> {
    return object : Parcelable.ClassLoaderCreator<T> {
        override fun createFromParcel(source: Parcel, loader: ClassLoader): T? = create(source, loader)
        /**
         * Without an explicit loader, the class loader of the reified type T is used.
         */
        override fun createFromParcel(source: Parcel) = createFromParcel(
            source,
            T::class.java.classLoader
        )

        override fun newArray(size: Int): Array<T?> = arrayOfNulls(size)

    }
}

fun <T> fromJson(json: String?, type: Type): T? {
    return Gson().fromJson<T>(json, type)
}

fun <T> T.toJson(): String {
    return Gson().toJson(this)
}
