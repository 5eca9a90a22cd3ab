/*
 * List item that wraps a loan and shows it with the chosen type.
 */
package com.beltevio.daecredit.base

import com.beltevio.model.vo.Loan

/**
 * @Description MIChosenLoan
 */
class MIChosenLoan(val loan: Loan) : MultiItem() {

    override fun getItemType(): Int = MultiItem.ITEM_TYPE_CHOSEN

}
