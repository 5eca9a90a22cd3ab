/*
 * Wraps a single image URL, which may be null.
 */
package com.beltevio.model.vo

data class Image(val url: String?)
