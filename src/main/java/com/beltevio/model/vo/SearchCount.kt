/*
 * Wraps a single integer count in a data class.
 */
package com.beltevio.model.vo

data class SearchCount(
    val count: Int
)
