/*
 * Turns Int amounts, day counts and plain counts into short labels with Chinese units.
 */
package com.beltevio.daecredit.utils

import kotlin.math.ceil

/**
 * Integer division truncates the value. For example, 250 gives "2百", 1500 gives "1千" and 12345
 * gives "1.2万". Negative values fall to the fallback text.
 */
fun Int.getMoney(): String {
    return when (this) {
        in (0..999) -> "${this / 100}百"
        in (1000..9999) -> "${this / 1000}千"
        in (10000..Int.MAX_VALUE) -> "${"%.1f".format(this / 10000f)}万"
        else -> "money less than 0"
    }
}

/**
 * Up to 30 is shown in days. Longer spans are shown in months, rounded up, so 45 gives ceil(1.5) =
 * 2个月.
 */
fun Int.getTimeLimit(): String {
    return when (this) {
        in (0..30) -> "${this}天"
        else -> "${ceil(this / 30f).toInt()}个月"
    }
}

fun Int.getCountUnit(): String {
    return when (this) {
        in (Int.MIN_VALUE..9999) -> "${this}"
        else -> "${"%.1f".format(this / 10000f)}万"
    }
}
