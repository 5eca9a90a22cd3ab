/*
 * Sends ledger bill create, read, update and delete calls to ApiService and unwraps each response
 * for the caller.
 */
package com.beltevio.model.source.remote

import com.beltevio.model.api.ApiService
import com.beltevio.model.source.interfaces.LedgerSource
import com.beltevio.model.vo.Bill

import io.reactivex.Observable

class LedgerRemoteSource(private val apiService: ApiService) : LedgerSource {
    override fun deleteBill(id: String): Observable<Boolean> {
        // Deletion reports only the response's isSuccessful() result, not the bill.
        return apiService.deleteBill(id).map { it.isSuccessful() }
    }

    override fun updateBill(bill: Bill): Observable<Bill> {
        // A response without data becomes a Bill built with default values, so callers get an
        // empty bill instead of a null.
        return apiService.updateBill(bill).map { it.data ?: Bill() }
    }

    override fun createBill(bill: Bill): Observable<Bill> {
        return apiService.createBill(bill).map { it.data ?: Bill() }
    }

    override fun fetchLedger(): Observable<List<Bill>> {
        // A response without data gives an empty list of bills.
        return apiService.fetchLedger().map { it.data ?: listOf() }
    }
}
