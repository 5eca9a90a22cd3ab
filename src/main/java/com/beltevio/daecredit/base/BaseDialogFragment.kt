/*
 * Dialog fragment base that drops the title bar and applies the style a subclass gives in
 * mDialogStyle.
 */
package com.beltevio.daecredit.base

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.Window

/**
 * @Description BaseDialogFragment
 */
abstract class BaseDialogFragment : DialogFragment() {

    lateinit var mContext: Context
        private set

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        mContext = context!!
        // setStyle has to run before the dialog is created, so it is called on attach, and
        // mDialogStyle is read at this point.
        setStyle(DialogFragment.STYLE_NO_TITLE, mDialogStyle)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        return dialog
    }

    abstract val mDialogStyle: Int

}
