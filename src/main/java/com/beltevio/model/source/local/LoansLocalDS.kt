/*
 * Local loan source that supplies no loan data, though it still keeps a Context.
 */
package com.beltevio.model.source.local

import android.content.Context

import com.beltevio.model.annotation.Local
import com.beltevio.model.source.interfaces.LoanParams
import com.beltevio.model.source.interfaces.LoansSource
import com.beltevio.model.vo.Loan

import io.reactivex.Observable

/**
 * Function：Repository 的本地数据源，暂时没有实现。
 */
@Local
class LoansLocalDS(val mContext: Context) : LoansSource {
    override fun fetchLoans(loanParams: LoanParams): Observable<List<Loan>> {
        // Observable.empty() completes without emitting, so subscribers get no list at all, not
        // even an empty one.
        return Observable.empty()
    }
}
