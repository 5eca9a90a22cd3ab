/*
 * Single shared Selected query with selected_type "goose"; its var fields are shared state.
 */
package com.beltevio.model.source.interfaces

object LPChosen : LoanParams(queryTypeEnum = QueryType.Selected, selectedType = "goose")
