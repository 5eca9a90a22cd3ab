/*
 * Builds the home banner: it inflates its layout into itself, makes each shortcut button start an
 * activity, and asks the pager to fetch home-page ads. When the pager's adapter reports changed
 * data, the indicator is re-bound and auto scroll starts, so both follow the loaded ads rather
 * than the empty initial pager.
 */
package com.beltevio.daecredit.ui.home

import android.content.Context
import android.content.Intent
import android.database.DataSetObserver
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.widget.LinearLayout

import com.eldanex.commons.utils.onClick
import com.eldanex.commons.utils.toastShort
import com.beltevio.daecredit.R
import com.beltevio.daecredit.ui.creditbill.CreditBillsActivity
import com.beltevio.daecredit.ui.daechosen.ChosenActivity
import com.beltevio.daecredit.ui.insoptimize.InstantOptimizeActivity
import com.beltevio.daecredit.ui.instantloan.InstantLoanActivity
import com.beltevio.daecredit.ui.login.LoginActivity
import com.beltevio.daecredit.ui.privatecustomize.CustomizeActivity
import com.beltevio.daecredit.utils.isLoggedIn
import com.beltevio.model.source.interfaces.AdsSource

import kotlinx.android.synthetic.main.view_home_banner.view.*

class HomeBanner(context: Context, fragment: Fragment) : LinearLayout(context) {

    init {
        LayoutInflater.from(context).inflate(R.layout.view_home_banner, this, true)

        // Bound once here, before any ads arrive; the observer below binds it again after the data
        // changes.
        indicator.setViewPager(view_pager)

        dae_chosen.setOnClickListener {
            context.startActivity(Intent(context, ChosenActivity::class.java))
        }

        instant_loan.setOnClickListener {
            context.startActivity(Intent(context, InstantLoanActivity::class.java))
        }

        private_customize.setOnClickListener {
            context.startActivity(Intent(context, CustomizeActivity::class.java))
        }

        // The credit bill screen needs a login; without one, the login screen opens instead.
        credit_book.setOnClickListener {
            if (context.isLoggedIn()) {
                context.startActivity(Intent(context, CreditBillsActivity::class.java))
            } else {
                context.startActivity(Intent(context, LoginActivity::class.java))
            }
        }
        optimize.onClick {
            context.startActivity(Intent(context, InstantOptimizeActivity::class.java))
        }

        intelli_dae.onClick {
                context.toastShort("敬请期待")

        }

        // The observer below is registered after this call, on whatever adapter the pager holds at
        // this moment.
        view_pager.fetchAds(AdsSource.AdPage.HOME)

        // If the pager has no adapter yet, the safe call registers nothing, and the indicator and
        // auto scroll are never refreshed.
        view_pager.adapter?.registerDataSetObserver(object : DataSetObserver() {
            override fun onChanged() {
                indicator.setViewPager(view_pager)
                view_pager.startAutoScroll()
            }
        })


    }
}
