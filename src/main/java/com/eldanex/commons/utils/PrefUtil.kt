package com.eldanex.commons.utils

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager

val Context.preferences: SharedPreferences
    get() = PreferenceManager.getDefaultSharedPreferences(this)

fun Context.getPreferences(): SharedPreferences = preferences

inline fun SharedPreferences.put(putBlock: SharedPreferences.Editor.() -> Unit) {
    val editor = edit()
    editor.putBlock()
    // apply() writes in the background and reports no failure.
    editor.apply()
}
