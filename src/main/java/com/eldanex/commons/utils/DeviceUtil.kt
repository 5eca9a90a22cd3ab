/*
 * Reads the ANDROID_ID secure setting through the context's content resolver, returning null when
 * absent.
 */
package com.eldanex.commons.utils

import android.annotation.SuppressLint
import android.content.Context
import android.provider.Settings

@SuppressLint("HardwareIds")
fun Context.androidId(): String? {
    return Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID)
}
