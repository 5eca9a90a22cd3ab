/*
 * View callbacks for the bills screen: the unpaid total, and each delete's outcome keyed by bill
 * id.
 */
package com.beltevio.daecredit.ui.creditbill

import com.beltevio.daecredit.base.ListViewIn
import com.beltevio.model.vo.Bill

interface BillsView : ListViewIn<Bill> {
    fun showTotalUnpaid(amount: Int)
    fun showDeleteBillResult(id: String, success: Boolean)
}
