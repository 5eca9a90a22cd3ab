/*
 * Implements LedgerSource by forwarding all four calls, createBill, deleteBill, fetchLedger and
 * updateBill, to mRemote. Ordering, threading and errors are whatever the remote Observables
 * provide.
 */
package com.beltevio.model.source

import com.beltevio.model.source.interfaces.LedgerSource
import com.beltevio.model.vo.Bill
import io.reactivex.Observable

class LedgerRepo(private val mRemote: LedgerSource) : LedgerSource {

    override fun createBill(bill: Bill): Observable<Bill> = mRemote.createBill(bill)

    override fun deleteBill(id: String) = mRemote.deleteBill(id)

    override fun fetchLedger(): Observable<List<Bill>> = mRemote.fetchLedger()

    override fun updateBill(bill: Bill): Observable<Bill> = mRemote.updateBill(bill)
}
