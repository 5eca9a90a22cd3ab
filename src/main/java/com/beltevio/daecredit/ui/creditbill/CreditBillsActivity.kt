/*
 * Shows the user's credit bills in a swipeable list under a header with the unpaid total, acting
 * as the view half of a presenter pair. onCreate sets up the header, list, divider and row clicks,
 * then asks the presenter to fetch bills. The presenter answers through showTotalUnpaid,
 * showEmpty, showDeleteBillResult and setProgressIndicator. Tapping a row opens AddBillActivity
 * for a result, and an OK result triggers a fresh fetch. A swipe-delete goes through the
 * presenter; on success the row is removed locally and the total is recomputed from the rows that
 * remain.
 */
package com.beltevio.daecredit.ui.creditbill

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chauthai.swipereveallayout.SwipeRevealLayout
import com.chauthai.swipereveallayout.ViewBinderHelper
import com.eldanex.commons.ui.toolbar.ToolbarFragment
import com.eldanex.commons.util.DateTimeUtil
import com.eldanex.commons.utils.lightStatusBar
import com.eldanex.commons.utils.logd
import com.eldanex.commons.utils.toastShort
import com.yqritc.recyclerviewflexibledivider.FlexibleDividerDecoration
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import com.beltevio.daecredit.R
import com.beltevio.daecredit.base.BaseActivity
import com.beltevio.daecredit.base.BaseAdapter
import com.beltevio.daecredit.di.Injections
import com.beltevio.daecredit.ui.addbill.AddBillActivity
import com.beltevio.model.exception.AppNotice
import com.beltevio.model.exception.NoticeG
import com.beltevio.model.vo.Bill
import kotlinx.android.synthetic.main.activity_credit_bills.*

class CreditBillsActivity : BaseActivity(), BillsView {

    companion object {
        const val REQUEST_CODE_ADD_BILL = 101
    }

    // Starts at 1, and nothing shown here changes it, since load-more does nothing.
    override var mCurrentPage: Int = 1

    // Built during construction, before onCreate, so the presenter gets this activity before any
    // view exists; fetchBills is only called once the layout is set.
    override val mPresenter: BillsPresenterIn = Injections.getInstance(this).getBillsPresenter(this)

    override val mAdapter: BaseQuickAdapter<Bill, BaseViewHolder> = BillsAdapter(R.layout.list_item_bill_swipe_1)

    private var isInactive = false

    // Assigned in onCreate; showTotalUnpaid or showEmpty called earlier would throw
    // UninitializedPropertyAccessException.
    private lateinit var mBillsHeader : BillsHeader

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        lightStatusBar()
        setContentView(R.layout.activity_credit_bills)
        // Pull-to-refresh is turned off, so the spinner only appears when the presenter drives
        // setProgressIndicator.
        swipe_refresh_layout.isEnabled = false
        val toolbarFragment = supportFragmentManager.findFragmentById(R.id.toolbar_fragment) as ToolbarFragment
        mBillsHeader = BillsHeader(this)
        toolbarFragment.addViewToBottom(mBillsHeader)

