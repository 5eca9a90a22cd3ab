/*
 * State pager adapter that remembers each page fragment from the moment the pager instantiates it
 * until it is destroyed. Callers can therefore reach live pages by position.
 */
package com.beltevio.daecredit.base

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter
import android.util.SparseArray
import android.view.ViewGroup

/**
 * @Description BasePagerAdapter
 */
abstract class BasePagerAdapter<T : Fragment>(fm: FragmentManager?) : FragmentStatePagerAdapter(fm) {

    private val mFragments = SparseArray<T>()

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val frag = super.instantiateItem(container, position) as T
        mFragments.put(position, frag)
        return frag
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        mFragments.remove(position)
        super.destroyItem(container, position, `object`)
    }

    /**
     * Returns null for pages that are not yet created or are already destroyed, for example pages
     * beyond the pager's offscreen limit.
     */
    fun getRegisteredFragment(position: Int): T? {
        return mFragments.get(position)
    }
}
