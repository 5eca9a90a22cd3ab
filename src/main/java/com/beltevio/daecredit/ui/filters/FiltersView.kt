/*
 * Turns four tab-like menu labels into sort choices or an advanced filter and reports each one
 * through mOnFilterSelected. A click maps the label to a Menu and looks up the last chosen
 * position for it. After an optional delay, it opens either a list dialog or the advanced-filter
 * dialog. mSelectedCache is written when a dialog opens and read back in onSelected, so a chosen
 * position is always read against the menu that was opened.
 */
package com.beltevio.daecredit.ui.filters

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.support.annotation.ArrayRes
import android.support.v4.app.FragmentManager
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.eldanex.commons.utils.logd
import com.eldanex.commons.utils.showAsDialog
import com.beltevio.daecredit.R
import com.beltevio.model.source.interfaces.LPAdvancedFilter
import com.beltevio.model.source.interfaces.LPFilterSort
import com.beltevio.model.source.interfaces.Sort
import com.beltevio.model.source.interfaces.SortField
import com.beltevio.model.source.interfaces.SortField.INTEREST_RATE
import com.beltevio.model.source.interfaces.SortField.MONEY
import com.beltevio.model.source.interfaces.SortField.MORTGAGE
import com.beltevio.model.source.interfaces.SortField.PERIOD
import com.beltevio.model.source.interfaces.SortField.TERM

