/*
 * Request body pairing an email with comment text, both mutable strings.
 */
package com.beltevio.model.api.request

data class Feedback(var email: String, var comments: String)
