/*
 * Runs the instant-loan screen, where the user either enters an amount or taps a loan category,
 * and each choice opens SearchableActivity with a Money or LoanType query. On creation it asks the
 * presenter for a search count, which comes back through showData into a formatted label. A
 * TextWatcher keeps the amount field grouped with commas and mirrors its plain digits in
 * mLoanAmount. onDestroy calls onUnsubscribe on the presenter.
 */
package com.beltevio.daecredit.ui.instantloan

import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import com.eldanex.commons.utils.logd
import com.eldanex.commons.utils.onClick
import com.eldanex.commons.utils.toastShort
import com.beltevio.daecredit.R
import com.beltevio.daecredit.base.BaseActivity
import com.beltevio.daecredit.di.di
import com.beltevio.daecredit.ui.search.SearchableActivity
import com.beltevio.model.exception.NoticeG
import com.beltevio.model.source.interfaces.LoanType
import com.beltevio.model.source.interfaces.QueryType
import com.beltevio.model.vo.SearchCount
import kotlinx.android.synthetic.main.activity_instant_loan.*

class InstantLoanActivity : BaseActivity(), InstantLoanView {

    // The view counts as inactive once the activity is finishing.
    override fun isInactive() = isFinishing

    // This is a property initializer, so it runs at construction, before onCreate, with this
    // activity passed in as the view.
    override val mPresenter: InstantLoanPresenterIn = di(this).instantLoanPresenter(this)

    override fun showData(data: SearchCount) {
        instant_loan_queries.text = String.format(getString(R.string.instant_loan_formatter_search_count), data.count)
    }

    override fun showError(error: NoticeG?) {

    }

    override fun setProgressIndicator(active: Boolean) {
        logd("active $active")
    }

    // Holds plain digits without separators. It starts at 10000, which onCreate shows as "10,000"
    // through the grouping format.
    var mLoanAmount = "10000"
    var mLoanType: LoanType? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_instant_loan)

        // The watcher is added further down, so this first setText does not pass through it.
        instant_amount.setText(String.format("%,3d", mLoanAmount.toInt()))
        insloan_btn_apply.setOnClickListener {
            // Reads the field as shown and strips its commas before parsing. A blank or non-numeric
            // amount, or one over Int.MAX_VALUE, gives null.
            val amount: Int? = instant_amount.text.toString().replace(",", "").toIntOrNull()
            logd("loan amount $mLoanAmount, $amount")
            if (amount == null) {
                toastShort("贷款金额填写错误")
                return@setOnClickListener
            }
            // Stores the unformatted number, which is then sent as the Money query.
            mLoanAmount = amount.toString()
            SearchableActivity.show(this, mLoanAmount, QueryType.Money, null)
        }

        instant_amount.addTextChangedListener(textWatcher)
        // An entry's position in this array picks its LoanType in the when below, so reordering
        // the views changes which type is sent.
        arrayOf(category_cash, category_consumption_installment, category_car_loan,
                category_credit_card, category_house_mortgage).forEachIndexed { i, tv ->
            tv.onClick {
                mLoanType = when (i) {
                    0 -> LoanType.PAYDAY
                    1 -> LoanType.CONSUMPTION
                    2 -> LoanType.CAR_MORTGAGE
                    3 -> LoanType.CREDIT_CARD
                    4 -> LoanType.HOUSE_MORTGAGE
                    else -> throw RuntimeException("unknown loan type")
                }
                // The tapped view's label becomes the query text, and the chosen type goes
                // alongside it.
                SearchableActivity.show(this, tv.text.toString(), QueryType.LoanType, mLoanType!!)
            }
        }

        mPresenter.fetchSearchCount()
    }

    /**
     * 格式化金额输入
     */
    private val textWatcher = object : TextWatcher {
        // Holds the text from before the current edit, as captured in beforeTextChanged.
        private var mPreText: String? = null
        override fun afterTextChanged(s: Editable?) {
            logd("mpretext $mPreText, after text $s")
            // The setText below calls this watcher again. Typing "12345" sets "12,345". The next
            // pass sees "12345" before and "12,345" after, so it sets "12,345" once more. The
            // third pass finds both equal and returns here.
            if (mPreText != null && mPreText == s?.toString()) return
            val text = s?.toString()?:""
            // Empty, non-numeric or overflowing text gives null, and the field is left as typed.
            val amount: Int? = text.replace(",", "").toIntOrNull()
            if (amount != null) {
                mLoanAmount = amount.toString()
                instant_amount.inputType = InputType.TYPE_CLASS_NUMBER
                // Four or more digits get comma grouping, so 1234 becomes "1,234", while 999 stays
                // "999".
                val formatted = if (amount.toString().length > 3) String.format("%,3d", amount) else amount.toString()
                logd("length ${formatted.length}")
                // The cursor move is posted so it lands after setText below has replaced the
                // content. The formatted length counts the commas.
                instant_amount.post { instant_amount.setSelection(formatted.length) }
                instant_amount.setText(formatted)
            }
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            mPreText = s?.toString()
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

        }

    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.onUnsubscribe()
    }
}
