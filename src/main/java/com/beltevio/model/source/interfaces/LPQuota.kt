/*
 * Single shared Quota query; every reference sees the same mutable fields.
 */
package com.beltevio.model.source.interfaces

object LPQuota : LoanParams(queryTypeEnum = QueryType.Quota)
