/*
 * Contract for review presenters: a repository plus one call that submits a rating for a loan id.
 */
package com.beltevio.daecredit.ui.review

import com.beltevio.daecredit.base.PresenterIn
import com.beltevio.model.source.LoanRepo
import com.beltevio.model.source.interfaces.RatingParams

interface ReviewPresenterIn : PresenterIn<Boolean> {
    val mRepo: LoanRepo

    fun submitRating(id: String, rating: RatingParams)
}
