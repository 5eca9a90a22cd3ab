/*
 * Request body with a platform that defaults to android and an integer version.
 */
package com.beltevio.model.api.request

data class CurrentApp(val platform: String = "android", val version: Int)
