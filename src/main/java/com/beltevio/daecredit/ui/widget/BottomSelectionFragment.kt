/*
 * Shows a dialog pinned to the bottom of the screen that lists strings, highlights one of them and
 * reports a tapped row to a callback. create stores the items, selected index and title in the
 * arguments bundle and keeps the callback in a field. onCreate reads the bundle back, onCreateView
 * fills the list through ItemsAdapter, and onCreateDialog sizes and places the window. Tapping a
 * row passes its index and text to the callback, then dismisses the dialog. The callback lives
 * only in the field and not in the bundle, so a fragment the system recreates has no callback, and
 * taps on it only dismiss.
 */
package com.beltevio.daecredit.ui.widget

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.support.annotation.LayoutRes
import android.support.v4.app.DialogFragment
import android.support.v4.content.ContextCompat
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.TextView

import com.eldanex.commons.util.DensityUtil
import com.beltevio.daecredit.R

class BottomSelectionFragment : DialogFragment() {

    private lateinit var mView: View
    private lateinit var mContext: Context
    private var mArrays: Array<String>? = null
    private var mItemClickedListener: ((Int, String) -> Unit)? = null

    /**
     * A value of -1 highlights no row, because list positions start at 0.
     */
    private var mSelectedPosition = -1
    private var mTitle = ""

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // The context is kept for the adapter and for sizing the window in onCreateDialog; the
        // non-null assertion throws if the framework passes null.
        mContext = context!!
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Theme_App_Dialog_WidthFillParent_BottomIn)
        mArrays = arguments?.getStringArray(EXTRA_ITEMS)
        // When arguments are missing, the index falls back to -1, so no row is coloured as
        // selected.
        mSelectedPosition = arguments?.getInt(EXTRA_SELECTED_POSITION, -1) ?: -1
        mTitle = arguments?.getString(EXTRA_TITLE, "") ?: ""
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        mView = inflater.inflate(R.layout.fragment_bottom_selection, container, false)

        mView.findViewById<TextView>(R.id.title).text = mTitle

        // An absent array becomes an empty list rather than leaving the list without an adapter.
        // The label is needed because the adapter's own mSelectedPosition shadows the fragment's
        // field inside apply.
        ItemsAdapter(mContext, R.layout.list_item_simple_1, mArrays ?: emptyArray())
                .apply { mSelectedPosition = this@BottomSelectionFragment.mSelectedPosition }
                .run { mView.findViewById<ListView>(R.id.single_items).adapter = this }

        mView.findViewById<ListView>(R.id.single_items).setOnItemClickListener { _, _, position, _ ->
            mArrays?.let { mItemClickedListener?.invoke(position, it[position]) }
            dismissAllowingStateLoss()
        }
        return mView
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.setCanceledOnTouchOutside(true)
        dialog.setCancelable(true)
        // The window fills the full width and 60% of the display height; for example, a height of
        // 1920 gives 1152 after toInt truncates.
        dialog.window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                (DensityUtil.getDisplayHeight(mContext) * 0.60f).toInt())
        dialog.window.setGravity(Gravity.BOTTOM)
        return dialog
    }

    companion object {
        private const val EXTRA_ITEMS = "single_selected_items"
        private const val EXTRA_SELECTED_POSITION = "selected_position"
        private const val EXTRA_TITLE = "selected_title"

        fun create(items: Array<String>, selectedPosition: Int, title: String,
                   clickListener: ((Int, String) -> Unit)): BottomSelectionFragment {
            val fragment = BottomSelectionFragment()
            fragment.mItemClickedListener = clickListener
            val arguments = Bundle()
            arguments.putStringArray(EXTRA_ITEMS, items)
            arguments.putInt(EXTRA_SELECTED_POSITION, selectedPosition)
            arguments.putString(EXTRA_TITLE, title)
            fragment.arguments = arguments
            return fragment
        }
    }

    private class ItemsAdapter(context: Context, @LayoutRes val res: Int, strings: Array<String>)
        : ArrayAdapter<String>(context, res, strings) {

        private val mSelectedColor =  ContextCompat.getColor(context, R.color.color_primary)
        private val mDefaultColor =  ContextCompat.getColor(context, R.color.black_secondary)

        var mSelectedPosition = -1

        /**
         * The list reuses convertView for recycled rows, so the colour is set on every call;
         * otherwise a reused row could keep the highlight colour.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View =
                (convertView ?: LayoutInflater.from(context).inflate(res, parent, false))
                        .apply {
                            val item = getItem(position)
                            val textView = findViewById<TextView>(R.id.item_text1)
                            textView.text = item
                            val color = if (position == mSelectedPosition) mSelectedColor else mDefaultColor
                            textView.setTextColor(color)
                        }
    }
}
