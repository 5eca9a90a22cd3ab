package com.beltevio.model.api

import com.google.gson.reflect.TypeToken

import java.lang.reflect.Type

/**
 * The anonymous TypeToken subclass keeps full type arguments such as ApiResponse<Boolean>, which
 * T::class would erase.
 */
inline fun<reified T> genericType(): Type = object :TypeToken<T>(){}.type
