/*
 * Callbacks the presenter uses to report favorite results, the favorite busy indicator and the
 * apply submission back to the screen.
 */
package com.beltevio.daecredit.ui.loandetails

import com.beltevio.daecredit.base.ViewIn
import com.beltevio.model.source.interfaces.CollectParams
import com.beltevio.model.vo.Loan

interface LoanDetailsView : ViewIn<Loan>{
    fun showFavorite(success: Boolean, favorite: Boolean)
    fun setFavoriteIndicator(action: Boolean)
    fun showSubmitInfo(done: Boolean, info: CollectParams)
}
