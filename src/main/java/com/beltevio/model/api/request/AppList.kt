/*
 * Request body carrying a single string under the JSON key applist.
 */
package com.beltevio.model.api.request

data class AppList(val applist: String)
