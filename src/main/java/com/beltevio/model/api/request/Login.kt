/*
 * Login request body made of mutable mobile and password strings.
 */
package com.beltevio.model.api.request

data class Login(var mobile: String, var password: String)
