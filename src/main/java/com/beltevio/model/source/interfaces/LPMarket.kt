/*
 * Single shared Market query; every reference sees the same mutable fields.
 */
package com.beltevio.model.source.interfaces

object LPMarket : LoanParams(queryTypeEnum = QueryType.Market)
