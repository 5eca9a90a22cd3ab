/*
 * Loads loans from the repository and turns them into list rows for LoansContract.View, and
 * submits loan info before an outside application. fetchLoans treats offset 0 as a reload and
 * shows data, the empty state or the end of paging. loansOnType adds titles or a placeholder
 * header row only on the first page. Both calls clear the shared mDisposables first, so starting
 * either one cancels whatever request is still pending.
 */
package com.beltevio.daecredit.ui.loans

import com.eldanex.commons.utils.logd
import com.beltevio.daecredit.base.MIChosenLoan
import com.beltevio.daecredit.base.MIFakeSticky
import com.beltevio.daecredit.base.MILoan
import com.beltevio.daecredit.base.MITitle
import com.beltevio.daecredit.base.MultiItem
import com.beltevio.daecredit.utils.handleError
import com.beltevio.model.source.LoanRepo
import com.beltevio.model.source.LoansRepo
import com.beltevio.model.source.interfaces.CollectParams
import com.beltevio.model.source.interfaces.LPAccount
import com.beltevio.model.source.interfaces.LPChosen
import com.beltevio.model.source.interfaces.LPFilterSort
import com.beltevio.model.source.interfaces.LPMarket
import com.beltevio.model.source.interfaces.LPQuota
import com.beltevio.model.source.interfaces.LPWeek
import com.beltevio.model.source.interfaces.LoanParams
import com.beltevio.model.utils.weave
import com.beltevio.model.vo.Loan

class LoansPresenter(
    override val mView: LoansContract.View,
    override val mRepo: LoansRepo,
    private val mLoanRepo: LoanRepo
) : LoansContract.Presenter {

    override var mLatestPage = -1

    /**
     * Sends the loan's id with its money and period; the boolean result goes to showSubmitInfo,
     * and errors are only logged.
     */
    override fun collectLoanInfo(loan: Loan) {
        mDisposables.clear()

        mDisposables.add(
            mLoanRepo.submitLoanInfo(
                "${loan.id}", CollectParams(loan.money, loan.period)
            ).weave().subscribe(
                { mView.showSubmitInfo(it, loan) },
                { logd("error : $it") })
        )
    }


    override fun fetchLoans(type: LoanParams) {

        logd("fetch loans $type, ${type == LPWeek}")

        // Offset 0 means a first page, which shows the spinner and replaces rather than appends
        // data.
        val reload = type.offset == 0
        mView.setProgressIndicator(reload)

        // Drops any earlier request so an older page cannot arrive after this one.
        mDisposables.clear()
        mView.showError(null)
        mView.showEmpty(false)

        mDisposables.add(
            mRepo.fetchLoans(type)
                .weave()
                .subscribe(
                    { data ->
                        mView.setProgressIndicator(false)
                        if (data.isNotEmpty()) {
                            mView.showData(!reload, loansOnType(data, type))

                            // These params load in a single batch, so load-more ends right after
                            // the first non-empty result.
                            if (type == LPWeek || type == LPQuota || type == LPChosen || type == LPAccount)
                                mView.showLoadMoreEnd()

                        } else {
                            // An empty first page shows the empty view; an empty later page only
                            // ends paging.
                            if (reload) mView.showEmpty(true)
                            else mView.showLoadMoreEnd()
                        }
                    },
                    { mView.handleError(it) })
        )

    }


    /**
     * Chosen params produce MIChosenLoan rows and all others MILoan; header rows are added only
     * when offset is 0.
     */
    private fun loansOnType(loans: List<Loan>, type: LoanParams): List<MultiItem> {
        val title = when (type) {
            LPWeek -> "本周精选"
            LPAccount -> "大鹅推荐"
            else -> "精选"
        }

        val items = loans.map {
            if (type == LPChosen) {
                MIChosenLoan(it)
            } else {
                MILoan(it)
            }
        }.toMutableList()

        if (type.offset == 0) {
            when (type) {
                LPWeek -> {
                    items.add(0, MITitle(title))
                }
                LPMarket -> {
                    items.add(0, MIFakeSticky())
                }
                is LPFilterSort -> {
                    if (type.fakeHeader) {
                        items.add(0, MIFakeSticky())
                    }
                }
                // data was non-empty, so items[0] exists; the title comes from the first loan's
                // type, or is empty when that row is not an MILoan.
                LPQuota -> {
                    val loan = items[0] as? MILoan
                    val headerTitle = loan?.loan?.loanType?.toReadableLoanType ?: ""
                    items.add(0, MITitle(headerTitle))
                }
                // Titles the first type group and the group right after it. For loans [A1, A2, B1,
                // B2], a B title goes in at index 2 and then an A title at 0, giving [A title, A1,
                // A2, B title, B1, B2].
                LPAccount -> {

                    val sampleLoan = items.first { it is MILoan } as MILoan

                    val lastLoanOfSameType =
                        items.indexOfLast { it is MILoan && it.loan.loanType == sampleLoan.loan.loanType }
                    if (lastLoanOfSameType != -1) {
                        (items.getOrNull(lastLoanOfSameType + 1) as? MILoan)?.also {
                            items.add(
                                lastLoanOfSameType + 1,
                                MITitle(it.loan.loanType.toReadableLoanType)
                            )
                        }
                    }

                    items.add(0, MITitle(sampleLoan.loan.loanType.toReadableLoanType))

                    return items
                }
            }
        }

        return items
    }

}
