/*
 * Customize-type loan query that carries a Customize object alongside the base fields.
 */
package com.beltevio.model.source.interfaces

data class LPCustomize(
        val customize: Customize) : LoanParams(queryTypeEnum = QueryType.Customize)
