package com.beltevio.model.source.interfaces

/**
 * One shared LoanParams preset using QueryType.Selected.
 */
object LPAccount : LoanParams(type = QueryType.Selected,
        statusName = "gooseRec")
