/*
 * Contract for the collections presenter: a Loan list presenter that also exposes its two
 * repositories and the two actions the view triggers.
 */
package com.beltevio.daecredit.ui.collectionmsgs

import com.beltevio.daecredit.base.ListPresenterIn
import com.beltevio.model.source.CollectionsRepo
import com.beltevio.model.source.LoanRepo
import com.beltevio.model.vo.Loan

interface CollectionsPresenterIn : ListPresenterIn<Loan> {

    fun fetchCollections()

    fun collectLoanInfo(loan: Loan)

    val mRepo: CollectionsRepo

    val mLoanRepo: LoanRepo
}
