/*
 * Contract for the instant-loan presenter: a SearchCount presenter that exposes its OtherRepo and
 * a fetch call.
 */
package com.beltevio.daecredit.ui.instantloan

import com.beltevio.daecredit.base.PresenterIn
import com.beltevio.model.source.OtherRepo
import com.beltevio.model.vo.SearchCount

interface InstantLoanPresenterIn : PresenterIn<SearchCount> {
    val mRepo: OtherRepo
    fun fetchSearchCount()
}
