/*
 * A filter bar that inflates a header layout holding five tag views and routes every tag click
 * through one shared listener, which maps the clicked view's id to an ArticlesTag and passes it to
 * the filter callback.
 */
package com.beltevio.daecredit.ui.discover

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import com.beltevio.model.source.interfaces.ArticlesTag
import com.zzc.daecredit.R

class DiscoverHeader(context: Context, attributeSet: AttributeSet?) : FrameLayout(context, attributeSet) {

  private val mOnClickListener = object : View.OnClickListener{
    override fun onClick(view: View) {
      // Any id not matched here also yields DEFAULT, the same tag the all-tag gives.
      val tag = when(view.id){
        R.id.tag_loans -> ArticlesTag.LOAN
        R.id.tag_credit_card -> ArticlesTag.CREDIT_CARD
        R.id.tag_finance -> ArticlesTag.FINANCIAL
        R.id.tag_credit_enquiry -> ArticlesTag.CREDIT
        R.id.tag_all -> ArticlesTag.DEFAULT
        else -> ArticlesTag.DEFAULT
      }
      // Until a filter is assigned, clicks do nothing.
      filter?.invoke(tag)
    }
  }

  init {
    // Attaching to this view makes the tags its children, so the lookups below can find them.
    LayoutInflater.from(context).inflate(com.beltevio.daecredit.R.layout.view_discover_header, this, true)
    findViewById<TextView>(com.beltevio.daecredit.R.id.tag_loans).setOnClickListener(mOnClickListener)
    findViewById<TextView>(com.beltevio.daecredit.R.id.tag_credit_card).setOnClickListener(mOnClickListener)
    findViewById<TextView>(com.beltevio.daecredit.R.id.tag_finance).setOnClickListener(mOnClickListener)
    findViewById<TextView>(com.beltevio.daecredit.R.id.tag_credit_enquiry).setOnClickListener(mOnClickListener)
    findViewById<TextView>(com.beltevio.daecredit.R.id.tag_all).setOnClickListener(mOnClickListener)
  }

  constructor(context: Context) : this(context, null)

  /**
   * Called once per tag click with the chosen tag.
   */
  var filter : ((articlesTag: ArticlesTag) -> Unit)? = null
}
