/*
 * Runs a credit-loan filter form in which each question row is a label, a value TextView and a
 * divider that are shown or hidden together. Tapping a value opens a ChoiceDialogFragment, and the
 * chosen position is written into mCustomize. A property change listener on mCustomize sends each
 * change to a showViewBasedOn method that reshapes the rows, then decides whether the one-key
 * customize button shows. The chosen loan range position sets how many rows appear: at positions 3
 * and 4 rows open one answer at a time, while above 4 the is...Visible hooks keep most rows open.
 * Hiding a row restores its placeholder and usually clears its field.
 */
package com.beltevio.daecredit.ui.privatecustomize

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.beltevio.daecredit.R
import com.beltevio.daecredit.base.BaseFragment
import com.beltevio.daecredit.ui.search.SearchableActivity
import com.beltevio.model.source.interfaces.CarType
import com.beltevio.model.source.interfaces.CreditHistory
import com.beltevio.model.source.interfaces.Customize
import com.beltevio.model.source.interfaces.CustomizeType
import com.beltevio.model.source.interfaces.Education
import com.beltevio.model.source.interfaces.OccupationType
import com.beltevio.model.source.interfaces.ResidentType
import java.beans.PropertyChangeListener

open class CreditLoanFragment : BaseFragment() {
    /**
     * Indexed directly by the quota dialog's chosen position, e.g. position 2 stores 5_000.
     * Position 0 stores -1, the same value creditCardLimitView writes on reset, and the button
     * rule for positions 3 and 4 counts only quotas above 0.
     */
    internal val mCreditCardQuotaOptions: Array<Int> = arrayOf(-1, 0, 5_000, 10_000, 30_000, 50_000, 100_000, 200_000, 300_000, 300_001)
    /**
     * Indexed by the income dialog's position. Position 0 still stores 30_000 although its row is
     * drawn unselected, so income is non-null after any choice.
     */
    internal val mIncomeOptions = arrayOf(30_000, 50_000, 100_000, 120_000, 150_000, 200_000, 300_000, 500_000, 700_000, 1_000_000, 2_000_000, 5_000_000, 5_000_001)
    /**
     * Subclasses may override this, but the listener attached here is what keeps the rows and the
     * button in step with the data.
     */
    internal open val mCustomize: Customize = Customize(CustomizeType.CREDIT).apply {
        mOnPropertyChangeListener = PropertyChangeListener {
            // Only these five property names reshape rows; any other change goes straight to the
            // button check. hasFunOrCreditCard uses a safe cast because null is a valid answer
            // there and its handler ignores it.
            when (it.propertyName) {
                "hasSecurity" -> showViewBasedOnHasSecurity(it.newValue as Boolean)
                "hasHouseFund" -> showViewBasedOnHasFund(it.newValue as Boolean)
                "hasCreditCard" -> showViewBasedOnHasCreditCard(it.newValue as Boolean)
                "hasFunOrCreditCard" -> showViewBasedOnFundAndCreditCardView(it.newValue as? Boolean)
                "applyRangeByPosition" -> showViewBasedOnLoanApplyRange(it.newValue as Int)
                else -> {
                }
            }
            // Runs after the row handlers, so the button sees the fields those handlers have just
            // cleared.
            changeApplyBtnVisibilityOnPropertyChange()
        }
    }
    /**
     * Assigned in onCreateView before any row helper runs. Every visibility helper finds its views
     * through it, so calling one earlier throws for an uninitialized lateinit.
     */
    protected lateinit var mView: View

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val result = inflater.inflate(R.layout.fragment_credit_loan, container, false)
        mView = result
        // Needs mView assigned just above; it starts every question row and the button as gone.
        firstGoneView()
        val fragmentManager = childFragmentManager
        result.findViewById<TextView>(R.id.data_apply_limit).setOnClickListener { _: View ->
            val options = resources.getStringArray(R.array.limit_ranges)
            ChoiceDialogFragment.showChoiceDialog(fragmentManager, R.array.limit_ranges, this) { _: DialogInterface, i: Int ->
                run {
                    // Set before the label so the listener first reshuffles and resets rows for
                    // the new range; the range handler never touches this row, so the label
                    // written next stays.
                    mCustomize.applyRangeByPosition = i
                    result.findViewById<TextView>(R.id.data_apply_limit).apply {
                        isSelected = true
                        text = options[i]
                    }
                }
            }
        }

