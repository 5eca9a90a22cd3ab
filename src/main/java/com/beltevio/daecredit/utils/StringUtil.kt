/*
 * Maps short unit codes to Chinese labels, and any other code gives "未知".
 */
package com.beltevio.daecredit.utils

fun String.getReadableTimeUnit(): String {
    return when (this) {
        "day" -> "天"
        "hour" -> "小时"
        "min" -> "分钟"
        else -> "未知"
    }
}

fun String.getRateTimeUnit(): String {
    return when (this) {
        "d" -> "日"
        "m" -> "月"
        "y" -> "年"
        else -> "未知"
    }
}
