/*
 * Shows the entries of a string-array resource as a single-choice list in a dialog near the top of
 * the screen, highlighting the given row, and reports a different pick through a listener. The
 * companion show method stores the array id and selected index in the fragment arguments. onCreate
 * reads them back, and onCreateView builds the adapter from them. Tapping a row, the dim view or
 * the root view dismisses the dialog.
 */
package com.beltevio.daecredit.ui.filters

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.support.annotation.ArrayRes
import android.support.annotation.LayoutRes
import android.support.v4.app.FragmentManager
import android.support.v4.content.ContextCompat
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.CheckedTextView
import android.widget.ListView

import com.eldanex.commons.util.DensityUtil
import com.eldanex.commons.utils.logd
import com.eldanex.commons.utils.onClick
import com.eldanex.commons.utils.showAsDialog
import com.beltevio.daecredit.R
import com.beltevio.daecredit.base.BaseDialogFragment
import kotlinx.android.synthetic.main.fragment_filter.view.*

class FilterFragment : BaseDialogFragment() {

    // Stays -1 only when the fragment has no arguments bundle at all.
    private var mFilterArrayRes = -1
    private var mSelectedPosition = -1

    private lateinit var mView : View
    private lateinit var mAdapter : ArrayAdapter<String>

    // Assigned by the caller after show; when it is null, a tap still closes the dialog without
    // reporting anything.
    var mOnItemSelectedListener : OnFilterSelectedListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        mFilterArrayRes = arguments?.getInt(EXTRA_FILTER_ARRAY_RES) ?: -1
        mSelectedPosition = arguments?.getInt(EXTRA_SELECTED_POSITION) ?: -1
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mView = inflater.inflate(R.layout.fragment_filter, container, false)

        // The id read in onCreate must name a real string array, because it is resolved here.
        val list = resources.getStringArray(mFilterArrayRes)
        mAdapter = FiltersAdapter(mContext, R.layout.list_item_simple_single_choice_1, list, mSelectedPosition)

        logd("select position $mSelectedPosition")
        mView.filter_items.adapter = mAdapter
        mView.filter_items.setSelection(mSelectedPosition)
        mView.filter_items.choiceMode = ListView.CHOICE_MODE_SINGLE
        mView.filter_items.onItemClickListener = object : AdapterView.OnItemClickListener{
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // Tapping the row that was passed in, e.g. position 2 when 2 was given, closes the
                // dialog without calling the listener.
                if (mSelectedPosition != position) {
                    mOnItemSelectedListener?.onSelected(position)
                }
                // dismissAllowingStateLoss lets the close go through even after the host's state
                // has been saved.
                dismissAllowingStateLoss()
            }
        }

        mView.dim_view.onClick { dismissAllowingStateLoss() }
        mView.onClick { dismissAllowingStateLoss() }

        return mView
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.setCanceledOnTouchOutside(true)
        dialog.setCancelable(true)
        // Top gravity with a y offset of 104dp converted to pixels places the dialog below the top
        // edge instead of centering it. Dim amount 0 turns off the window's own dimming.
        dialog.window.setGravity(Gravity.TOP)
        dialog.window.setDimAmount(0f)
        val windowParams = dialog.window.attributes
        windowParams.y = DensityUtil.dip2px(mContext, 104f)
        dialog.window.attributes = windowParams

        return dialog
    }


    class FiltersAdapter(context: Context, @LayoutRes val res: Int, strings: Array<String>, val selectedPosition: Int)
        : ArrayAdapter<String>(context, res, strings){
        private val mCheckedColor = ContextCompat.getColor(context, R.color.color_primary)
        private val mNormalColor = ContextCompat.getColor(context, R.color.black_secondary)

        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            // Reuses the recycled row when given, else inflates the layout passed as res, which
            // must hold a CheckedTextView with id text_view.
            val view = convertView ?: LayoutInflater.from(context).inflate(res, parent, false)!!
            val item = getItem(position)
            val checkedTextView = view.findViewById(R.id.text_view) as CheckedTextView
            // The highlight comes from the position passed to the constructor, not from later
            // clicks. The text takes the primary color when the row is checked or selected, and
            // the secondary black otherwise.
            checkedTextView.isSelected = position == selectedPosition
            checkedTextView.text = item
            checkedTextView.setTextColor(if (checkedTextView.isChecked || checkedTextView.isSelected) mCheckedColor else mNormalColor)
            return view
        }
    }

    interface OnFilterSelectedListener{
        fun onSelected(position: Int)
    }

    companion object {
        private const val EXTRA_FILTER_ARRAY_RES = "extra_filter_array_res"
        private const val EXTRA_SELECTED_POSITION = "extra_selected_position"

        /**
         * Creates the fragment, puts both values in its arguments and shows it at once, so
         * onCreate can read them. fm is force-unwrapped, so a null manager throws.
         */
        fun show(@ArrayRes arrayRes: Int, selectedPosition: Int, fm : FragmentManager?): FilterFragment
                = FilterFragment().apply {
            arguments = Bundle().apply {
                putInt(EXTRA_FILTER_ARRAY_RES, arrayRes)
                putInt(EXTRA_SELECTED_POSITION, selectedPosition)
            }
            showAsDialog(fm!!)
        }
    }

    // Style id returned to the base class for this dialog.
    override val mDialogStyle: Int get() {
        return R.style.Theme_App_Dialog_WidthFillParent
    }

}