class FiltersView @JvmOverloads constructor(
  context: Context,
  attributeSet: AttributeSet? = null
) : FrameLayout(context, attributeSet) {

  /**
   * Must be set before any label is clicked, because showMenuDialog reads it and an unset lateinit
   * throws.
   */
  lateinit var mFragmentManager: FragmentManager

  /**
   * Gets the same mFilterParams instance after every sort choice, or the advanced filter itself.
   */
  var mOnFilterSelected: ((LPFilterSort) -> Unit)? = null

  var mOnViewClicked: (() -> Boolean)? = null

  /**
   * Shared and changed in place; it starts as money, ascending.
   */
  private val mFilterParams = LPFilterSort(Sort(SortField.MONEY, true))

  /**
   * Handed back to the advanced dialog so it reopens with the last choice; any list choice resets
   * it to null.
   */
  private var mPreAdvancedFilters: LPAdvancedFilter? = null

  /**
   * Menu of the last opened dialog, paired with the position chosen in it, or -1 when none was
   * chosen.
   */
  private var mSelectedCache: Pair<Menu, Int>? = null

  private val mOnSimpleFilterSelectedListener = object : FilterFragment.OnFilterSelectedListener {
    override fun onSelected(position: Int) {

      // Without a cached menu the position has no meaning, so the choice is dropped.
      val cache = mSelectedCache ?: return

      // For example, LIMIT with position 1 gives MONEY ascending and highlights label 0, while
      // INTELLI_REC with position 3 gives MORTGAGE ascending and highlights label 2.
      val (field, sortAsc, selectId) = when (cache.first) {

        Menu.LIMIT -> {
          findViewById<TextView>(R.id.menu_limit).isSelected = true
          Triple(MONEY, position == 1, 0)
        }

        Menu.DEADLINES -> {
          findViewById<TextView>(R.id.menu_deadline).isSelected = true
          Triple(PERIOD, position == 1, 1)
        }

        Menu.INTELLI_REC -> {
          findViewById<TextView>(R.id.menu_intelli_recommend).isSelected = true
          when (position) {
            0 -> Triple(INTEREST_RATE, false, 2)
            1 -> Triple(TERM, true, 2)
            2 -> Triple(MONEY, false, 2)
            3 -> Triple(MORTGAGE, true, 2)
            else -> Triple(MORTGAGE, false, 2)
          }
        }

        else -> throw RuntimeException("")
      }

      // Clears the highlight on the other three labels, the advanced one included.
      selected(selectId)

      logd(this@FiltersView, "selected position $position")

      // sort is nullable, so a default goes in first; otherwise the apply below would be skipped
      // and the choice lost.
      if (mFilterParams.sort == null) {
        mFilterParams.sort = Sort(MONEY, false)
      }

      mFilterParams.sort?.apply {
        this.field = field
        isAsc = sortAsc
      }

      mPreAdvancedFilters = null

      // Keeps the menu and stores the new position, so reopening the same menu preselects it.
      mSelectedCache = Pair(mSelectedCache?.first ?: Menu.DEFAULT, position)

      mOnFilterSelected?.invoke(mFilterParams)
    }
  }

  @SuppressLint("ResourceType")
  private val mOnClickListener = object : OnClickListener {
    override fun onClick(v: View) {
      val menu = when (v.id) {
        R.id.menu_limit -> Menu.LIMIT
        R.id.menu_deadline -> Menu.DEADLINES
        R.id.menu_intelli_recommend -> Menu.INTELLI_REC
        R.id.menu_advanced_filter -> Menu.ADVANCED_FILTER
        else -> throw IllegalArgumentException("Unknown view id")
      }
      // Reuses the cached position only when the same menu was the last one opened.
      val pair: Pair<FiltersView.Menu, Int> = pairFromCache(menu)
      // Opening waits 100 ms only when the host callback returns true; otherwise the dialog is
      // just posted.
      val delay = if (mOnViewClicked?.invoke() == true) 100L else 0L
      postDelayed({ showMenuDialog(pair) }, delay)
    }
  }

  private var mIsFake = false

  /**
   * Labels are indexed limit, deadline, recommend, advanced; an index outside 0..3 clears all of
   * them.
   */
  private fun selected(idIndex: Int) {
    arrayOf(
      findViewById<TextView>(R.id.menu_limit),
      findViewById<TextView>(R.id.menu_deadline),
      findViewById<TextView>(R.id.menu_intelli_recommend),
      findViewById<TextView>(R.id.menu_advanced_filter)
    ).forEachIndexed { index, textView ->
      textView.isSelected = idIndex == index
    }
  }

  /**
   * A null cache never matches, so the position is -1.
   */
  internal fun pairFromCache(menu: Menu): Pair<Menu, Int> =
    when (menu) {

      mSelectedCache?.first -> {
        Pair(menu, mSelectedCache?.second ?: -1)
      }
      else -> {
        Pair(menu, -1)
      }
    }

  internal fun showMenuDialog(pair: Pair<Menu, Int>) {
    // Recomputed rather than copied from pair, so switching menus resets the cached position to
    // -1.
    mSelectedCache = pairFromCache(pair.first)//cache it all ways
    logd(this, "cached pair $mSelectedCache")
    val fm = mFragmentManager
    val arrayResId = arrayResId(pair.first)
    // -1 marks the advanced menu, which has no string array.
    if (arrayResId != -1) {
      logd(this, "show menu dialog , fragment $fm")
      FilterFragment.show(
        arrayResId,
        pair.second,
        fm
      ).mOnItemSelectedListener = mOnSimpleFilterSelectedListener
    } else {
      // Applying remembers the filter, highlights label 3 and passes it on; mFilterParams stays
      // unchanged.
      AdvancedFilterFragment().apply {
        mPreviousAdvancedFilter = mPreAdvancedFilters
        mOnAdvancedFilterSelected = {
          mPreAdvancedFilters = it
          selected(3)
          mOnFilterSelected?.invoke(it)
        }
      }.showAsDialog(fm)
    }
  }

  @ArrayRes
  @SuppressLint("ResourceType")
  private fun arrayResId(menu: Menu): Int {
    return when (menu) {

      Menu.LIMIT -> R.array.filter_limit
      Menu.DEADLINES -> R.array.filter_deadline
      Menu.INTELLI_REC -> R.array.filter_intelli_recs
      else -> -1
    }
  }

  enum class Menu {
    LIMIT, DEADLINES, INTELLI_REC, ADVANCED_FILTER, DEFAULT
  }

  /**
   * Runs after the property initializers above, so mOnClickListener already exists and the mIsFake
   * value set here is not overwritten.
   */
  init {
    LayoutInflater.from(context)
      .inflate(R.layout.view_filter, this, true)
      .apply {
        // inflate with attachToRoot returns this view, so these settings apply to FiltersView
        // itself.
        setBackgroundColor(Color.WHITE)
        layoutParams = FrameLayout.LayoutParams(
          FrameLayout.LayoutParams.MATCH_PARENT,
          FrameLayout.LayoutParams.WRAP_CONTENT
        )
        findViewById<TextView>(R.id.menu_limit).setOnClickListener(mOnClickListener)
        findViewById<TextView>(R.id.menu_deadline).setOnClickListener(mOnClickListener)
        findViewById<TextView>(R.id.menu_intelli_recommend).setOnClickListener(mOnClickListener)
        findViewById<TextView>(R.id.menu_advanced_filter).setOnClickListener(mOnClickListener)
      }

    // Reads index 0 of the FiltersView styleable, false when absent; recycle runs even if reading
    // throws.
    context.obtainStyledAttributes(attributeSet, R.styleable.FiltersView)?.let {
      try {
        mIsFake = it.getBoolean(0, false)
      } finally {
        it.recycle()
      }
    }
  }
}
