/*
 * Presents a form of user profile fields and sends the edited values to the score presenter.
 * onCreateView wires each selector field to a single-choice dialog whose chosen position becomes a
 * stored code on mToUpdateUser. It then fills the form from the cached user and asks the presenter
 * to fetch user info; showUserInfo fills the form from a user and makes that user the edit target.
 * Saving hands mToUpdateUser to the presenter, whose answers arrive in showUpdateInfoResult or
 * showError. onStart decides on each start whether the ad banner and the nickname row appear, and
 * onDestroy unsubscribes the presenter.
 */
package com.beltevio.daecredit.ui.improvescore

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView
import com.eldanex.commons.ui.SingleSelectionFragment
import com.eldanex.commons.utils.afterChanged
import com.eldanex.commons.utils.logd
import com.eldanex.commons.utils.onClick
import com.eldanex.commons.utils.showAsDialog
import com.eldanex.commons.utils.toastShort
import com.beltevio.daecredit.R
import com.beltevio.daecredit.base.BaseFragment
import com.beltevio.daecredit.di.di
import com.beltevio.daecredit.ui.ads.AdsBanner
import com.beltevio.model.exception.NoticeG
import com.beltevio.model.source.interfaces.AdsSource
import com.beltevio.model.source.interfaces.CarType
import com.beltevio.model.source.interfaces.Education
import com.beltevio.model.source.interfaces.ResidentType
import com.beltevio.model.vo.User

/**
 * Fragment to show and edit the current user's info.
 */

class UserInfoFragment : BaseFragment(), ImproveScoreView {
    /**
     * Age codes indexed by dialog position, so their order must match the age_ranges string array;
     * e.g. position 3 stores "after80", and showUserInfo maps a code back by the same index.
     */
    private val mAges = arrayOf("after50", "after60",
            "after70", "after80", "after90", "after00", "other")
    /**
     * Working-year codes indexed like mAges against the working_years array; position 2 stores
     * "3-5Year".
     */
    private val mWorkingYears = arrayOf("less1Year", "1-2Year",
            "3-5Year", "5-10Year", "more10Year")
    /**
     * Marital codes indexed against the data_marriage array; position 1 stores "unmarried".
     */
    private val mMaritalStatus = arrayOf("married", "unmarried", "divorced")
    private lateinit var mView: View
    /**
     * Built on first access with this fragment as the presenter's view; onCreateView is where that
     * first access happens.
     */
    override val mScorePresenter: ImproveScorePresenterIn by lazy {
        di(mContext).scorePresenter(this)
    }

    /**
     * Receives every edit and is what Save sends; each showUserInfo call replaces it with the user
     * it was given, so later edits are written onto that user.
     */
    private var mToUpdateUser: User = User()
    /**
     * Read once on first access and may be null, in which case restoreCurrentUserInfo shows
     * nothing.
     */
    private val mCachedUser: User? by lazy {
        di(mContext).mUserRepo.cachedUser()
    }
    /**
     * Only read in onStart, so it must be set before the fragment starts to change the nickname
     * row's visibility.
     */
    var mShowNickname: Boolean = false
    /**
     * Only read in onStart: true fetches ads into the banner, false hides it.
     */
    var mHasAd: Boolean = true

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mView = inflater.inflate(R.layout.fragment_user_info, container, false)
        // Dialogs are shown through the child manager so they belong to this fragment.
        val fragManager = childFragmentManager

