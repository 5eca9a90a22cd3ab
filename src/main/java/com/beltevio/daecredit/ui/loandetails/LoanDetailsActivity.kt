/*
 * Shows one loan's details, looked up by the id in the launch intent. onCreate reads that id,
 * wires the toolbar menu and the buttons to the presenter, then asks it to fetch details. The
 * presenter answers through showData, showFavorite, showSubmitInfo and showError. Until showData
 * runs, mLoan and mDetailsCardView are null, so applying does nothing. The favorite state lives in
 * favorite_btn's selected flag, which both favorite controls read in order to request the opposite
 * state. onDestroy tells the presenter to unsubscribe.
 */
package com.beltevio.daecredit.ui.loandetails

import android.content.Context
import android.content.Intent
import android.graphics.drawable.TransitionDrawable
import android.os.Bundle
import android.support.v7.widget.Toolbar
import android.view.MenuItem
import com.eldanex.commons.ui.toolbar.ToolbarFragment
import com.eldanex.commons.util.TextUtil
import com.eldanex.commons.utils.logd
import com.eldanex.commons.utils.onClick
import com.eldanex.commons.utils.toastShort
import com.beltevio.daecredit.R
import com.beltevio.daecredit.base.BaseActivity
import com.beltevio.daecredit.di.di
import com.beltevio.daecredit.ui.web.WebViewActivity
import com.beltevio.daecredit.utils.getRateTimeUnit
import com.beltevio.daecredit.utils.getReadableTimeUnit
import com.beltevio.model.exception.NoticeG
import com.beltevio.model.source.interfaces.CollectParams
import com.beltevio.model.vo.Loan
import android.support.v4.content.ContextCompat
import kotlinx.android.synthetic.main.activity_loan_details.*

class LoanDetailsActivity : BaseActivity(), LoanDetailsView {

    companion object {

        const val EXTRA_LOAN_ID = "com.zzc.daecredit.LOAN_ID"
        /**
         * Builds an explicit intent carrying the loan id under EXTRA_LOAN_ID, which onCreate reads
         * back into mLoanId.
         */
        fun show(context: Context, loanId: String) {
            val intent = Intent(context, LoanDetailsActivity::class.java)
            intent.putExtra(EXTRA_LOAN_ID, loanId)
            context.startActivity(intent)
        }
    }

    // The presenter's favorite checks this and sends no request once the activity is finishing.
    override fun isInactive() = isFinishing


    private lateinit var mLoanId: String

    // Null until showData stores the fetched loan; collectLoanInfo and showSubmitInfo check it
    // first.
    private var mLoan: Loan? = null
    private var mDetailsCardView: DetailsCardView? = null
    // Set in onCreate to the toolbar menu item at index 1; setFavoriteState swaps its heart icon.
    private lateinit var mFavoriteItem: MenuItem
    private lateinit var mToolbarFragment: ToolbarFragment

    override val mPresenter: LoanDetailsPresenter = di(this).loanPresenter(this)

    override fun showSubmitInfo(done: Boolean, info: CollectParams) {
        // Returns without opening anything if the details never arrived.
        if (mLoan == null) return
        if (mLoan!!.isInner) {
            WebViewActivity.showInside(this, mLoan!!.applyLink)
        } else {
            WebViewActivity.showInside(this, mLoan!!.applyLink)
        }

    }

    override fun showError(error: NoticeG?) {
        toastShort(error?.errorMsg())
    }



