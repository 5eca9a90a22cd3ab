@file:JvmName("LoansSourceKt")

package com.beltevio.model.source.interfaces

/**
 * Because of the file's JvmName, Java reads this as LoansSourceKt.DEFAULT_LOANS_PAGE_SIZE.
 */
const val DEFAULT_LOANS_PAGE_SIZE = 20
