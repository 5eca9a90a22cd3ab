/*
 * Sends a loan review to LoanRepo and passes the repository call and the view to weaveAll, which
 * reports back to that view.
 */
package com.beltevio.daecredit.ui.review

import com.beltevio.daecredit.base.ViewIn
import com.beltevio.daecredit.utils.weaveAll
import com.beltevio.model.source.LoanRepo
import com.beltevio.model.source.interfaces.RatingParams

class ReviewPresenter(override val mView: ViewIn<Boolean>,
                      override val mRepo: LoanRepo)
    : ReviewPresenterIn {
    override fun onUnsubscribe() {
        super.onUnsubscribe()
    }

    override fun submitRating(id: String, rating: RatingParams) {
        // Earlier subscriptions are cleared first so only the latest submission is held.
        mDisposables.run {
            clear()
            add(weaveAll(mRepo.submitRating(id, rating), mView))
        }
    }
}
