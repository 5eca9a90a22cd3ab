/*
 * Rating payload of a star value, tag strings and a comments string.
 */
package com.beltevio.model.source.interfaces

data class RatingParams(
        var star: Int,
        val tagList :List<String>,
        var comments: String
)