    // Each call replaces the card view (removeAllViews first), so repeated data leaves exactly one
    // card; the favorite state is applied without animation through setFavoriteState's default.
    override fun showData(data: Loan) {
        logd(this, "data $data")
        mLoan = data
        setFavoriteState(data.isFavored)
        mToolbarFragment.setTitle(data.name)
        details_card.removeAllViews()
        mDetailsCardView = DetailsCardView(supportFragmentManager, data, this)
        details_card.addView(mDetailsCardView)

        // Each label is built by concatText, with the value on its own line, e.g. an interestRate
        // of 0.05 becomes "\n0.05%" in the larger colored style.
        day_rate_refs.text = concatText("参考${data.interestRateUnit.getRateTimeUnit()}利率", "\n" + data.interestRate + '%')
        fast_lend_time.text = concatText("最快放款时间", "\n" + "${data.payoffTime}${data.payoffTimeUnit.getReadableTimeUnit()}内")
        target_direct.text = concatText("对象区域", "\n" + data.area)

        // Expects at least four entries; any entries beyond the fourth are not shown, and a null
        // list leaves the step views unchanged.
        data.applyFlow?.let {
            step1.text = it[0]
            step2.text = it[1]
            step3.text = it[2]
            step4.text = it[3]
        }
        // One requirement per line; a null list leaves the previous text in place.
        data.applyRequire?.let {
            requirements.text = it.joinToString(separator = "\n")
        }
        description.text = data.summary
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_loan_details)

        mLoanId = intent.getStringExtra(EXTRA_LOAN_ID)

        mToolbarFragment = supportFragmentManager.findFragmentById(R.id.toolbar_fragment) as ToolbarFragment
        // Depends on the menu order, with the favorite action second.
        mFavoriteItem = mToolbarFragment.mToolbar.menu.getItem(1)
        mToolbarFragment.mMenuClickedListener = object : Toolbar.OnMenuItemClickListener{
            override fun onMenuItemClick(item: MenuItem): Boolean {
                when (item.itemId) {
                    R.id.action_share -> toastShort("敬请期待")
                    // Requests the opposite of favorite_btn's selected state, the same as the
                    // button below, so both controls toggle from one source.
                    R.id.action_favorite -> mPresenter.favorite(mLoanId, !favorite_btn.isSelected)
                }
                // Consumes every click, including ids not matched above.
                return true
            }
        }
        // Runs after the content view and toolbar are set up, because showData writes to both.
        mPresenter.fetchDetails(mLoanId)

        favorite_btn.onClick {
            mPresenter.favorite(mLoanId, !favorite_btn.isSelected)
        }

        apply_btn.onClick {
            collectLoanInfo()
        }



    }



    // Submits only when a loan is loaded and the card view returns non-null params.
    private fun collectLoanInfo() {
        if (mLoan != null) {
            mDetailsCardView?.getCollectParams()?.let {
                mPresenter.collectLoanInfo(it, mLoanId)
            }
        }
    }



    // Keeps the prefix in the default style and shows the suffix 1.25 times larger in
    // black_primary.
    private fun concatText(prefix: CharSequence, suffix: CharSequence): CharSequence {
        return TextUtil.concat(prefix,
                TextUtil.changeSize(1.25f,
                        TextUtil.color(ContextCompat.getColor(this, R.color.black_primary), suffix)))
    }

    override fun setFavoriteIndicator(action: Boolean) {

    }

    // A failed request leaves the UI as it was, while a successful one animates.
    override fun showFavorite(success: Boolean, favorite: Boolean) {
        if (!success) return
        setFavoriteState(favorite, true)
    }

    // The top compound drawable (index 1) must be a TransitionDrawable. It runs only when the new
    // state differs from isSelected, so repeating a value never reverses it, and isSelected is set
    // last so that comparison sees the old state. The duration is 300 ms when animated and 10 ms
    // otherwise.
    private fun setFavoriteState(favorite: Boolean, animate: Boolean = false) {
        val drawable = favorite_btn.compoundDrawables[1] as TransitionDrawable
        val duration = if (animate) 300 else 10
        if (favorite != favorite_btn.isSelected) {
            if (favorite) drawable.startTransition(duration) else drawable.reverseTransition(duration)
        }
        mFavoriteItem.icon = if (favorite) ContextCompat.getDrawable(this, R.drawable.ic_tab_heart_solid_white) else ContextCompat.getDrawable(this, R.drawable.ic_tab_heart_white_border)
        favorite_btn.isSelected = favorite
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.onUnsubscribe()
    }
}