        credit_bills.layoutManager = LinearLayoutManager(mContext)
        val divider = HorizontalDividerItemDecoration.Builder(mContext)
                .drawable(ContextCompat.getDrawable(mContext, R.drawable.divider_on_light_bg_12dp))
                .visibilityProvider(object : FlexibleDividerDecoration.VisibilityProvider {
                    // With a header view present, position 0 is that header and gets no divider;
                    // every bill row still gets one, the last included because of showLastDivider.
                    override fun shouldHideDivider(position: Int, parent: RecyclerView?): Boolean {
                        return if (mAdapter.headerLayoutCount > 0) {
                            position == 0
                        } else {
                            false
                        }
                    }
                })
                .showLastDivider()
                .build()
        // Child clicks only reach here for the two view ids that bind registers with
        // addOnClickListener.
        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            val item = adapter.data[position]
            if (item !is Bill) {
                return@setOnItemChildClickListener
            }
            when(view.id) {
                R.id.bill_content -> {
                    val i = Intent(this@CreditBillsActivity, AddBillActivity::class.java)
                    logd("raw bill $item")
                    i.putExtra(AddBillActivity.EXTRA_BILL, item)
                    startActivityForResult(i, REQUEST_CODE_ADD_BILL)
                }
                R.id.btn_delete_bill -> {
                    // A bill with a null id is sent to the presenter as an empty string.
                    mPresenter.deleteBill(item.id?.toString()?: "")
                }
            }
        }
        credit_bills.addItemDecoration(divider)
        credit_bills.adapter = mAdapter
        // Load-more requests are ignored.
        mAdapter.setOnLoadMoreListener(
                { },
                credit_bills
        )
        // Initial load.
        mPresenter.fetchBills()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK triggers a reload, so a cancelled add or edit screen leaves the list as
        // it is.
        when(resultCode) {
            Activity.RESULT_OK -> {
                when(requestCode) {
                    REQUEST_CODE_ADD_BILL -> {
                        mPresenter.fetchBills()
                    }
                }
            }
        }
    }

    override fun showTotalUnpaid(amount: Int) {
        mBillsHeader.setUnpaidAmount(amount = amount)
    }

    override fun showEmpty(show: Boolean) {
        logd("show empty $show")
        // The retry action is reset on every call, whatever the value of show, and opens
        // AddBillActivity without a bill extra, unlike a row tap.
        empty_view.showError(AppNotice(NoticeG.NOTICE_EMPTY_LEDGER, getString(R.string.credit_bills_add_bill))) {
            val intent = Intent(this, AddBillActivity::class.java)
            startActivityForResult(intent, REQUEST_CODE_ADD_BILL)
        }
        empty_view.visibility = if (show) View.VISIBLE else View.GONE
        mBillsHeader.showEmpty(show)
    }

    override fun showDeleteBillResult(id: String, success: Boolean) {
        if (success) {
            // Matches rows by the same string form of the id that deleteBill was given.
            val index = mAdapter.data.indexOfFirst { e ->
                e.id?.toString() == id
            }
            mAdapter.remove(index)
            // The header total is recomputed from the remaining rows rather than fetched again.
            val totalUnpaid = mAdapter.data.calculateTotalAmount()
            showTotalUnpaid(totalUnpaid)
        }else {
            mContext.toastShort("删除失败")
        }
    }

    override fun isInactive(): Boolean = isInactive

    override fun setProgressIndicator(active: Boolean) {
        swipe_refresh_layout.isRefreshing = active
    }

    private class BillsAdapter(layoutResId: Int): BaseAdapter<Bill>(layoutResId) {

        /**
         * Keeps each row's open or closed swipe state keyed by bill id, so recycled views show the
         * right state; setOpenOnlyOne closes any other open row when one opens.
         */
        private val viewBinderHelper = ViewBinderHelper()

        init {
            viewBinderHelper.setOpenOnlyOne(true)
        }

        override fun bind(helper: BaseViewHolder, item: Bill) {
            // A null id becomes the key "null", so bills without ids share one swipe state.
            viewBinderHelper.bind(helper.itemView as SwipeRevealLayout, item.id.toString())
            helper.setText(R.id.bill_title, item.prodName)
            helper.setText(R.id.unpaid, item.loanAmount?.toString())
            with (helper.itemView) {
                helper.setText(
                    R.id.current_installment_amount_title,
                    String.format(
                        context.getString(R.string.credit_bills_format_current_installment_unpaid),
                        item.termCount,
                        item.termIndex
                    )
                )
            }
            helper.setText(R.id.current_installment_amount, item.eachTermMoney?.toString())
            val tvLeftDays = helper.getView<TextView>(R.id.due_date)
            // Difference in milliseconds between the due date and now; negative once the date has
            // passed.
            val dueMills = DateTimeUtil.stringToMills(
                item.targetRepayDate,
                "yyyy-MM-dd"
            ) - System.currentTimeMillis()
            // milliseconds per day, rounded up to whole days: a bill due tomorrow has 1 day left
            val daysLeft = Math.ceil(dueMills / 86400000.0).toLong()
            // For example, due in 36 hours gives 1.5 and rounds to 2 (green); 12 hours past gives
            // -0.5, ceil gives -0.0 and toLong gives 0, shown red as due.
            if (daysLeft <= 0) {
                tvLeftDays.setTextColor(ContextCompat.getColor(helper.itemView.context, R.color.red_primary))
            } else {
                tvLeftDays.setTextColor(ContextCompat.getColor(helper.itemView.context, R.color.green))
            }
            tvLeftDays.text = "$daysLeft"
            // These registrations are what make the delete button and the content area deliver
            // clicks to the listener set in onCreate.
            helper.addOnClickListener(R.id.btn_delete_bill)
            helper.addOnClickListener(R.id.bill_content)
        }

    }

}
