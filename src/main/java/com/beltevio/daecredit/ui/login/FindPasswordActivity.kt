/*
 * Lets a user reset a forgotten password either by security question and answer or by a phone
 * verification code. Every input listener writes into the shared mRegister and then calls
 * checkResetBtnState, which enables the reset button only when the fields needed by the current
 * mResetMethod pass their checks. Switching the radio group swaps which inputs are visible and
 * clears the other method's fields. Pressing the button hands mResetMethod and mRegister to the
 * presenter, whose results come back through showError, showData and setProgressIndicator.
 */
package com.beltevio.daecredit.ui.login

import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v4.view.ViewCompat
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.TextView

import com.eldanex.commons.ui.SingleSelectionFragment
import com.eldanex.commons.utils.afterChanged
import com.eldanex.commons.utils.lightStatusBar
import com.eldanex.commons.utils.logd
import com.eldanex.commons.utils.onClick
import com.eldanex.commons.utils.showAsDialog
import com.eldanex.commons.utils.toastShort
import com.beltevio.daecredit.R
import com.beltevio.daecredit.base.BaseActivity
import com.beltevio.daecredit.di.di
import com.beltevio.model.api.request.Register
import com.beltevio.model.api.request.VerificationSource
import com.beltevio.model.exception.NoticeG
import com.beltevio.model.source.interfaces.ResetMethod
import kotlinx.android.synthetic.main.activity_find_password.*

class FindPasswordActivity : BaseActivity(), FindPwdView {
    // Presenter obtained from the di container with this activity as its view.
    override val mPresenter: FindPwdPresenterIn = di(this).findPwdPresenter(this)

    // Reports the view as inactive once the activity is finishing.
    override fun isInactive() = isFinishing

    // Form state filled by the input listeners; checkResetBtnState reads it and resetPassword
    // sends it unchanged.
    var mRegister = Register()

    // Decides which fields checkResetBtnState requires and which method is passed to the
    // presenter.
    private var mResetMethod: ResetMethod? = ResetMethod.QUESTION


    override fun showError(error: NoticeG?) {
        toastShort(error?.errorMsg())
    }

    // On a successful reset, shows a success toast, opens the login view and closes this screen;
    // the Boolean value itself is not inspected.
    override fun showData(data: Boolean) {
        toastShort("重置密码成功")
        showLoginView()
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        lightStatusBar()
        setContentView(R.layout.activity_find_password)
        setResetPwdBtnActive(false)
        // After each method change the visible inputs are swapped and the button state is checked
        // again, because the switch clears the other method's fields.
        find_ways.setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.by_question -> {
                    showViewByQuestion()
                }
                R.id.by_mobile -> {
                    showViewByPhone()
                }
            }

            checkResetBtnState()

        }

        // Starts the screen in question mode.
        find_ways.check(R.id.by_question)

        phone_number.afterChanged {
            mRegister.mobile = it
            checkResetBtnState()
        }

        find_password_questions.apply {
            // Pick a security question from a single-selection dialog
            setOnClickListener {
                val questions: Array<String> = context.resources.getStringArray((R.array.sign_in_questions))
                SingleSelectionFragment.create(questions, object : SingleSelectionFragment.OnSingleItemClickedListener {
                    override fun onItemClicked(position: Int, item: String) {
                        isSelected = true
                        if (this@apply is TextView) {
                            this@apply.text = item
                        }
                        logd("position $position, item $item")
                        // Stored as a one-based string, so picking the first question (position 0)
                        // gives "1".
                        mRegister.question = (position + 1).toString()
                        checkResetBtnState()

                    }
                }).showAsDialog(supportFragmentManager)
            }
        }

        find_password_answer.afterChanged {
            mRegister.answer = it
            checkResetBtnState()
        }

        show_password.onClick {
            // Selected means plain text: a null transformation shows the characters, and a new
            // PasswordTransformationMethod masks them again.
            show_password.isSelected = !show_password.isSelected
            if (show_password.isSelected) {
                new_password.transformationMethod = null
            } else {
                new_password.transformationMethod = PasswordTransformationMethod()
            }
        }

        new_password.afterChanged {
            mRegister.password = it
            checkResetBtnState()
        }

        btn_reset_pwd.onClick {
            resetPassword()
        }

        verification_code.afterChanged {
            mRegister.verifyCode = it
            checkResetBtnState()
        }

        btn_verification_code.onClick{
            // Requests a code for whatever mobile is currently typed, with the RESET source; the
            // mobile's length is not checked here.
            btn_verification_code.fetchVerifyCode(mRegister.mobile, VerificationSource.RESET)
        }
        // Sets the disabled state again after all listeners are registered, so the screen opens
        // with the reset button inactive.
        setResetPwdBtnActive(false)
    }

    private fun resetPassword() {
        // Sends nothing while no method is set.
        mResetMethod?.let {
            mPresenter.resetPwd(it, mRegister)
        }
    }

    // Checks run in order and stop at the first failure: mobile length exactly 11, password at
    // least 6 characters, then for question mode a chosen question and a non-empty answer, or for
    // phone mode a code of exactly 4 characters. For example, an 11-character mobile with a
    // 5-character password keeps the button disabled whatever the other fields hold.
    fun checkResetBtnState() {
        if (mRegister.mobile.length != 11) {
            setResetPwdBtnActive(false)
            return
        }
        if (mRegister.password.length < 6) {
            setResetPwdBtnActive(false)
            return
        }

        mResetMethod?.let {
            when (it) {
                ResetMethod.QUESTION -> {
                    if (mRegister.question == null || mRegister.answer.isNullOrEmpty()) {
                        setResetPwdBtnActive(false)
                        return
                    }

                }
                ResetMethod.PHONE -> {
                    if (mRegister.verifyCode.length != 4) {
                        setResetPwdBtnActive(false)
                        return
                    }
                }
            }
        }

        setResetPwdBtnActive(true)
    }

    private fun showViewByPhone() {
        mResetMethod = ResetMethod.PHONE

        // Drops question data so a phone reset does not carry a stale question or answer.
        mRegister.question = null
        mRegister.answer = null
        arrayOf<View>(verification_code, verification_code_divider, btn_verification_code).forEach {
            it.visibility = View.VISIBLE
        }
        arrayOf<TextView>(find_password_questions, find_password_answer).forEach {
            it.visibility = View.GONE
        }
    }

    private fun showViewByQuestion() {
        mResetMethod = ResetMethod.QUESTION

        // Clears any typed code so question mode does not send it.
        mRegister.verifyCode = ""
        arrayOf<View>(verification_code, verification_code_divider, btn_verification_code).forEach {
            it.visibility = View.GONE
        }
        arrayOf<TextView>(find_password_questions, find_password_answer).forEach {
            it.visibility = View.VISIBLE
        }
    }

    /**
     *@param: active true 可以点击并变色，false 不能点击不变色
     */
    private fun setResetPwdBtnActive(active: Boolean) {
        // Clickability and background change together, so the gray look matches a button that
        // ignores presses.
        btn_reset_pwd.isClickable = active
        ViewCompat.setBackground(btn_reset_pwd,
                if (!active)
                    ContextCompat.getDrawable(this, R.drawable.shape_rounrect_largest_gray)
                else
                    ContextCompat.getDrawable(this, R.drawable.shape_rounrect_largest_primary_gradient))
    }

    // The button is disabled while a request runs and enabled again when it finishes.
    override fun setProgressIndicator(active: Boolean) {
        setResetPwdBtnActive(!active)
    }

}
