/*
 * Builds a loan card view that inflates one of two layouts depending on the loan type and fills
 * whichever views that layout contains from the loan. It also wires a period picker dialog and an
 * apply button that goes to review when logged in or to login otherwise. The picker and
 * getCollectParams share one CollectParams instance: the dialog writes the chosen period, and
 * getCollectParams later adds the typed amount and a default period.
 */
package com.beltevio.daecredit.ui.loandetails

import android.content.Context
import android.content.Intent
import android.support.constraint.ConstraintLayout
import android.support.v4.app.FragmentManager
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView

import com.eldanex.commons.ui.SingleSelectionFragment
import com.eldanex.commons.utils.afterChanged
import com.eldanex.commons.utils.onClick
import com.eldanex.commons.utils.showAsDialog
import com.beltevio.daecredit.R
import com.beltevio.daecredit.ui.login.LoginActivity
import com.beltevio.daecredit.ui.review.ReviewActivity
import com.beltevio.daecredit.utils.getMoney
import com.beltevio.daecredit.utils.getTimeLimit
import com.beltevio.daecredit.utils.isLoggedIn
import com.beltevio.daecredit.utils.load
import com.beltevio.model.source.interfaces.CollectParams
import com.beltevio.model.source.interfaces.LoanType
import com.beltevio.model.vo.Loan

/**
 * 贷款详情页中的卡片的样式, 根据产品类型, 改变卡片的样式.
 */
class DetailsCardView(fm: FragmentManager, private val loan: Loan, context: Context) : ConstraintLayout(context) {

    /**
     * The same instance is returned on every getCollectParams call, so a period picked in the
     * dialog is still there when the caller reads it.
     */
    private val mCollectParams = CollectParams()

    private var mLoanAmountET: EditText? = null

    init {
        // Only the credit card type gets the credit card layout; every other type value uses the
        // common layout.
        val layoutId = when (loan.loanType) {
            LoanType.CREDIT_CARD.type -> R.layout.view_loan_details_credit_card
            else -> R.layout.view_loan_details_common
        }
        layoutParams = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT)
        // attachToRoot is true, so the inflated views become children of this card and the
        // findViewById calls below can find them; ids missing from the chosen layout return null
        // and the ?. calls skip them.
        LayoutInflater.from(context).inflate(layoutId, this, true)

        // Kept so getCollectParams reads the amount as typed; it is null when the layout has no
        // amount field.
        mLoanAmountET = findViewById(R.id.amount)

        // logo
        findViewById<ImageView>(R.id.product_logo)?.load(
                if (loan.loanType == LoanType.CREDIT_CARD.type) loan.logoCreditCardUrl else loan.logoMidUrl)

        // 产品名称
        findViewById<TextView>(R.id.product_title)?.text = loan.name
        // 描述
        findViewById<TextView>(R.id.product_description)?.text = loan.description
        // 评分
        findViewById<RatingBar>(R.id.product_rating)?.rating = loan.star

        // 金额范围
        // min() and max() fail on an empty list, so an empty option list is skipped too.
        if (!loan.moneyOptions.isNullOrEmpty()) {
            val moneyList = loan.moneyOptions!!
            // The range shown is the smallest and largest option, e.g. options [3000, 1000, 5000]
            // give 1000 and 5000, each passed through getMoney.
            findViewById<TextView>(R.id.amount_title)?.text = String.format(resources.getString(R.string.loan_details_formatter_loan_amount),
                    moneyList.min()!!.getMoney(), moneyList.max()!!.getMoney())

        }
        // The field starts at loan.money, which getCollectParams also falls back to when the text
        // cannot be parsed.
        findViewById<EditText>(R.id.amount)?.setText(loan.money.toString())
        // 期限
        if (!loan.periodOptions.isNullOrEmpty()) {
            val periodList = loan.periodOptions!!
            findViewById<TextView>(R.id.deadline_title)?.text = String.format(resources.getString(R.string.loan_details_formatter_time_limit),
                    periodList.min()!!.getTimeLimit(), periodList.max()!!.getTimeLimit())
            findViewById<TextView>(R.id.deadline)?.apply {

                this.text = loan.period.getTimeLimit()

                onClick {
                    // The dialog items come from periodList through toArray in the same order, so
                    // the clicked position indexes periodList directly.
                    SingleSelectionFragment.create(periodList.toArray(), object : SingleSelectionFragment.OnSingleItemClickedListener {
                        override fun onItemClicked(position: Int, item: String) {
                            this@apply.text = item
                            // Stores the raw period value rather than the displayed text; a
                            // nonzero value here is kept by getCollectParams.
                            getCollectParams().period = periodList[position]
                        }
                    }).showAsDialog(fm)
                }
            }
        }


        // 申请，需要判断是否已经登录
        findViewById<View>(R.id.details_btn_review)?.apply {
            // Login is checked on each click, not when the card is built.
            onClick {
                // 1 判断是否已经登录该平台
                if (context.isLoggedIn()) {
                    // 1.1 如果已经登陆，跳转并传递数据
                    ReviewActivity.open(context, loan.id.toString())
                } else {
                    // 1.2 未登陆，跳转到登陆
                    context.startActivity(Intent(context, LoginActivity:: class.java))
                }
            }
        }

        // 表示如果有数据发生变化的时候, 如何响应

        findViewById<EditText>(R.id.amount)?.apply {
            afterChanged {

            }
        }
    }

    fun getCollectParams(): CollectParams {
        // Credit card loans get the params back without an amount or period filled in here.
        if (loan.loanType != LoanType.CREDIT_CARD.type) {
            mCollectParams.loanAmount = try {
                // With a null field, the text becomes the string "null"; that string, empty text
                // or non-digits all make toInt throw, so loanAmount falls back to loan.money.
                mLoanAmountET?.text.toString().toInt()
            } catch (e: Exception) {
                loan.money
            }
            // Zero means no period was picked in the dialog, so the loan's own period is used.
            if (mCollectParams.period == 0) {
                mCollectParams.period = loan.period
            }
        }
        return mCollectParams
    }

    // 将期限选项转换为可显示的文字
    private fun List<Int>.toArray(): Array<String> = Array(size) { this[it].getTimeLimit() }

}
