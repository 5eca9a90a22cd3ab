/*
 * Hosts a toolbar-with-tabs layout whose look is configured from XML attributes when the fragment
 * is declared in a layout. onInflate reads those attributes into the private fields, and
 * onCreateView later applies them to the inflated view, so values set after the view exists are
 * not reapplied. mView and mToolbar are lateinit, so setTitle, addViewToBottom and
 * setupWithViewPager may only be called once onCreateView has run. Menu clicks are forwarded to
 * mMenuClickedListener, which is read at click time and can therefore be assigned at any point.
 */
package com.eldanex.commons.ui.toolbar

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.support.design.widget.AppBarLayout
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.view.ViewCompat
import android.support.v4.view.ViewPager
import android.support.v7.widget.Toolbar
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.eldanex.commons.R
import com.eldanex.commons.util.CompatUtil
import com.eldanex.commons.util.NoticeUtil
import com.eldanex.commons.utils.createShadow

class ToolbarFragment : Fragment() {
    private var mContext: Context? = null
    private var mTitle: String? = null

    private var mTitleColor: ColorStateList? = null
    private var mToolbarBackground: Drawable? = null

    private var mNavigationIcon: Drawable? = null

    private var mHomeAsUp: Boolean = false

    /**
     * A value of -1 means no menu resource was given; onCreateView only inflates a menu when this
     * is above zero.
     */
    private var mToolbarMenuRes: Int = -1

    /**
     * Pixel value from the tf_elevation dimension, or -1 when absent; for example 4dp on a
     * density-2 screen arrives here as 8 and reaches createShadow as 8f.
     */
    private var mElevation = -1

    var mMenuClickedListener: Toolbar.OnMenuItemClickListener? = null

    private var mShowTabLayout = false

    private var mTabLayoutBg: Drawable? = null

    lateinit var mToolbar: Toolbar
        private set

    lateinit var mView: View
        private set

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        mContext = context
    }

    /**
     * The framework calls this only when the fragment is declared in an XML layout, so a fragment
     * created in code keeps all the defaults above.
     */
    override fun onInflate(context: Context?, attrs: AttributeSet?, savedInstanceState: Bundle?) {
        super.onInflate(context, attrs, savedInstanceState)

        val array = context?.obtainStyledAttributes(attrs, R.styleable.ToolbarFragment)
        if (array != null) {
            try {
                mHomeAsUp = array.getBoolean(R.styleable.ToolbarFragment_tf_home_as_up, false)
                mTitle = array.getString(R.styleable.ToolbarFragment_tf_title)
                mTitleColor = array.getColorStateList(R.styleable.ToolbarFragment_tf_title_color)
                mToolbarBackground = array.getDrawable(R.styleable.ToolbarFragment_tf_toolbar_background)
                mNavigationIcon = array.getDrawable(R.styleable.ToolbarFragment_tf_navigation_icon)
                mToolbarMenuRes = array.getResourceId(R.styleable.ToolbarFragment_tf_toolbar_menu, -1)
                mElevation = array.getDimensionPixelSize(R.styleable.ToolbarFragment_tf_elevation, -1)
                mShowTabLayout = array.getBoolean(R.styleable.ToolbarFragment_tf_showTabLayout, false)
                mTabLayoutBg = array.getDrawable(R.styleable.ToolbarFragment_tf_tabLayoutBg)
            } finally {
                // Recycling in finally returns the TypedArray even if reading an attribute throws.
                array.recycle()
            }
        }
    }

    @SuppressLint("NewApi")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mView = inflater.inflate(R.layout.fragment_toolbar, container, false)

        // Elevation is skipped when the attribute was absent (-1), when the API level is below
        // Lollipop, or when the layout root is not an AppBarLayout.
        if (CompatUtil.IS_ANDROID_L_LATER && mElevation >= 0) {
            if (mView is AppBarLayout) {
                (mView as AppBarLayout).createShadow(mElevation.toFloat())
            }
        }

        setTitle(mTitle)

        if (mTitleColor != null) {
            mView.findViewById<TextView>(R.id.toolbar_title).setTextColor(mTitleColor)
        }

        if (mToolbarBackground != null) {
            ViewCompat.setBackground(mView.findViewById(R.id.toolbar), mToolbarBackground)
        }

        // Assigned after the background is set, but it refers to the same Toolbar the earlier
        // lookups used.
        mToolbar = mView.findViewById(R.id.toolbar)
        mView.findViewById<Toolbar>(R.id.toolbar).navigationIcon = mNavigationIcon
        mView.findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            // With tf_home_as_up the navigation button closes the host activity; otherwise it only
            // shows a toast.
            if (mHomeAsUp) {
                activity?.finish()
            } else {
                NoticeUtil.toastShort(mContext!!, "ToolbarFragment navigation click event unhandled")
            }
        }

        if (mToolbarMenuRes > 0) {
            mView.findViewById<Toolbar>(R.id.toolbar).inflateMenu(mToolbarMenuRes)
            // Returning false when no listener is set tells the toolbar the click was not
            // consumed.
            mView.findViewById<Toolbar>(R.id.toolbar).setOnMenuItemClickListener { menuItem ->
                mMenuClickedListener?.onMenuItemClick(menuItem) ?: false
            }
        }

        // The tab row is hidden by default and shown only when tf_showTabLayout is true.
        mView.findViewById<TabLayout>(R.id.tf_tablayout).visibility = if (!mShowTabLayout) View.GONE else View.VISIBLE

        if (mTabLayoutBg != null) {
            mView.findViewById<TabLayout>(R.id.tf_tablayout).background = mTabLayoutBg
        }

        return mView
    }

    /**
     * Reads mView, so calling this before onCreateView throws
     * UninitializedPropertyAccessException.
     */
    fun setTitle(title: String?) {
        val tvTitle = mView.findViewById<TextView>(R.id.toolbar_title)
        tvTitle.text = title
    }

    fun addViewToBottom(view: View) {
        if (mView is AppBarLayout) {
            // The index check keeps the same view from being added twice; addView appends it after
            // the existing children, below the toolbar.
            if ((mView as AppBarLayout).indexOfChild(view) == -1) {
                (mView as AppBarLayout).addView(view)
            }
        }
    }

    /**
     * Binds the tab row to the pager's adapter; the row stays hidden unless tf_showTabLayout was
     * set.
     */
    fun setupWithViewPager(viewPager: ViewPager) {
        mView.findViewById<TabLayout>(R.id.tf_tablayout).setupWithViewPager(viewPager)
    }
}
