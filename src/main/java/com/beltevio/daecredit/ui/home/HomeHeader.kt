/*
 * Home screen header fragment that shows either a logged-out panel or the user's credit panel. The
 * credit panel has three stacked arcs and three text lines for the moral, financial and social
 * indexes, plus a star rating. The view is inflated once and reused. On every resume it re-checks
 * login state and, when logged in, asks the presenter to fetch the score, which comes back through
 * showData. Buttons that open other screens require login first.
 */
package com.beltevio.daecredit.ui.home

import android.content.Intent
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v4.content.ContextCompat
import android.support.v7.app.AlertDialog
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RatingBar
import android.widget.TextView

import com.eldanex.commons.util.TextUtil
import com.eldanex.commons.utils.changeStatusColor
import com.eldanex.commons.utils.onClick
import com.eldanex.commons.utils.toastShort
import com.beltevio.daecredit.R
import com.beltevio.daecredit.base.BaseFragment
import com.beltevio.daecredit.di.di
import com.beltevio.daecredit.ui.improvescore.ImproveScoreActivity
import com.beltevio.daecredit.ui.myquota.MyQuotaActivity
import com.beltevio.daecredit.utils.isLoggedIn
import com.beltevio.model.exception.NoticeG
import com.beltevio.model.vo.CreditScore

import devlight.io.library.ArcProgressStackView

/** 分数所在区间对应的进度值 */
private val Int.percent: Float
    get() = when (this) {
        in 1..375 -> 37.5f
        in 376..624 -> 62.5f
        else -> 87.5f
    }

/**
 * Acts as the ScoreView the presenter reports to: showData receives the loaded score, while the
 * progress and error callbacks are left empty.
 */
class HomeHeader : BaseFragment(), ScoreView {