        // onCashOrCreditCard maps the third position to null rather than to a yes or no.
        result.findViewById<TextView>(R.id.data_cash_or_credit_card).setOnClickListener { it: View ->
            ChoiceDialogFragment.showChoiceDialog(fragmentManager, R.array.cash_or_credit_card_options, this) { dialog: DialogInterface, i: Int ->
                onCashOrCreditCard(dialog, i, it as TextView)
            }
        }
        // onYesOrNo treats position 0 as yes and every other position as no, e.g. position 1
        // stores hasHouseFund = false.
        result.findViewById<TextView>(R.id.data_accumulation_fund).setOnClickListener { it: View ->
            ChoiceDialogFragment.showChoiceDialog(fragmentManager, R.array.accumulation_fund_options, this) { dialog: DialogInterface, i: Int ->
                onYesOrNo(dialog, i, it as TextView) { it -> mCustomize.hasHouseFund = it }
            }
        }
        result.findViewById<TextView>(R.id.data_social_security).setOnClickListener { it: View ->
            ChoiceDialogFragment.showChoiceDialog(fragmentManager, R.array.social_security_options, this) { dialog: DialogInterface, i: Int ->
                onYesOrNo(dialog, i, it as TextView) { it -> mCustomize.hasSecurity = it }
            }
        }
        result.findViewById<TextView>(R.id.data_has_credit_card).setOnClickListener { it: View ->
            ChoiceDialogFragment.showChoiceDialog(fragmentManager, R.array.credit_card_options, this) { dialog: DialogInterface, i: Int ->
                onYesOrNo(dialog, i, it as TextView) { it -> mCustomize.hasCreditCard = it }
            }
        }
        result.findViewById<TextView>(R.id.data_credit_card_limit).setOnClickListener { it: View ->
            ChoiceDialogFragment.showChoiceDialog(fragmentManager, R.array.credit_card_quota, this) { dialog: DialogInterface, i: Int ->
                val value = mCreditCardQuotaOptions[i]
                mCustomize.creditCardQuota = value
                (it as TextView).apply {
                    // Position 0 stores -1 and leaves the row unselected, yet the label still
                    // shows the formatted -1.
                    isSelected = i != 0
                    text = getString(R.string.text_credit_card_quota_rmb, value)
                }
                // Each callback dismisses the dialog itself after storing the answer.
                dialog.dismiss()
            }
        }
        result.findViewById<TextView>(R.id.data_profession).setOnClickListener { it: View ->
            ChoiceDialogFragment.showChoiceDialog(fragmentManager, R.array.profession_options, this) { dialog: DialogInterface, i: Int ->
                mCustomize.occupation = OccupationType.findByPosition(i)
                (it as TextView).apply {
                    setText(ChoiceDialogFragment.choiceArrayId)
                    // Position 0 is drawn unselected even though occupation still gets
                    // OccupationType.findByPosition(0); the education, car, real estate and credit
                    // history rows follow the same pattern.
                    isSelected = i != 0
                }
                dialog.dismiss()
            }
        }
        result.findViewById<TextView>(R.id.data_highest_education).setOnClickListener { it: View ->
            ChoiceDialogFragment.showChoiceDialog(fragmentManager, R.array.highest_education, this) { dialog: DialogInterface, i: Int ->
                mCustomize.education = Education.findByPosition(i)
                (it as TextView).apply {
                    setText(ChoiceDialogFragment.choiceArrayId)
                    isSelected = i != 0
                }
                dialog.dismiss()
            }
        }
        result.findViewById<TextView>(R.id.data_has_car).setOnClickListener { it: View ->
            ChoiceDialogFragment.showChoiceDialog(fragmentManager, R.array.car_property, this) { dialog: DialogInterface, i: Int ->
                mCustomize.carType = CarType.findByPosition(i)
                (it as TextView).apply {
                    setText(ChoiceDialogFragment.choiceArrayId)
                    isSelected = i != 0
                }
                dialog.dismiss()
            }
        }
        result.findViewById<TextView>(R.id.data_real_estate).setOnClickListener { it: View ->
            ChoiceDialogFragment.showChoiceDialog(fragmentManager, R.array.real_estate, this) { dialog: DialogInterface, i: Int ->
                mCustomize.residentType = ResidentType.findByPosition(i)
                (it as TextView).apply {
                    setText(ChoiceDialogFragment.choiceArrayId)
                    isSelected = i != 0
                }
                dialog.dismiss()
            }
        }
        result.findViewById<TextView>(R.id.data_annual_income).setOnClickListener { it: View ->
            ChoiceDialogFragment.showChoiceDialog(fragmentManager, R.array.annual_income, this) { dialog: DialogInterface, i: Int ->
                val value = mIncomeOptions[i]
                mCustomize.income = value
                (it as TextView).apply {
                    isSelected = i != 0
                    text = getString(R.string.text_income_rmb, value)
                }
                dialog.dismiss()
            }
        }
        result.findViewById<TextView>(R.id.data_credit_history).setOnClickListener { it: View ->
            ChoiceDialogFragment.showChoiceDialog(fragmentManager, R.array.credit_history, this) { dialog: DialogInterface, i: Int ->
                mCustomize.creditHistory = CreditHistory.findByPosition(i)
                (it as TextView).apply {
                    setText(ChoiceDialogFragment.choiceArrayId)
                    isSelected = i != 0
                }
                dialog.dismiss()
            }
        }

