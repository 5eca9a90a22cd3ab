package com.eldanex.commons.utils

fun String.prefixHttp(): String {
    return when {
        this.startsWith("http://") || this.startsWith("https") -> this
        else -> "http://$this"
    }
}
