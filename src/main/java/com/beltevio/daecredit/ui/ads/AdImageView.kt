/*
 * Image view that shows one ad and, when tapped, opens the screen its link type names. Setting mAd
 * loads the ad's image with the context saved at construction. The click handler reads mAd at tap
 * time, so a reused view follows its newest ad.
 */
package com.beltevio.daecredit.ui.ads

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.widget.ImageView
import com.eldanex.commons.utils.onClick
import com.beltevio.daecredit.ui.creditbill.CreditBillsActivity
import com.beltevio.daecredit.ui.daechosen.ChosenActivity
import com.beltevio.daecredit.ui.insoptimize.InstantOptimizeActivity
import com.beltevio.daecredit.ui.instantloan.InstantLoanActivity
import com.beltevio.daecredit.ui.loandetails.LoanDetailsActivity
import com.beltevio.daecredit.ui.privatecustomize.CustomizeActivity
import com.beltevio.daecredit.ui.web.AppWebviewFragment
import com.beltevio.daecredit.ui.web.WebViewActivity
import com.beltevio.daecredit.utils.load
import com.beltevio.model.vo.Ad
import com.beltevio.model.vo.LinkValue

class AdImageView : ImageView {
  private lateinit var mContext: Context

  /**
   * The setter loads downloadUrl only for non-null values; null leaves the current picture as it
   * is.
   */
  var mAd: Ad? = null
    set(value) {
      field = value
      value?.let { load(mContext, it.downloadUrl) }
    }

  constructor(context: Context,
              ad: Ad)
      : this(context, null) {
    // Runs after the delegated constructor has stored mContext, so the setter's load has a context
    // to use.
    mAd = ad
  }

  constructor(context: Context, attributeSet: AttributeSet?)
      : super(context, attributeSet) {
    onClick {
      mAd?.let {
        with(it.configs) {
          // A missing configs object gives an empty key, which the branches that use the key still
          // pass on.
          val loanKey = this?.key1 ?: ""
          val linkUrl = it.linkUrl
          when (linkUrl) {
            // The key, not linkUrl, is sent as the page address; linkUrl only selects the branch.
            LinkValue.EXTERNAL.type ->
              with(this@AdImageView.context) {
                Intent(this, WebViewActivity::class.java).apply {
                  putExtra(AppWebviewFragment.EXTRA_URL, loanKey)
                  startActivity(this)
                }
              }
            LinkValue.PRODUCT_DETAIL.type ->
              LoanDetailsActivity.show(mContext, loanKey)
            LinkValue.CHOSEN.type ->
              with(mContext) {
                startActivity(Intent(this, ChosenActivity::class.java))
              }
            LinkValue.SEARCH.type ->
              with(mContext) {
                startActivity(Intent(this, InstantLoanActivity::class.java))
              }
            LinkValue.OPTIMIZE.type ->
              with(mContext) {
                startActivity(Intent(this, InstantOptimizeActivity::class.java))
              }
            LinkValue.CUSTOMIZE.type ->
              with(mContext) {
                startActivity(Intent(this, CustomizeActivity::class.java))
              }
            LinkValue.CREDIT_BOOK.type ->
              with(mContext) {
                startActivity(Intent(this, CreditBillsActivity::class.java))
              }
            LinkValue.INTELLI_SERVICE.type -> {
              // no action for this link type
            }
            LinkValue.LOAN_OFFICER.type -> {
              // no action for this link type
            }
            else -> {
              // unknown link types are ignored
            }
          }
        }
      }
    }
    // Null skips the setter's load, so this line can run before lateinit mContext is set;
    // assigning a non-null ad here would throw UninitializedPropertyAccessException.
    mAd = null
    mContext = context
    scaleType = ImageView.ScaleType.CENTER
  }
}
