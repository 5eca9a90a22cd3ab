/*
 * Gives the byte size of a file, or the recursive sum under a directory; a directory that cannot
 * be listed adds zero.
 */
package com.eldanex.commons.utils

import java.io.File

fun File.totalSize(): Long {
    var size = 0L
    if (isFile) {
        size = length()
    } else {
        for (subFile in this.listFiles() ?: emptyArray()) {
            size += if (subFile.isFile) subFile.length() else subFile.totalSize()
        }
    }
    return size
}
