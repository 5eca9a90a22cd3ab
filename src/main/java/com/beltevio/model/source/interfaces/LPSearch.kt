/*
 * Single shared Keyword query; every reference sees the same mutable fields.
 */
package com.beltevio.model.source.interfaces

object LPSearch : LoanParams(queryTypeEnum = QueryType.Keyword)