        result.findViewById<TextView>(R.id.data_whether_installment).setOnClickListener { it: View ->
            ChoiceDialogFragment.showChoiceDialog(fragmentManager, R.array.whether_installment, this) { dialog: DialogInterface, i: Int ->
                mCustomize.isStaged = when (i) {
                    // Positions 0 and 1 map to false and true; any later position stores null,
                    // which the button rules treat as unanswered.
                    0 -> false
                    1 -> true
                    else -> null
                }
                (it as TextView).apply {
                    setText(ChoiceDialogFragment.choiceArrayId)
                    isSelected = i != 0
                }
                dialog.dismiss()
            }
        }
        result.findViewById<Button>(R.id.btn_onekey_customize).setOnClickListener {
            // Sends the current mCustomize as it stands; the button is visible only while
            // changeApplyBtnVisibilityOnPropertyChange finds the answers complete for the range.
            SearchableActivity.show(mContext, mCustomize)
        }
        return result
    }

    private fun setDefaultApplyRange() {
        mView.findViewById<TextView>(R.id.data_apply_limit).isSelected = true
        mView.findViewById<TextView>(R.id.data_apply_limit).text = mContext.resources.getStringArray(R.array.limit_ranges)[0]
        mCustomize.applyRangeByPosition = 0
    }

    /**
     * Maps position 0 to false, 1 to true, and 2 or any other to null. Positions 0 and 1 hide this
     * row through cashOrCreditCard(false), which also clears hasFunOrCreditCard and the label. The
     * answer and label are written after that reset, so they survive it, and storing the answer
     * lets the listener reshape the rows.
     */
    private fun onCashOrCreditCard(dialog: DialogInterface, i: Int, tv: TextView) {
        var choice: Boolean?
        when (i) {
            0 -> {
                choice = false
                cashOrCreditCard(false)
            }
            1 -> {
                choice = true
                cashOrCreditCard(false)
            }
            2 -> {
                choice = null
                cashOrCreditCard(true)
            }
            else -> choice = null
        }
        mCustomize.hasFunOrCreditCard = choice
        tv.apply {
            setText(ChoiceDialogFragment.choiceArrayId)
            isSelected = true
        }
        dialog.dismiss()
    }

    /**
     * Passes true only for position 0. The row is always marked selected, since either answer is a
     * real choice.
     */
    private fun onYesOrNo(dialog: DialogInterface, i: Int, tv: TextView, onYes: (Boolean) -> Unit) {
        onYes(i == 0)
        tv.apply {
            setText(ChoiceDialogFragment.choiceArrayId)
            isSelected = true
        }
        dialog.dismiss()
    }
    //---Gone Or Visible---//

    private fun showViewBasedOnLoanApplyRange(applyRange: Int) {//预定义范围
        // Every call passes should = true, so each row's answer and label are reset on any range
        // change even if it stays visible. Example: position 3 shows only the accumulation fund
        // and installment rows, position 5 adds the rows gated at > 4, and position 6 also shows
        // credit history. The credit card limit row is not touched here.
        cashOrCreditCard(applyRange in 0..2, true)
        accumulationFund(applyRange > 2, true)
        hasSocialSecurityView(applyRange > 4, true)
        hasCreditCardView(applyRange > 4, true)
        professionView(applyRange > 4, true)
        educationView(applyRange > 4, true)
        realEstateTypeView(applyRange > 4, true)
        hasCarView(applyRange > 4, true)
        annualIncomeView(applyRange > 4, true)
        creditHistoryView(applyRange > 5, true)
        whetherInstallmentView(applyRange > 2, true)
    }

    private fun showViewBasedOnFundAndCreditCardView(hasFundOrCreditCard: Boolean?) {
        // A null answer changes no rows; only onCashOrCreditCard's label update applies.
        if (hasFundOrCreditCard == null) return

        // All other rows close and clear. Education is requested only for a false answer, and
        // isEducationVisible still decides, e.g. at range position 1 it then shows.
        accumulationFund(false)
        hasSocialSecurityView(false)
        hasCreditCardView(false)
        creditCardLimitView(false)
        professionView(false)
        educationView(!hasFundOrCreditCard)//无房无卡
        realEstateTypeView(false)
        hasCarView(false)
        annualIncomeView(false)
        creditHistoryView(false)
        whetherInstallmentView(false)
    }

    protected open fun showViewBasedOnHasFund(hasFund: Boolean) {
        // With no housing fund the social security question opens next. Later rows close and clear
        // so the chain restarts, except where a range above 4 keeps them open through the
        // is...Visible hooks.
        hasSocialSecurityView(!hasFund)

        hasCreditCardView(false)
        creditCardLimitView(false)
        professionView(false)
        educationView(false)
        realEstateTypeView(false)
        hasCarView(false)
        annualIncomeView(false)
        creditHistoryView(false)

        // Requested after either answer, but whetherInstallmentView still hides it at range
        // positions 2 and below.
        whetherInstallmentView(true)
    }

    protected open fun showViewBasedOnHasSecurity(hasSecurity: Boolean) {
        // With no social security the credit card question opens next; the rows after it close as
        // in showViewBasedOnHasFund.
        hasCreditCardView(!hasSecurity)

        creditCardLimitView(false)
        educationView(false)
        professionView(false)
        realEstateTypeView(false)
        hasCarView(false)
        annualIncomeView(false)
        creditHistoryView(false)

        whetherInstallmentView(true)
    }

    protected open fun showViewBasedOnHasCreditCard(hasCreditCard: Boolean) {
        // Having a card asks for its limit. Having none asks for profession, education and income
        // instead, which together meet one branch of the positions 3 and 4 button rule.
        creditCardLimitView(hasCreditCard)
        professionView(!hasCreditCard)
        educationView(!hasCreditCard)
        realEstateTypeView(false)
        hasCarView(false)
        annualIncomeView(!hasCreditCard)
        creditHistoryView(false)

        whetherInstallmentView(true)
    }

    protected open fun firstGoneView() {
        // This class only ever hides these two rows, and no mCustomize field is tied to them, so
        // only their labels are reset.
        cardRequirement(false)
        consumingPreference(false)

        cashOrCreditCard(false)
        accumulationFund(false)
        hasSocialSecurityView(false)
        hasCreditCardView(false)
        creditCardLimitView(false)
        professionView(false)
        educationView(false)
        realEstateTypeView(false)
        hasCarView(false)
        annualIncomeView(false)
        creditHistoryView(false)

        whetherInstallmentView(false)
        // Stays hidden until changeApplyBtnVisibilityOnPropertyChange finds the answers complete.
        mView.findViewById<Button>(R.id.btn_onekey_customize).visibility = View.GONE
    }

    protected fun cardRequirement(vis: Boolean) {
        changeVisibility(arrayOf(mView.findViewById(R.id.item_card_requirement), mView.findViewById(R.id.data_card_requirement), mView.findViewById(R.id.horizontal_divider1)), vis)
        if (!vis) {
            mView.findViewById<TextView>(R.id.data_card_requirement).toDefault()
        }
    }

    protected fun consumingPreference(vis: Boolean) {
        changeVisibility(arrayOf(mView.findViewById(R.id.item_consuming_preference), mView.findViewById(R.id.data_consuming_preference), mView.findViewById(R.id.horizontal_divider2)), vis)
        if (!vis) {
            mView.findViewById<TextView>(R.id.data_consuming_preference).toDefault()
        }
    }

    private fun TextView.toDefault() {
        // The placeholder prompt plus the unselected look mark a row as unanswered.
        setText(R.string.text_common_choose_pls)
        isSelected = false
    }

    private fun cashOrCreditCard(vis: Boolean, should: Boolean = false) {
        // Hidden, or forced by should, it clears hasFunOrCreditCard; should lets the range handler
        // reset an answer even when the row stays visible.
        changeVisibility(arrayOf(mView.findViewById(R.id.horizontal_divider23), mView.findViewById(R.id.data_cash_or_credit_card), mView.findViewById(R.id.item_cash_or_credit_card)), vis)
        if (!vis || should) {
            mCustomize.hasFunOrCreditCard = null
            mView.findViewById<TextView>(R.id.data_cash_or_credit_card).toDefault()
        }
    }

    protected fun accumulationFund(vis: Boolean, should: Boolean = false) {
        // Visibility goes through an overridable hook, and the reset uses the hook's result, not
        // vis.
        val shouldShow = isAccumulationFundVisible(vis)
        changeVisibility(arrayOf(mView.findViewById(R.id.item_accumulation_fund), mView.findViewById(R.id.horizontal_divider3), mView.findViewById(R.id.data_accumulation_fund)), shouldShow)
        if (!shouldShow || should) {
            mCustomize.hasHouseFund = null
            mView.findViewById<TextView>(R.id.data_accumulation_fund).toDefault()
        }
    }

    /**
     * Above range position 4 the row stays open whatever vis is; the sibling hooks follow the same
     * rule.
     */
    protected open fun isAccumulationFundVisible(vis: Boolean) =
            vis || mCustomize.applyRangeByPosition > 4

    protected fun hasSocialSecurityView(vis: Boolean, should: Boolean = false) {
        val shouldShow = isSocialSecurityViewVisible(vis)
        changeVisibility(arrayOf(mView.findViewById(R.id.horizontal_divider4), mView.findViewById(R.id.data_social_security), mView.findViewById(R.id.item_social_security)), shouldShow)
        if (!shouldShow || should) {
            mCustomize.hasSecurity = null
            mView.findViewById<TextView>(R.id.data_social_security).toDefault()
        }
    }

    protected open fun isSocialSecurityViewVisible(vis: Boolean) =
            vis || mCustomize.applyRangeByPosition > 4

    protected fun hasCreditCardView(vis: Boolean, should: Boolean = false) {
        // Unlike the other reset helpers, this one restores only the label and leaves
        // mCustomize.hasCreditCard as it is.
        val shouldShow = isCreditCardVisible(vis)
        changeVisibility(arrayOf(mView.findViewById(R.id.item_has_credit_card), mView.findViewById(R.id.data_has_credit_card), mView.findViewById(R.id.horizontal_divider5)), shouldShow)
        if (!shouldShow || should) {
            mView.findViewById<TextView>(R.id.data_has_credit_card).toDefault()
        }
    }

    protected open fun isCreditCardVisible(vis: Boolean) =
            vis || mCustomize.applyRangeByPosition > 4

    protected fun creditCardLimitView(vis: Boolean) {
        changeVisibility(arrayOf(mView.findViewById(R.id.item_credit_card_limit), mView.findViewById(R.id.data_credit_card_limit), mView.findViewById(R.id.horizontal_divider6)), vis)
        if (!vis) {
            // Resets to -1, not null, matching position 0 of mCreditCardQuotaOptions;
            // fulfillWhen30Thousand checks only for non-null, so -1 passes there.
            mCustomize.creditCardQuota = -1
            mView.findViewById<TextView>(R.id.data_credit_card_limit).toDefault()
        }
    }

    private fun professionView(vis: Boolean, should: Boolean = false) {
        val shouldShow = isProfessionVisible(vis)
        changeVisibility(arrayOf(mView.findViewById(R.id.item_profession), mView.findViewById(R.id.data_profession), mView.findViewById(R.id.horizontal_divider7)), shouldShow)
        if (!shouldShow || should) {
            mCustomize.occupation = null
            mView.findViewById<TextView>(R.id.data_profession).toDefault()
        }
    }

    protected open fun isProfessionVisible(vis: Boolean) =
            vis || mCustomize.applyRangeByPosition > 4

    protected fun educationView(vis: Boolean, should: Boolean = false) {
        // Education feeds several button rules, so clearing it here can hide the button.
        val shouldShow = isEducationVisible(vis)
        changeVisibility(arrayOf(mView.findViewById(R.id.item_highest_education), mView.findViewById(R.id.data_highest_education), mView.findViewById(R.id.horizontal_divider8)), shouldShow)
        if (!shouldShow || should) {
            mCustomize.education = null
            mView.findViewById<TextView>(R.id.data_highest_education).toDefault()
        }
    }

    /**
     * Like the other rows, the row stays visible above position 4 and follows vis at positions 3
     * and 4. At position 1 or 2 it also needs the cash or credit card answer to be false, and at
     * position 0 it never shows.
     */
    protected open fun isEducationVisible(vis: Boolean) =
            mCustomize.applyRangeByPosition > 4 || vis && (mCustomize.applyRangeByPosition > 2 || (mCustomize.applyRangeByPosition in 1..2 && mCustomize.hasFunOrCreditCard == false))

    private fun realEstateTypeView(vis: Boolean, should: Boolean = false) {
        val shouldShow = isRealEstateTypeVisible(vis)
        changeVisibility(arrayOf(mView.findViewById(R.id.item_real_estate_type), mView.findViewById(R.id.data_real_estate), mView.findViewById(R.id.horizontal_divider9)), shouldShow)
        if (!shouldShow || should) {
            mCustomize.residentType = null
            mView.findViewById<TextView>(R.id.data_real_estate).toDefault()
        }
    }

    protected open fun isRealEstateTypeVisible(vis: Boolean) =
            vis || mCustomize.applyRangeByPosition > 4

    private fun hasCarView(vis: Boolean, should: Boolean = false) {
        val shouldShow = isHasCarVisible(vis)
        changeVisibility(arrayOf(mView.findViewById(R.id.item_has_car), mView.findViewById(R.id.data_has_car), mView.findViewById(R.id.horizontal_divider10)), shouldShow)
        if (!shouldShow || should) {
            mCustomize.carType = null
            mView.findViewById<TextView>(R.id.data_has_car).toDefault()
        }
    }

    protected open fun isHasCarVisible(vis: Boolean) =
            vis || mCustomize.applyRangeByPosition > 4

    private fun annualIncomeView(vis: Boolean, should: Boolean = false) {
        val shouldShow = isAnnualIncomeVisible(vis)
        changeVisibility(arrayOf(mView.findViewById(R.id.item_annual_income), mView.findViewById(R.id.data_annual_income), mView.findViewById(R.id.horizontal_divider11)), shouldShow)
        if (!shouldShow || should) {
            mCustomize.income = null
            mView.findViewById<TextView>(R.id.data_annual_income).toDefault()
        }
    }

    protected open fun isAnnualIncomeVisible(vis: Boolean) =
            vis || mCustomize.applyRangeByPosition > 4

    private fun creditHistoryView(vis: Boolean, should: Boolean = false) {
        val shouldShow = isCreditHistoryVisible(vis)
        changeVisibility(arrayOf(mView.findViewById(R.id.item_credit_history), mView.findViewById(R.id.data_credit_history), mView.findViewById(R.id.horizontal_divider12)), shouldShow)
        if (!shouldShow || should) {
            mCustomize.creditHistory = null
            mView.findViewById<TextView>(R.id.data_credit_history).toDefault()
        }
    }

    /**
     * Gated one step later than the other rows: it stays open only above position 5.
     */
    protected open fun isCreditHistoryVisible(vis: Boolean) =
            vis || mCustomize.applyRangeByPosition > 5

    private fun changeVisibility(views: Array<View>, visible: Boolean) {
        for (it in views) {
            // GONE rather than INVISIBLE, so hidden rows take no space in the layout.
            it.visibility = if (visible) View.VISIBLE else View.GONE
        }
    }
    private fun whetherInstallmentView(vis: Boolean, should: Boolean = false) {
        // No overridable hook here. At range positions 2 and below the row is always hidden and
        // isStaged cleared, whatever vis says.
        val shouldShow = if (mCustomize.applyRangeByPosition <= 2) false else vis
        changeVisibility(arrayOf(mView.findViewById(R.id.item_whether_installment), mView.findViewById(R.id.data_whether_installment), mView.findViewById(R.id.horizontal_divider13)), shouldShow)
        if (!shouldShow || should) {
            mCustomize.isStaged = null
            mView.findViewById<TextView>(R.id.data_whether_installment).toDefault()
        }
    }

    protected open fun changeApplyBtnVisibilityOnPropertyChange() {
        // Position 0 needs any cash or credit card answer, and 1 to 2 need true or an education
        // answer. Positions 3 to 4 need one qualifying branch plus an installment answer, 5 needs
        // fulfillWhen30Thousand, and 6 to 10 also need credit history. Any other value, negative
        // included, hides the button. Example at position 3: hasSecurity true and isStaged false
        // shows it, while hasCreditCard true with quota -1 does not.
        val showBtn = when (mCustomize.applyRangeByPosition) {
            0 -> mCustomize.hasFunOrCreditCard != null
            in 1..2 -> (mCustomize.hasFunOrCreditCard == true || mCustomize.education != null)
            in 3..4 -> (
                    (mCustomize.hasHouseFund == true
                            || mCustomize.hasSecurity == true
                            || (mCustomize.hasCreditCard == true && (mCustomize.creditCardQuota ?: 0) > 0)
                            || (mCustomize.education != null
                            && mCustomize.occupation != null
                            && mCustomize.income != null))
                            && mCustomize.isStaged != null
                    )
            5 -> fulfillWhen30Thousand()
            in 6..10 -> fulfillWhen30Thousand() && mCustomize.creditHistory != null
            else -> {
                false
            }
        }
        mView.findViewById<Button>(R.id.btn_onekey_customize).visibility = if (showBtn) View.VISIBLE else View.GONE
    }

    private fun fulfillWhen30Thousand(): Boolean {
        // True only when all nine listed fields are non-null. Neither hasCreditCard nor
        // creditHistory is among them, so positions 6 to 10 add the credit history check in the
        // caller.
        return mCustomize.hasHouseFund != null
                && mCustomize.hasSecurity != null
                && mCustomize.creditCardQuota != null
                && mCustomize.occupation != null
                && mCustomize.education != null
                && mCustomize.residentType != null
                && mCustomize.carType != null
                && mCustomize.income != null
                && mCustomize.isStaged != null
    }
}
