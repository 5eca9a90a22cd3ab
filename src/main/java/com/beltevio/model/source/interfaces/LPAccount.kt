/*
 * Declares one shared LoanParams instance, preset to a Selected query with selectedType gooseRec.
 */
package com.beltevio.model.source.interfaces

object LPAccount : LoanParams(queryTypeEnum = QueryType.Selected,
        selectedType = "gooseRec")
