package com.eldanex.commons.ui

import android.app.Dialog
import android.os.Bundle
import android.support.annotation.ArrayRes
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentManager
import android.support.v7.app.AlertDialog
import android.view.View
import android.widget.TextView
import com.eldanex.commons.utils.logd
import com.eldanex.commons.utils.showAsDialog

/**
 * Dialog listing the items with single choice; a pick calls the listener back and dismisses.
 */
class SingleSelectionFragment : DialogFragment() {

    private var mListener: OnSingleItemClickedListener? = null

    interface OnSingleItemClickedListener {
        fun onItemClicked(position: Int, item: String)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val items = arguments?.getStringArray(EXTRA_ITEMS) ?: arrayOf()
        return AlertDialog.Builder(requireContext())
                .setSingleChoiceItems(items, -1) { _, which ->
                    mListener?.onItemClicked(which, items[which])
                    dismissAllowingStateLoss()
                }
                .create()
    }

    companion object {
        private const val EXTRA_ITEMS = "single_selection_items"

        fun create(items: Array<String>, listener: OnSingleItemClickedListener): SingleSelectionFragment {
            return SingleSelectionFragment().apply {
                arguments = Bundle().apply { putStringArray(EXTRA_ITEMS, items) }
                mListener = listener
            }
        }
    }
}

fun View.showSelectionOnClick(fm: FragmentManager,
                               @ArrayRes arrayRes: Int,
                               itemClick: (position: Int, item: String) -> Unit = { _, _ -> }) {

  this.setOnClickListener {
    // The array is read again on every click rather than once when the listener is attached.
    val arrayContent = context.resources.getStringArray(arrayRes)
    SingleSelectionFragment.create(
        arrayContent,
        object : SingleSelectionFragment.OnSingleItemClickedListener {
          override fun onItemClicked(position: Int, item: String) {
            // This sets the receiver view's selected state, since the listener object has no
            // isSelected of its own.
            isSelected = true

            // Only TextView receivers show the chosen item; other views are only marked selected.
            if (this@showSelectionOnClick is TextView) this@showSelectionOnClick.text = item

            logd("position $position, item $item")
            itemClick(position, item)
          }
        }
    )
        .showAsDialog(fm)
  }

}
