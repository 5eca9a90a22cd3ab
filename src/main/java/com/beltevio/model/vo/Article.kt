package com.beltevio.model.vo

/**
 * Holds an immutable article record whose fields are all non-null, with tags holding the article's
 * tag strings.
 */
data class Article(
        val id : String,
        val title: String,
        val pic: String,
        val description: String,
        val link: String,
        val date: String,
        val reviewed: Int,
        val read_minute: Int,
        val tags: List<String>
)
