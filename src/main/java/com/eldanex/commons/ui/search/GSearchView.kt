/*
 * A support-library fragment that shows a search bar made of a toolbar, an input box and a go
 * button, styled by XML attributes. onInflate copies the attribute values into fields, and
 * onCreateView applies them to the inflated layout. Text in the input box is stored in mKeyword
 * and handed to mOnSearchGoListener when the go button is clicked. If the fragment is not inflated
 * from XML, onInflate does not run and the fields keep their declared defaults. setKeyword depends
 * on mView, so it must be called after onCreateView.
 */
package com.eldanex.commons.ui.search

import android.content.Context
import android.content.res.ColorStateList
import android.content.res.TypedArray
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.view.ViewCompat
import android.support.v7.widget.Toolbar
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import com.eldanex.commons.R
import com.eldanex.commons.util.ActivityUtil
import com.eldanex.commons.util.DensityUtil
import com.eldanex.commons.utils.afterChanged
import com.eldanex.commons.utils.onClick

class GSearchView : Fragment() {
    private var mContext: Context? = null
    var mOnSearchGoListener: ((keyword: String) -> Unit)? = null
    var mOnFakeViewClickedLister: OnFakeViewClickedLister? = null
    private lateinit var mView: View

    private var mInputBgDrawable: Drawable? = null
    private var mSearchHint: String? = null
    private var mFakeSearch = false
    private var mHomeAsUp = false
    private var mNavigationIcon: Drawable? = null
    private var mGoButtonColor: ColorStateList? = null
    private var mButtonText: String? = null
    private var mSearchViewBg: Drawable? = null
    private var mSearchIcon: Drawable? = null

    /**
     * Starts empty, so clicking the go button before any input passes "" to the listener.
     */
    private var mKeyword: String = ""

    interface OnFakeViewClickedLister {
        fun onFakeViewClicked()
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        mContext = context
    }

    override fun onInflate(context: Context?, attrs: AttributeSet?, savedInstanceState: Bundle?) {
        super.onInflate(context, attrs, savedInstanceState)
        // A null context leaves arr null, so every styling field keeps its default.
        var arr: TypedArray? = context?.obtainStyledAttributes(attrs, R.styleable.GSearchView)
        try {
            arr?.apply {
                mFakeSearch = getBoolean(R.styleable.GSearchView_gs_fake, false)
                mSearchHint = getString(R.styleable.GSearchView_gs_hint)
                mInputBgDrawable = getDrawable(R.styleable.GSearchView_gs_input_bg)
                // When the attribute is absent, this defaults to true, unlike the field's own
                // default of false.
                mHomeAsUp = getBoolean(R.styleable.GSearchView_gs_home_as_up, true)
                mNavigationIcon = getDrawable(R.styleable.GSearchView_gs_navigation_icon)
                mGoButtonColor = getColorStateList(R.styleable.GSearchView_gs_button_textColor)
                mButtonText = getString(R.styleable.GSearchView_gs_button_text)

                mSearchViewBg = getDrawable(R.styleable.GSearchView_gs_background)
                mSearchIcon = getDrawable(R.styleable.GSearchView_gs_search_icon)
            }
        } finally {
            // The recycle call sits in finally, so the TypedArray is returned to the pool even if
            // reading an attribute throws.
            arr?.recycle()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mView = inflater.inflate(R.layout.view_gsearch, container, false)
        mView.apply {
            findViewById<EditText>(R.id.gsearch_input_box)
                    .hint = mSearchHint
            // Each value from this callback replaces mKeyword, which goSearch later reads.
            findViewById<EditText>(R.id.gsearch_input_box).afterChanged { mKeyword = it }

            if (mSearchIcon != null)
                findViewById<EditText>(R.id.gsearch_input_box)
                        .setCompoundDrawablesWithIntrinsicBounds(mSearchIcon, null, null, null)
            if (mInputBgDrawable != null)
                ViewCompat.setBackground(findViewById<EditText>(R.id.gsearch_input_box), mInputBgDrawable)
            // With home-as-up on, the navigation click finishes the activity resolved from
            // mContext, which onAttach sets before onCreateView runs. With it off, the navigation
            // icon is removed.
            if (mHomeAsUp) {
                findViewById<Toolbar>(R.id.gsearch_toolbar)
                        .setNavigationOnClickListener {
                            val act = ActivityUtil.getAppCompActivity(mContext!!)
                            act?.finish()
                        }
                if (mNavigationIcon != null)
                    findViewById<Toolbar>(R.id.gsearch_toolbar)
                            .navigationIcon = mNavigationIcon

            } else
                findViewById<Toolbar>(R.id.gsearch_toolbar)
                        .navigationIcon = null

            // Fake mode adds 8dp of left padding to the toolbar, converted to pixels for the
            // current density.
            if (mFakeSearch)
                findViewById<Toolbar>(R.id.gsearch_toolbar)
                        .setPadding(DensityUtil.dip2px(mContext!!, 8f), 0, 0, 0)

            if (mGoButtonColor != null)
                findViewById<Button>(R.id.gsearch_btn_go)
                        .setTextColor(mGoButtonColor)

            findViewById<Button>(R.id.gsearch_btn_go)
                    .onClick { goSearch() }

            // A null or empty button text keeps the label defined in the layout.
            if (!mButtonText.isNullOrEmpty())
                findViewById<Button>(R.id.gsearch_btn_go)
                        .text = mButtonText

            if (mSearchViewBg != null)
                ViewCompat.setBackground(findViewById<Toolbar>(R.id.gsearch_toolbar), mSearchViewBg)

        }
        return mView
    }

    /**
     * Sends the latest stored keyword to the listener, or does nothing when no listener is set.
     */
    private fun goSearch() {
        mOnSearchGoListener?.invoke(mKeyword)
    }

    /**
     * Null or empty keywords are ignored, so this cannot clear the box. Calling it before
     * onCreateView fails because mView is lateinit.
     */
    fun setKeyword(keyword: String?) {
        if (!keyword.isNullOrEmpty())
            mView.findViewById<EditText>(R.id.gsearch_input_box).setText(keyword)
    }
}
