/*
 * Shared default date pattern and the first page index, counted from zero.
 */
package com.beltevio.model

const val DEFAULT_DATE_FORMAT = "yyyy-MM-dd"

const val START_PAGE = 0
