/*
 * Presenter contract for the home credit score, adding a fetchScore request.
 */
package com.beltevio.daecredit.ui.home

import com.beltevio.daecredit.base.PresenterIn
import com.beltevio.model.vo.CreditScore

interface ScorePresenterIn : PresenterIn<CreditScore> {
    fun fetchScore()
}
