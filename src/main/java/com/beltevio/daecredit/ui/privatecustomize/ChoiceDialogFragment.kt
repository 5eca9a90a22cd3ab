package com.beltevio.daecredit.ui.privatecustomize

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v7.app.AlertDialog
import com.eldanex.commons.utils.showAsDialog

/**
 * Lists a row's options; a pick stores its text in choiceArrayId, then calls the listener with the
 * dialog and the position.
 */
class ChoiceDialogFragment : DialogFragment() {

    private var mOptions: Array<String> = emptyArray()
    private var mListener: ((DialogInterface, Int) -> Unit)? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return AlertDialog.Builder(requireContext())
                .setItems(mOptions) { dialog, which ->
                    choiceArrayId = mOptions[which]
                    mListener?.invoke(dialog, which)
                }
                .create()
    }

    companion object {
        /**
         * The text of the option picked last, which the callers write into their row.
         */
        var choiceArrayId: CharSequence = ""

        fun showChoiceDialog(fm: FragmentManager, arrayId: Int, fragment: Fragment, listener: (DialogInterface, Int) -> Unit) {
            ChoiceDialogFragment().apply {
                mOptions = fragment.resources.getStringArray(arrayId)
                mListener = listener
            }.showAsDialog(fm)
        }
    }
}