        mView.findViewById<TextView>(R.id.data_age).apply {
            setOnClickListener {
                // On a pick the field is marked selected, shows the chosen label and stores mAges
                // at the same position; the age_ranges array must have no more entries than mAges.
                SingleSelectionFragment.create(context.resources.getStringArray(R.array.age_ranges), object : SingleSelectionFragment.OnSingleItemClickedListener {
                    override fun onItemClicked(position: Int, item: String) {
                        isSelected = true
                        if (this@apply is TextView) text = item
                        logd("position $position, item $item")
                        mToUpdateUser.age = mAges[position]
                    }
                }).showAsDialog(fragManager)
            }
        }
        mView.findViewById<TextView>(R.id.data_education).apply {
            setOnClickListener {
                SingleSelectionFragment.create(context.resources.getStringArray(R.array.highest_education), object : SingleSelectionFragment.OnSingleItemClickedListener {
                    override fun onItemClicked(position: Int, item: String) {
                        isSelected = true
                        if (this@apply is TextView) text = item
                        logd("position $position, item $item")
                        // Positions 0 to 3 map to Education values; any other position stores
                        // null, clearing the field.
                        val education = when (position) {
                            0 -> Education.HIGH_SCHOOL.education
                            1 -> Education.JUNIOR_COLLEGE.education
                            2 -> Education.COLLEGE.education
                            3 -> Education.MASTER.education
                            else -> null
                        }
                        mToUpdateUser.education = education
                    }
                }).showAsDialog(fragManager)
            }
        }
        mView.findViewById<TextView>(R.id.data_working_years).apply {
            setOnClickListener {
                SingleSelectionFragment.create(context.resources.getStringArray(R.array.working_years), object : SingleSelectionFragment.OnSingleItemClickedListener {
                    override fun onItemClicked(position: Int, item: String) {
                        isSelected = true
                        if (this@apply is TextView) text = item
                        logd("position $position, item $item")
                        // Stores the working-year code at the picked position, so working_years
                        // needs no more entries than mWorkingYears.
                        mToUpdateUser.workLife = mWorkingYears[position]
                    }
                }).showAsDialog(fragManager)
            }
        }
        mView.findViewById<TextView>(R.id.data_car_property).apply {
            setOnClickListener {
                SingleSelectionFragment.create(context.resources.getStringArray(R.array.car_property), object : SingleSelectionFragment.OnSingleItemClickedListener {
                    override fun onItemClicked(position: Int, item: String) {
                        isSelected = true
                        if (this@apply is TextView) text = item
                        logd("position $position, item $item")
                        // Positions 0 to 3 map to CarType values; any other position stores null.
                        val car = when (position) {
                            0 -> CarType.HAS_CAR.car
                            1 -> CarType.HAS_TRUCK.car
                            2 -> CarType.BUYING.car
                            3 -> CarType.NO_CAR.car
                            else -> null
                        }
                        mToUpdateUser.carStatus = car
                    }
                }).showAsDialog(fragManager)
            }
        }
        mView.findViewById<TextView>(R.id.data_real_estate).apply {
            setOnClickListener {
                SingleSelectionFragment.create(context.resources.getStringArray(R.array.real_estate), object : SingleSelectionFragment.OnSingleItemClickedListener {
                    override fun onItemClicked(position: Int, item: String) {
                        isSelected = true
                        if (this@apply is TextView) text = item
                        logd("position $position, item $item")
                        // Positions 0 to 3 map to ResidentType values; any other position stores
                        // null.
                        val resident = when (position) {
                            0 -> ResidentType.HOUSE_WITH_LOAN.resident
                            1 -> ResidentType.HOUSE_NO_LOAN.resident
                            2 -> ResidentType.RENT.resident
                            3 -> ResidentType.OTHER.resident
                            else -> null
                        }
                        mToUpdateUser.houseStatus = resident
                    }
                }).showAsDialog(fragManager)
            }
        }
        mView.findViewById<TextView>(R.id.data_marriage).apply {
            setOnClickListener {
                SingleSelectionFragment.create(context.resources.getStringArray(R.array.data_marriage), object : SingleSelectionFragment.OnSingleItemClickedListener {
                    override fun onItemClicked(position: Int, item: String) {
                        isSelected = true
                        if (this@apply is TextView) text = item
                        logd("position $position, item $item")
                        // Stores the marital code at the picked position, so data_marriage needs
                        // no more entries than mMaritalStatus.
                        mToUpdateUser.maritalStatus = mMaritalStatus[position]
                    }
                }).showAsDialog(fragManager)
            }
        }
        mView.findViewById<EditText>(R.id.data_monthly_income).afterChanged {
            // toIntOrNull yields null for empty, non-numeric or out-of-Int-range text: "5000"
            // stores 5000, while "" or "5k" store null.
            mToUpdateUser.monthlyIncome = it.toIntOrNull()
        }
        mView.findViewById<Button>(R.id.btn_save_data).onClick {
            // Sends the current edit object; the outcome is handled in showUpdateInfoResult or
            // showError.
            mScorePresenter.updateUserInfo(mToUpdateUser)
        }

        mView.findViewById<EditText>(R.id.data_nickname).apply {
            afterChanged { mToUpdateUser.nickname = it }
        }

