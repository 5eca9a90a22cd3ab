/*
 * Single shared Selected query with selected_type "week"; fields are shared state.
 */
package com.beltevio.model.source.interfaces

object LPWeek : LoanParams(queryTypeEnum = QueryType.Selected, selectedType = "week")
