/*
 * Timber debug logging, formatted with args or tagged with the given object's class name.
 */
package com.eldanex.commons.utils

import timber.log.Timber

fun logd(message: String, vararg args: Any?) {
    Timber.d(message, *args)
}

fun logd(tagClass: Any, message: Any) {
    Timber.tag(tagClass::class.java.simpleName).d(message.toString())
}
