/*
 * Header view for the market list with loan category buttons and an ad pager. Four buttons report
 * a loan type through the callback, while house mortgage opens CustomizeActivity directly. Ads are
 * fetched for the MARKET page, and the second ad, when present, also goes to the second banner.
 */
package com.beltevio.daecredit.ui.market

import android.content.Context
import android.content.Intent
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.eldanex.commons.utils.onClick
import com.beltevio.daecredit.R
import com.beltevio.daecredit.ui.privatecustomize.CustomizeActivity
import com.beltevio.model.source.interfaces.AdsSource
import com.beltevio.model.source.interfaces.LoanType
import kotlinx.android.synthetic.main.view_market_header.view.*

class MarketHeader(fragment: Fragment, private val mCxt: Context, private val mLoanTypeSelected: (LoanType?) -> Unit) : FrameLayout(mCxt) {

    init {
        // Attaching to this view makes the synthetic ids below resolve to its children.
        LayoutInflater.from(context).inflate(R.layout.view_market_header, this, true)
        category_cash.onClick { mLoanTypeSelected(LoanType.PAYDAY) }
        category_consumption_installment.onClick { mLoanTypeSelected(LoanType.CONSUMPTION) }
        category_car_loan.onClick { mLoanTypeSelected(LoanType.CAR_MORTGAGE) }
        category_credit_card.onClick { mLoanTypeSelected(LoanType.CREDIT_CARD) }
        // This category skips the callback, so the loans list is not reloaded.
        category_house_mortgage.onClick { context.startActivity(Intent(context, CustomizeActivity::class.java)) }
        // Set before fetchAds so the loaded list is not missed.
        view_pager.mAdsLoaded = {
            if (it.size >= 2) {
                market_banner_2.mAd = it[1]
            }
        }
        view_pager.fetchAds(AdsSource.AdPage.MARKET)
    }

}
