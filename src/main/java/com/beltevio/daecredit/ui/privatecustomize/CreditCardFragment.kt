/*
 * Credit-card form for the customize flow. A property-change listener on mCustomize shows or hides
 * follow-up questions as answers change, then rechecks whether the apply button should appear.
 * onCreateView adds two single-choice dialogs that write tagFavor and consumeFavor. The visibility
 * predicates hide questions that play no part in this flow.
 */
package com.beltevio.daecredit.ui.privatecustomize

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.eldanex.commons.ui.SingleSelectionFragment
import com.eldanex.commons.utils.logd
import com.eldanex.commons.utils.showAsDialog
import com.beltevio.daecredit.R
import com.beltevio.model.source.interfaces.ConsumeFavor
import com.beltevio.model.source.interfaces.Customize
import com.beltevio.model.source.interfaces.CustomizeType
import com.beltevio.model.source.interfaces.TagFavor
import java.beans.PropertyChangeListener

class CreditCardFragment : CreditLoanFragment() {

    /**
     * Declared above the init block, so it is already assigned when init attaches the listener,
     * because initializers and init blocks run in source order.
     */
    override val mCustomize: Customize = Customize(CustomizeType.CREDIT_CARD)

    init {
        // Only the three listed property names change follow-up views. Every other change skips
        // the when but still reaches the apply-button check.
        mCustomize.mOnPropertyChangeListener = PropertyChangeListener {
            logd(this@CreditCardFragment, "property ${it.propertyName}, old ${it.oldValue}, new ${it.newValue}")
            when (it.propertyName) {
                "hasSecurity" -> showViewBasedOnHasSecurity(it.newValue as Boolean)
                "hasHouseFund" -> showViewBasedOnHasFund(it.newValue as Boolean)
                "hasCreditCard" -> showViewBasedOnHasCreditCard(it.newValue as Boolean)
            }
            changeApplyBtnVisibilityOnPropertyChange()
        }
    }

    /**
     * When the fund answer changes, the social security question is shown only if there is no
     * fund, and the credit card question is hidden.
     */
    override fun showViewBasedOnHasFund(hasFund: Boolean) {
        hasSocialSecurityView(!hasFund)
        hasCreditCardView(false)
    }

    /**
     * The credit card question is shown only when social insurance is answered no.
     */
    override fun showViewBasedOnHasSecurity(hasSocialInsurance: Boolean) {
        hasCreditCardView(!hasSocialInsurance)
    }

    /**
     * The limit row follows the answer. Education is requested with true, and isEducationVisible
     * then decides whether it actually shows.
     */
    override fun showViewBasedOnHasCreditCard(hasCreditCard: Boolean) {
        creditCardLimitView(hasCreditCard)
        educationView(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The click handlers are wired only if the base class returns a root view.
        return super.onCreateView(inflater, container, savedInstanceState)?.apply {
            val fm = childFragmentManager
            findViewById<TextView>(R.id.data_card_requirement).apply {
                setOnClickListener {
                    val items = context.resources.getStringArray(R.array.card_requirement)
                    val selectionFragment: SingleSelectionFragment = SingleSelectionFragment.create(
                            items,
                            object : SingleSelectionFragment.OnSingleItemClickedListener {
                                override fun onItemClicked(position: Int, item: String) {
                                    // isSelected and text resolve to the enclosing TextView,
                                    // because the anonymous listener has no members with these
                                    // names.
                                    isSelected = true
                                    text = item
                                    logd("position $position, item $item")
                                    // Positions follow the order of the card_requirement string
                                    // array. Any index above 5 gives null, which keeps the apply
                                    // button hidden.
                                    mCustomize.tagFavor = when (position) {
                                        0 -> TagFavor.BIG_QUOTA
                                        1 -> TagFavor.HIGH_PASS
                                        2 -> TagFavor.FAST_PASS
                                        3 -> TagFavor.FIRST_GIFT
                                        4 -> TagFavor.PLATINUM
                                        5 -> TagFavor.DISCOUNT_BY_STAGE
                                        else -> null
                                    }
                                }
                            }
                    )
                    // The dialog uses childFragmentManager, captured above as fm.
                    selectionFragment.showAsDialog(fm)
                }
            }
            findViewById<TextView>(R.id.data_consuming_preference).apply {
                setOnClickListener {
                    val items = context.resources.getStringArray(R.array.consuming_preference)
                    val selectionFragment: SingleSelectionFragment = SingleSelectionFragment.create(
                            items,
                            object : SingleSelectionFragment.OnSingleItemClickedListener {
                                override fun onItemClicked(position: Int, item: String) {
                                    isSelected = true
                                    text = item
                                    logd("position $position, item $item")
                                    // Positions follow the order of the consuming_preference
                                    // array. Any index above 4 gives null.
                                    mCustomize.consumeFavor = when (position) {
                                        0 -> ConsumeFavor.OFFLINE_STORE
                                        1 -> ConsumeFavor.HOTEL_TRAVEL
                                        2 -> ConsumeFavor.ONLINE_SHOP
                                        3 -> ConsumeFavor.MOVIE_FOOD
                                        4 -> ConsumeFavor.GAS_CARD
                                        else -> null
                                    }
                                }
                            }
                    )
                    selectionFragment.showAsDialog(fm)
                }
            }
        }
    }

    override fun firstGoneView() {

        super.firstGoneView()
        // After the base setup, this passes true for the card requirement, consuming preference
        // and accumulation fund rows.
        cardRequirement(true)
        consumingPreference(true)
        accumulationFund(true)
    }

    /**
     * These questions return false whatever must is, so they never appear in this flow.
     */
    override fun isCreditHistoryVisible(must: Boolean): Boolean = false

    override fun isAnnualIncomeVisible(must: Boolean): Boolean = false

    override fun isProfessionVisible(must: Boolean): Boolean = false

    override fun isAccumulationFundVisible(must: Boolean): Boolean = must

    /**
     * Education appears only when all three answers are explicitly false. A null answer (not yet
     * given) fails == false and keeps it hidden.
     */
    override fun isEducationVisible(must: Boolean): Boolean = must
            && mCustomize.hasHouseFund == false
            && mCustomize.hasSecurity == false
            && mCustomize.hasCreditCard == false

    override fun isHasCarVisible(must: Boolean): Boolean = false

    override fun isRealEstateTypeVisible(must: Boolean): Boolean = false

    override fun changeApplyBtnVisibilityOnPropertyChange() {
        // 个人信息均未隐藏
        val hasPersonalInfo: Boolean = mCustomize.run {
            (tagFavor != null)
                    && (consumeFavor != null)
                    && applyRangeByPosition > -1
                    && (hasHouseFund == true
                    || hasSecurity == true || (creditCardQuota ?: 0) > 0
                    || ((hasHouseFund == false)
                    && (hasSecurity == false)
                    && (hasCreditCard == false)
                    && education != null))
        }
        logd(this, "LPcustomize " + mCustomize.toString())
        // mView is the fragment's root view.
        mView.findViewById<Button>(R.id.btn_onekey_customize).visibility =
                if (hasPersonalInfo) View.VISIBLE else View.GONE
    }
}
