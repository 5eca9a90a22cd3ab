/*
 * Contract for reading and changing Bill records, each call returning an RxJava Observable of its
 * result.
 */
package com.beltevio.model.source.interfaces

import com.beltevio.model.vo.Bill

import io.reactivex.Observable

interface LedgerSource {
    fun fetchLedger(): Observable<List<Bill>>

     fun createBill(bill: Bill): Observable<Bill>

     fun updateBill(bill: Bill): Observable<Bill>

     fun deleteBill(id:String):Observable<Boolean>
}