        mView.findViewById<AdsBanner>(R.id.banner).apply {
            pageMargin = mContext.resources.getDimensionPixelSize(R.dimen.spacing_large)
        }
        // Cached values are put on screen before the fetch is started.
        restoreCurrentUserInfo()
        mScorePresenter.fetchUserInfo()
        return mView
    }

    /**
     * Maps each stored code back to its display label by index; a code that is null or not found
     * gives -1 and leaves that field's text and selection as they were.
     */
    override fun showUserInfo(user: User) {
        mToUpdateUser = user
        val resource = mContext.resources
        mView.findViewById<TextView>(R.id.data_age).apply {
            val i = mAges.indexOf(user.age)
            if (i != -1) {
                text = resource.getStringArray(R.array.age_ranges)[i]
                isSelected = true
            }
        }
        mView.findViewById<TextView>(R.id.data_education).apply {
            // The position in Education.values() is used as the label index, so the enum's
            // declaration order must match both highest_education and the when mapping in
            // onCreateView.
            val i = Education.values().indexOfFirst { it.education == user.education }
            if (i != -1) {
                text = resource.getStringArray(R.array.highest_education)[i]
                isSelected = true
            }
        }
        mView.findViewById<TextView>(R.id.data_working_years).apply {
            val i = mWorkingYears.indexOf(user.workLife)
            if (i != -1) {
                text = resource.getStringArray(R.array.working_years)[i]
                isSelected = true
            }
        }
        mView.findViewById<TextView>(R.id.data_car_property).apply {
            // Same rule as education: CarType declaration order must match car_property and the
            // click mapping.
            val i = CarType.values().indexOfFirst { it.car == user.carStatus }
            if (i != -1) {
                text = resource.getStringArray(R.array.car_property)[i]
                isSelected = true
            }
        }
        mView.findViewById<TextView>(R.id.data_real_estate).apply {
            // Same rule: ResidentType declaration order must match real_estate and the click
            // mapping.
            val i = ResidentType.values().indexOfFirst { it.resident == user.houseStatus }
            if (i != -1) {
                text = resource.getStringArray(R.array.real_estate)[i]
                isSelected = true
            }
        }
        mView.findViewById<TextView>(R.id.data_marriage).apply {
            val i = mMaritalStatus.indexOf(user.maritalStatus)
            if (i != -1) {
                text = resource.getStringArray(R.array.data_marriage)[i]
                isSelected = true
            }
        }
        // Only a positive income is written; null or 0 leaves the field's current text untouched.
        user.monthlyIncome?.takeIf { it > 0 }?.let {
            mView.findViewById<EditText>(R.id.data_monthly_income).setText(it.toString())
        }
        // A null nickname leaves the field untouched; an empty one clears it.
        user.nickname?.let {
            mView.findViewById<EditText>(R.id.data_nickname).setText(it)
        }
    }

    private fun restoreCurrentUserInfo() {
        mCachedUser?.let { showUserInfo(it) }
    }

    override fun onStart() {
        super.onStart()
        // Uses the nullable view here, so a missing view skips the banner step instead of
        // throwing.
        if (mHasAd) {
            view?.findViewById<AdsBanner>(R.id.banner)?.fetchAds(AdsSource.AdPage.SCORE)
        } else {
            view?.findViewById<AdsBanner>(R.id.banner)?.visibility = View.GONE
        }
        // The four nickname views are shown or hidden together, recomputed on every start from
        // mShowNickname.
        listOf<View>(mView.findViewById<TextView>(R.id.item_tag_nickname),
                mView.findViewById<EditText>(R.id.data_nickname),
                mView.findViewById<ImageButton>(R.id.btn_clear_nickname),
                mView.findViewById<View>(R.id.divider_nickname)
        ).forEach { it.visibility = if (mShowNickname) View.VISIBLE else View.GONE }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The presenter is released when the fragment itself is destroyed.
        mScorePresenter.onUnsubscribe()
    }

    override fun showUpdateInfoResult(done: Boolean) {
        // A false result does nothing; success shows a fixed toast and finishes the host activity,
        // closing this screen.
        if (done) {
            mContext.toastShort("更新信息成功")
            activity?.finish()
        }
    }

    override fun showError(error: NoticeG?) {
        // A null error passes a null message to the toast helper.
        mContext.toastShort(error?.errorMsg())
    }
}
