/*
 * Drives the collections screen. fetchCollections hands the repository stream to weaveAll together
 * with the view. collectLoanInfo sends a loan's money and period to the loan repository, then
 * returns the result and the same loan through showSubmitInfo.
 */
package com.beltevio.daecredit.ui.collectionmsgs

import com.beltevio.daecredit.utils.weaveAll
import com.beltevio.model.source.CollectionsRepo
import com.beltevio.model.source.LoanRepo
import com.beltevio.model.source.interfaces.CollectParams
import com.beltevio.model.utils.weave
import com.beltevio.model.vo.Loan

class CollectionsPresenter(override val mRepo: CollectionsRepo, override val mLoanRepo: LoanRepo, override val mView: CollectionsView)
    : CollectionsPresenterIn {
    override var mLatestPage: Int = -1

    override fun collectLoanInfo(loan: Loan) {
        // Both methods clear the same container before adding, so each call replaces whatever the
        // other left there. On failure only the stack trace is printed and the view gets no
        // callback.
        mDisposables.clear()
        mDisposables.add(
                mLoanRepo.submitLoanInfo(loan.id.toString(), CollectParams(loan.money, loan.period)).weave()
                        .subscribe(
                                { done -> mView.showSubmitInfo(done, loan) },
                                { error -> error.printStackTrace() }
                        )
        )
    }

    override fun fetchCollections() {
        mDisposables.clear()
        mDisposables.add(weaveAll(mRepo.fetchCollections(), mView, false))
    }
}
