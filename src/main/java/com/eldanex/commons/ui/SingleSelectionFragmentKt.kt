package com.eldanex.commons.ui

import android.support.annotation.ArrayRes
import android.support.v4.app.FragmentManager
import android.view.View
import android.widget.TextView
import com.eldanex.commons.utils.logd
import com.eldanex.commons.utils.showAsDialog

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
