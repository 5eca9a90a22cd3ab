/*
 * Lowercase hex SHA-256 digest of the string's UTF-8 bytes, computed with Guava.
 */
package com.eldanex.commons.utils

import com.google.common.hash.Hashing
import java.nio.charset.Charset

fun String.hashWithSha256(): String {
    return Hashing.sha256().hashString(this, Charset.forName("UTF-8")).toString()
}
