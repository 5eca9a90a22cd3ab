/*
 * List item that wraps a loan and shows it with the loan type.
 */
package com.beltevio.daecredit.base

import com.beltevio.model.vo.Loan

/**
 * @Description MILoan
 */
class MILoan(val loan: Loan) : MultiItem() {

    override fun getItemType(): Int = MultiItem.ITEM_TYPE_LOAN
}
