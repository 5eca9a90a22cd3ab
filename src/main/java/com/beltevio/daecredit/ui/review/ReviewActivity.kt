/*
 * Collects a review for one loan: a star rating, any number of preset tags and a free-text
 * comment, all written into one shared RatingParams as the user interacts. The loan id arrives as
 * an intent extra set by open. The submit button hands the id and the collected params to the
 * presenter. Results come back through showData, which closes the screen on success, or showError,
 * which shows the message and stops the progress indicator.
 */
package com.beltevio.daecredit.ui.review

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.Toolbar
import android.widget.Button
import android.widget.EditText
import android.widget.RatingBar

import co.lujun.androidtagview.TagContainerLayout
import co.lujun.androidtagview.TagView

import com.eldanex.commons.ui.toolbar.ToolbarFragment
import com.eldanex.commons.util.NoticeUtil
import com.eldanex.commons.utils.afterChanged
import com.eldanex.commons.utils.onClick
import com.eldanex.commons.utils.onRating
import com.eldanex.commons.utils.toastShort
import com.beltevio.daecredit.R
import com.beltevio.daecredit.base.BaseActivity
import com.beltevio.daecredit.di.di
import com.beltevio.model.exception.NoticeG
import com.beltevio.model.source.interfaces.RatingParams

class ReviewActivity : BaseActivity(), ReviewView {
    companion object {
        private const val EXTRA_LOAN_ID = "com.zzc.daecredit.LOAN_ID"

        /**
         * Starts this screen for the given loan id; onCreate reads the extra set here.
         */
        fun open(context: Context, id: String) {
            val intent: Intent = Intent(context, ReviewActivity::class.java)
            intent.putExtra(EXTRA_LOAN_ID, id)
            context.startActivity(intent)
        }
    }

    private lateinit var mLoanId: String
    /**
     * Shared draft that the rating bar, tags and comment field each update in place; it is sent
     * whole on submit, so untouched fields keep these starting values.
     */
    private val mRatings: RatingParams = RatingParams(3, arrayListOf(), "")
    // Keys sent to the server, in the same order as R.array.review_options
    private val mTags = arrayOf("low_rate",
            "quick_loan",
            "short_check",
            "high_pass",
            "no_phone_check",
            "long_period",
            "good_service",
            "high_quota")

    override fun isInactive() = isFinishing

    override val mPresenter: ReviewPresenter
        get() = di(this).reviewPresenter(this)

    override fun showError(error: NoticeG?) {
        toastShort(error?.errorMsg())
        setProgressIndicator(false)
    }

    /**
     * Only true counts as success: it toasts and closes the screen, while false leaves the screen
     * open with no message.
     */
    override fun showData(data: Boolean) {
        if (data) {
            toastShort("评价成功")
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_review)
        mLoanId = intent.getStringExtra(EXTRA_LOAN_ID)

        val fragment = supportFragmentManager.findFragmentById(R.id.toolbar_fragment) as ToolbarFragment
        fragment.mMenuClickedListener = Toolbar.OnMenuItemClickListener {
            NoticeUtil.toastShort(this, "分享")
            true
        }

        val tagUnselectedTextColor = ContextCompat.getColor(this, R.color.black_hint_and_disable)
        val tagSelectedTextColor = ContextCompat.getColor(this, R.color.color_primary)
        findViewById<TagContainerLayout>(R.id.review_options).run {
            tags = resources.getStringArray(R.array.review_options).asList()

            // Each tap toggles the tag's selected state and keeps tagList in step: selecting adds
            // the key at the same index in mTags, and deselecting removes it. For example, tapping
            // the second option adds "quick_loan" and tapping it again removes it, so a key is
            // never listed twice.
            setOnTagClickListener(object : TagView.OnTagClickListener {
                override fun onTagClick(position: Int, text: String?) {
                    this@run.getTagView(position).run {
                        isSelected = !isSelected
                        (mRatings.tagList as MutableList<String>).run {
                            val targetTag = mTags[position]
                            if (isSelected) {
                                setTagTextColor(tagSelectedTextColor)
                                setTagBorderColor(tagSelectedTextColor)
                                add(targetTag)
                            } else {
                                setTagTextColor(tagUnselectedTextColor)
                                setTagBorderColor(tagUnselectedTextColor)
                                remove(targetTag)
                            }
                        }
                    }

                }

                override fun onTagLongClick(position: Int, text: String?) {
                }

                override fun onTagCrossClick(position: Int) {
                }
            })
        }

        // The float rating is truncated to an Int, so 3.5 stars is stored as 3.
        findViewById<RatingBar>(R.id.review_rating).onRating { ratingBar, rating, fromUser ->
            mRatings.star = rating.toInt()
        }

        // Sends whatever the draft holds at tap time, including starting values the user never
        // changed.
        findViewById<Button>(R.id.review_btn_submit).onClick {
            mPresenter.submitRating(mLoanId, mRatings)
        }

        // Each text change overwrites the stored comment, so the latest text is what gets
        // submitted.
        findViewById<EditText>(R.id.customer_review).afterChanged {
            mRatings.comments = it
        }
    }
}
