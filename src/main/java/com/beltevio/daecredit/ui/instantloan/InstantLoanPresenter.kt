/*
 * Loads the search count from OtherRepo and hands it to the view through weaveAll, keeping the
 * resulting subscription in mDisposables.
 */
package com.beltevio.daecredit.ui.instantloan

import com.beltevio.daecredit.base.ViewIn
import com.beltevio.daecredit.utils.weaveAll
import com.beltevio.model.source.OtherRepo
import com.beltevio.model.vo.SearchCount

class InstantLoanPresenter(override val mRepo: OtherRepo
                           , override val mView: ViewIn<SearchCount>)
    : InstantLoanPresenterIn {

    override fun fetchSearchCount() {
        mDisposables.apply {
            // Clears any earlier subscription before adding the new one.
            clear()
            add(weaveAll(mRepo.fetchSearchCount(), mView))
        }
    }
}
