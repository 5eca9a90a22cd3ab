/*
 * TextWatcher with empty before and on change callbacks, so implementers supply only
 * afterTextChanged.
 */
package com.eldanex.commons.utils

import android.text.TextWatcher

interface SimpleTextWatcher: TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }
}
