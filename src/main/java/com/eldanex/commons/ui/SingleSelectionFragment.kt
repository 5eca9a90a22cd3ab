package com.eldanex.commons.ui

import android.app.Dialog
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v7.app.AlertDialog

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
