/*
 * List item that wraps a loan app and gives the loan-app type.
 */
package com.beltevio.daecredit.base

import com.beltevio.model.vo.LoanApp

class MILoanApp(val loanApp: LoanApp) : MultiItem() {
    override fun getItemType(): Int = MultiItem.ITEM_TYPE_LOAN_APP
}
