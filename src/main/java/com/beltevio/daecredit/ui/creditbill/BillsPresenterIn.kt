/*
 * A Bill list presenter contract that adds ledger loading and deleting one bill by id.
 */
package com.beltevio.daecredit.ui.creditbill

import com.beltevio.daecredit.base.ListPresenterIn
import com.beltevio.model.vo.Bill

interface BillsPresenterIn : ListPresenterIn<Bill> {

    fun fetchBills()
    /**
     * DELETEs a ledger
     */
    fun deleteBill(id: String)
}