    /**
     * Kept across onCreateView calls so the layout and its click listeners are built only once;
     * later calls return the same view with whatever data it already shows.
     */
    private lateinit var mView: View

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if (!this::mView.isInitialized) {
            mView = inflater.inflate(R.layout.view_home_header, container, false)
            activity?.window?.changeStatusColor(R.color.transparent)
            initProgressStackView()
            initQualityIndexText()
            mView.findViewById<Button>(R.id.my_limit).onClick {
                // Both navigation buttons open their screen only for a logged-in user; otherwise
                // the login view is shown instead.
                if (mContext.isLoggedIn()) mContext.startActivity(Intent(mContext, MyQuotaActivity::class.java))
                else showLoginView()
            }
            mView.findViewById<Button>(R.id.increase_score).onClick {
                if (mContext.isLoggedIn()) mContext.startActivity(Intent(mContext, ImproveScoreActivity::class.java))
                else showLoginView()
            }
            mView.findViewById<Button>(R.id.evaluate_button).onClick {
                if (!mContext.isLoggedIn()) {
                    showLoginView()
                } else {
                    // When already logged in, pressing evaluate re-applies the logged-in layout
                    // and requests a score, which the presenter skips once a score has loaded.
                    showCreditBasedOnLoginState()
                }
            }
            mView.findViewById<ImageView>(R.id.question_mark).onClick {
                showScoreExplanation()
            }
            mView.findViewById<ImageButton>(R.id.btn_share_score).onClick {
                mContext.toastShort("敬请期待")
            }
        }
        return mView
    }

    private fun showScoreExplanation() {
        AlertDialog.Builder(mContext)
            .setMessage(R.string.daescore_explanation)
            .setPositiveButton("确定") { dialog, _ ->
                dialog.dismiss()
            }.create().show()
    }

    private fun initQualityIndexText() {
        // Fills the three lines with the default numbers of concatStyle (789 and 93) so they read
        // as complete entries until showData replaces them.
        mView.findViewById<TextView>(R.id.moral_quality).text = mContext.getString(R.string.home_moral_quality_index)?.concatStyle()
        mView.findViewById<TextView>(R.id.financial_quality).text = mContext.getString(R.string.home_financial_quality_index)?.concatStyle()
        mView.findViewById<TextView>(R.id.social_quality).text = mContext.getString(R.string.home_social_quality_index)?.concatStyle()
    }

    /**
     * 使[this]的值拼接上[score]和[percent]
     */
    private fun CharSequence.concatStyle(score: Int = 789, percent: Int = 93): CharSequence {
        // For a label with the defaults this yields the label, then bold "789 分  ", then "打败" in
        // white on a blue rounded background, then "    93% 鹅友".
        return TextUtil.concat(
            this,
            TextUtil.bold("${score} 分  "),
            TextUtil.addRoundedBackground(mContext,
                                 ContextCompat.getColor(mContext, R.color.blue),
                                 ContextCompat.getColor(mContext, R.color.white_primary),
                                 "打败"),
            "    ${percent}% 鹅友"
        )
    }

    private fun initProgressStackView() {
        // Model order matters: positions 0, 1 and 2 are the moral, financial and social arcs that
        // showData updates by index. Initial progress is 20, 40 and 70, and both gradient colors
        // are equal, so each arc is one color.
        val model1 = ArcProgressStackView.Model(
            "",
            20f,
            ContextCompat.getColor(mContext, R.color.credit_progress_bg_3),
            intArrayOf(ContextCompat.getColor(mContext, R.color.credit_progress_fill_3), ContextCompat.getColor(mContext, R.color.credit_progress_fill_3)))

        val model2 = ArcProgressStackView.Model(
            "",
            40f,
            ContextCompat.getColor(mContext, R.color.credit_progress_bg_2),
            intArrayOf(ContextCompat.getColor(mContext, R.color.credit_progress_fill_2), ContextCompat.getColor(mContext, R.color.credit_progress_fill_2)))

        val model3 = ArcProgressStackView.Model(
            "",
            70f,
            ContextCompat.getColor(mContext, R.color.credit_progress_bg_1),
            intArrayOf(ContextCompat.getColor(mContext, R.color.credit_progress_fill_1), ContextCompat.getColor(mContext, R.color.credit_progress_fill_1)))

        val models = listOf(model1, model2, model3)
        mView.findViewById<ArcProgressStackView>(R.id.credit_progress).models = models
    }

    /**
     * A getter, so di is called on every access instead of the presenter being held in a field;
     * fetchScore and onUnsubscribe each go through it.
     */
    override val mPresenter: ScorePresenterIn
        get() = di(mContext).scorePresenter(this)

    override fun onResume() {
        super.onResume()
        // Re-checks login on every resume, so logging in on another screen switches the header to
        // the score panel when the user returns.
        showCreditBasedOnLoginState()
    }

    private fun showCreditBasedOnLoginState() {
        (mContext.isLoggedIn()).apply {
            mView.findViewById<LinearLayout>(R.id.logged_out).visibility = if (this) View.GONE else View.VISIBLE
            mView.findViewById<ConstraintLayout>(R.id.logged_in).visibility = if (this) View.VISIBLE else View.GONE
            mView.findViewById<ImageView>(R.id.home_credit_bg).setImageResource(if (this) R.drawable.bg_home_daecredit_login else R.drawable.bg_home_daecredit)
            if (this) {
                // A fetch is requested only when logged in; the presenter also checks login and
                // its own loaded flag before querying.
                mPresenter.fetchScore()
            }
        }
    }

    override fun showData(data: CreditScore) {
        // Int.percent maps each raw index to one of three arc positions: 1..375 gives 37.5,
        // 376..624 gives 62.5, and anything else, including 0, gives 87.5. For example, a moral
        // index of 500 sets the first arc to 62.5.
        mView.findViewById<ArcProgressStackView>(R.id.credit_progress).models[0].progress = data.mMoralIndex.percent
        mView.findViewById<ArcProgressStackView>(R.id.credit_progress).models[1].progress = data.mFinancialIndex.percent
        mView.findViewById<ArcProgressStackView>(R.id.credit_progress).models[2].progress = data.mSocialIndex.percent
        // The models were changed in place, so the view is invalidated to redraw the arcs.
        mView.findViewById<ArcProgressStackView>(R.id.credit_progress).invalidate()

        mView.findViewById<TextView>(R.id.moral_quality).text = mContext.getString(R.string.home_moral_quality_index)?.concatStyle(data.mMoralIndex, data.mMoralPercentRank)
        mView.findViewById<TextView>(R.id.financial_quality).text = mContext.getString(R.string.home_financial_quality_index)?.concatStyle(data.mFinancialIndex, data.mFinancialPercentRank)
        mView.findViewById<TextView>(R.id.social_quality).text = mContext.getString(R.string.home_social_quality_index)?.concatStyle(data.mSocialIndex, data.mSocialPercentRank)

        mView.findViewById<RatingBar>(R.id.in_rating_bar).rating = data.mStar.toFloat()
    }

    /**
     * Left empty, so this header shows no loading indicator and no error message of its own.
     */
    override fun setProgressIndicator(active: Boolean) {}

    override fun showError(error: NoticeG?) {}

    override fun onDetach() {
        super.onDetach()
        // Releases the presenter's subscriptions when the fragment leaves its activity.
        mPresenter.onUnsubscribe()
    }
}
