/*
 * ProgressView is a ProgressBar subclass that adds no behaviour, and its overloaded constructors
 * allow use from XML.
 */
package com.beltevio.daecredit.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.ProgressBar

class ProgressView @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0) : ProgressBar(context, attributeSet, defStyleAttr)
