/*
 * Implements LoansSource by sending fetchLoans to the @Remote source. It takes a @Local and a
 * @Remote LoansSource, with the qualifiers placed on the backing fields.
 */
package com.beltevio.model.source

import com.beltevio.model.annotation.Local
import com.beltevio.model.annotation.Remote
import com.beltevio.model.source.interfaces.LoanParams
import com.beltevio.model.source.interfaces.LoansSource

class LoansRepo constructor(@field:Local val mLocal: LoansSource,
                            @field:Remote val mRemote: LoansSource) : LoansSource {

    override fun fetchLoans(loanParams: LoanParams) = mRemote.fetchLoans(loanParams)
}
