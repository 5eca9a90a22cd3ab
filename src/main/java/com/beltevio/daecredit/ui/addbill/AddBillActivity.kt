/*
 * Hosts a two-page pager of bill forms, a single-term loan at position 0 and an installment loan
 * at position 1, tied to a toolbar's tabs. An optional Bill passed in the intent switches the
 * title to the update text. Once the pager has run, it selects the page that matches the bill and
 * hands the bill to that page's fragment to restore.
 */
package com.beltevio.daecredit.ui.addbill

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import com.eldanex.commons.ui.toolbar.ToolbarFragment
import com.eldanex.commons.utils.logd
import com.beltevio.daecredit.R
import com.beltevio.daecredit.base.BaseActivity
import com.beltevio.daecredit.base.BasePagerAdapter
import com.beltevio.model.vo.Bill
import kotlinx.android.synthetic.main.activity_add_bill.*

class AddBillActivity : BaseActivity() {
  private val mAdapter: PagersAdapter = PagersAdapter(supportFragmentManager)
  private var mBill: Bill? = null

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_add_bill)
    mBill = intent.getParcelableExtra(EXTRA_BILL) as? Bill
    logd(this, "bill first $mBill")
    view_pager.adapter = mAdapter
    val toolbarFragment: ToolbarFragment = supportFragmentManager.findFragmentById(R.id.toolbar_fragment) as ToolbarFragment
    toolbarFragment.setTitle(if (mBill == null) mContext.getString(R.string.add_bill_title) else mContext.getString(R.string.addbill_title_update))
    toolbarFragment.setupWithViewPager(view_pager)
    // Posted so the pager has created and registered its fragments before one of them is looked
    // up; the ?. below skips restoring when no fragment is registered at that position.
    view_pager.post {
      mBill?.let {
        // A bill with more than one term opens the installment page, e.g. termCount 12 gives page
        // 1, while termCount 1 gives page 0.
        val nextFragment = if (it.termCount!! > 1) 1 else 0
        view_pager.setCurrentItem(nextFragment, true)
        (mAdapter.getRegisteredFragment(nextFragment) as AddBillFragment?)?.restoreBillState(mBill!!)
      }
    }
  }

  private class PagersAdapter(fragmentManager: FragmentManager?) : BasePagerAdapter<AddBillFragment>(fragmentManager) {
    override fun getItem(position: Int): Fragment {
      return when (position) {
        0 -> AddBillFragment()
        1 -> AddBill2Fragment()
        else -> throw IllegalArgumentException("position not handled")
      }
    }

    override fun getPageTitle(position: Int): CharSequence? {
      return when (position) {
        0 -> "单期贷款"
        1 -> "分期贷款"
        else -> ""
      }
    }

    override fun getCount(): Int = 2
  }

  companion object {
    const val EXTRA_BILL = "com.zzc.daecredit.BILL"
  }
}
