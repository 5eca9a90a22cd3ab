/*
 * Shows a DialogFragment as a dialog or inside a container; a null manager does nothing.
 */
package com.eldanex.commons.utils

import android.support.annotation.IdRes
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentManager

fun DialogFragment.showAsDialog(fm: FragmentManager?) {
    if (fm == null) return
    // Skips adding a fragment that is already added, which would otherwise throw.
    if (!isAdded) {
        fm.beginTransaction().add(this, tag).commitAllowingStateLoss()
    }
}

fun DialogFragment.showEmbbed(fm: FragmentManager?, @IdRes containerResId: Int) {
    if (fm == null) return
    fm.beginTransaction().replace(containerResId, this, tag).commitAllowingStateLoss()
}
