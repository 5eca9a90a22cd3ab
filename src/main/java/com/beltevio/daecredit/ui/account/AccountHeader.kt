/*
 * Fragment for the account header: user name, avatar, shortcuts to other account screens, and an
 * ad banner. Each onResume checks login state, turns the shortcuts on or off, and either shows a
 * logged-out placeholder or asks the presenter to fetch user info, which comes back through
 * showData. mView is set in onCreateView and read by every later method, so those methods must run
 * only after the view exists.
 */
package com.beltevio.daecredit.ui.account

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.eldanex.commons.utils.onClick
import com.beltevio.daecredit.R
import com.beltevio.daecredit.base.BaseFragment
import com.beltevio.daecredit.di.di
import com.beltevio.daecredit.ui.collectionmsgs.CollectionsMsgsActivity
import com.beltevio.daecredit.ui.creditbill.CreditBillsActivity
import com.beltevio.daecredit.ui.settings.SettingsActivity
import com.beltevio.daecredit.utils.isLoggedIn
import com.beltevio.daecredit.utils.load
import com.beltevio.daecredit.utils.GlideApp
import com.beltevio.model.exception.NoticeG
import com.beltevio.model.source.interfaces.AdsSource
import com.beltevio.model.vo.User

import de.hdodenhof.circleimageview.CircleImageView
import kotlinx.android.synthetic.main.fragment_account_header.view.*

class AccountHeader : BaseFragment(), AccountView {

    // Built lazily on first access, which happens in updateItemState only when the user is logged
    // in; the presenter gets this fragment as its view.
    override val mPresenter: AccountPresenterIn by lazy { di(mContext).accountPresenter(this) }
    // Assigned in onCreateView; showData, updateItemState, showUnloginState and the ad callback
    // would throw if they ran before that.
    private lateinit var mView: View

    override fun setProgressIndicator(active: Boolean) {
    }

    // Called back with the result of fetchUserInfo; a null nickname falls back to a fixed name,
    // and a null avatar keeps whatever image is already shown.
    override fun showData(data: User) {
        mView.findViewById<TextView>(R.id.user_name).text = data.nickname ?: "鹅仔"

        if (data.avatar != null) {
            mView.findViewById<CircleImageView>(R.id.avatar).load(this, data.avatar!!)
        }
        // Clears the right arrow that the logged-out state puts beside the name.
        mView.findViewById<TextView>(R.id.user_name).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_account_header, container, false)
        mView = view
        view.personal_info.onClick {
            mContext.startActivity(Intent(mContext, UserInfoActivity::class.java))
        }
        view.collections_and_msgs.onClick {
            mContext.startActivity(Intent(mContext, CollectionsMsgsActivity::class.java))
        }
        view.my_loans.onClick {
            mContext.startActivity(Intent(mContext, CreditBillsActivity::class.java))
        }
        view.credit_score.onClick {

        }

        // Tapping the name only opens the login view while logged out; once logged in, taps do
        // nothing.
        view.user_name.onClick {
            if (!mContext.isLoggedIn()) {
                showLoginView()
            }
        }

        view.settings.onClick {
            mContext.startActivity(Intent(mContext, SettingsActivity::class.java))
        }

        // The callback is set before fetchAds; an empty ad list hides the whole ad container
        // rather than leaving an empty banner.
        view.ads_banner.mAdsLoaded = {
            mView.ad_container.visibility = if (it.isEmpty()) View.GONE else View.VISIBLE
        }
        view.ads_banner.fetchAds(AdsSource.AdPage.ACCOUNT)
        return view
    }

    override fun onResume() {
        super.onResume()
        // Login state is checked again on every resume, so coming back from another screen
        // refreshes the header.
        updateItemState()
    }

    private fun updateItemState() {
        val logged = mContext.isLoggedIn()

        // The four shortcuts are marked selected and clickable only while logged in; otherwise
        // their clicks are turned off.
        val itemList = arrayOf<TextView>(mView.personal_info, mView.collections_and_msgs, mView.my_loans, mView.credit_score)
        for (view in itemList) {
            view.isSelected = logged
            view.isClickable = logged
        }

        if (!logged) {
            showUnloginState()
        }
        // The arrow appears only when logged out, marking the name as the login entry.
        mView.findViewById<TextView>(R.id.user_name).setCompoundDrawablesWithIntrinsicBounds(0, 0, if (logged) 0 else R.drawable.ic_arrow_right_black, 0)

        if (logged) {
            // The result arrives later through showData, not here.
            mPresenter.fetchUserInfo()
        }

    }

    private fun showUnloginState() {
        mView.findViewById<TextView>(R.id.user_name).text = mContext.getString(R.string.account_btn_login)
        GlideApp.with(this).load(R.drawable.ic_placeholder_avatar_medium).into(mView.findViewById<CircleImageView>(R.id.avatar))
        mView.findViewById<TextView>(R.id.user_name).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_right_black, 0)
    }

    override fun showError(error: NoticeG?) {
    }

}
