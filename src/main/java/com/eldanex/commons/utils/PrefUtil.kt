/*
 * Default SharedPreferences access, plus put, which runs edits in a block and commits them
 * asynchronously with apply.
 */
package com.eldanex.commons.utils

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager

fun Context.getPreferences(): SharedPreferences =
    PreferenceManager.getDefaultSharedPreferences(this)

inline fun SharedPreferences.put(putBlock: SharedPreferences.Editor.() -> Unit) {
    val editor = edit()
    editor.putBlock()
    editor.apply()
}
