/*
 * Registers a new account by copying each input field into one shared Register object as it
 * changes and re-checking after every edit whether the sign-in button may be enabled. Tapping the
 * button hands that object to the presenter obtained from di. The presenter reports back through
 * the SignInView callbacks: success shows a toast and closes the screen, and errors are toasted. A
 * security question is optional and picked from a dialog, and its answer must be filled in exactly
 * when a question was chosen.
 */
package com.beltevio.daecredit.ui.login

import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v4.view.ViewCompat
import android.text.method.LinkMovementMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.TextView
import com.eldanex.commons.ui.SingleSelectionFragment
import com.eldanex.commons.utils.addHttpLinks
import com.eldanex.commons.utils.afterChanged
import com.eldanex.commons.utils.lightStatusBar
import com.eldanex.commons.utils.logd
import com.eldanex.commons.utils.onClick
import com.eldanex.commons.utils.showAsDialog
import com.eldanex.commons.utils.stripUnderLines
import com.eldanex.commons.utils.toastShort
import com.beltevio.daecredit.R
import com.beltevio.daecredit.base.BaseActivity
import com.beltevio.daecredit.di.di
import com.beltevio.model.api.request.Register
import com.beltevio.model.api.request.VerificationSource
import com.beltevio.model.exception.NoticeG
import com.beltevio.model.vo.Token
import kotlinx.android.synthetic.main.activity_sign_in.*

class SignInActivity : BaseActivity(), SignInView {



    // Built during construction from di with this activity as the view, so it exists before
    // onCreate wires the button.
    override val mPresenter: SignInPresenterIn =  di(this).signInPresenter(this)


    // Lets the presenter skip requests once the activity is closing.
    override fun isInactive() = isFinishing

    override fun showError(error: NoticeG?) {
        toastShort(error?.errorMsg())
    }

    // The returned token is not used here; the screen only toasts and closes.
    override fun showData(data: Token) {

        toastShort("注册成功")

        finish()
    }

    override fun setProgressIndicator(active: Boolean) {

    }


    // One mutable request shared by every listener below, so signIn sends whatever was last
    // entered in each field.
    private val mRegister: Register = Register()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        lightStatusBar()

        setContentView(R.layout.activity_sign_in)


        btn_sign_in.onClick {

            mPresenter.signIn(mRegister)

        }



        phone_number.afterChanged {
            mRegister.mobile = it
            checkSignInBtnState()
        }

        new_password.afterChanged {
            mRegister.password = it
            checkSignInBtnState()
        }

        verification_code.afterChanged {
            mRegister.verifyCode = it
            checkSignInBtnState()
        }

        btn_verification_code.onClick {

            // Uses the mobile number typed so far, tagged as a registration request.
            btn_verification_code.fetchVerifyCode(mRegister.mobile, VerificationSource.REGISTER)

        }


        // Picks a security question from a single-choice dialog
        val questionsView: View = find_password_questions
        val fm = supportFragmentManager
        questionsView.setOnClickListener {
            SingleSelectionFragment.create(questionsView.context.resources.getStringArray(R.array.sign_in_questions), object : SingleSelectionFragment.OnSingleItemClickedListener{
                override fun onItemClicked(position: Int, item: String) {

                    questionsView.isSelected = true

                    if (questionsView is TextView) {
                        questionsView.text = item
                    }

                    logd("position $position, item $item")

                    // Stored as a 1-based string: picking the first item (position 0) sends "1".
                    mRegister.question = (position + 1).toString()

                    checkSignInBtnState()
                }

            }).showAsDialog(fm)
        }


        find_password_answer.afterChanged {
            mRegister.answer = it
            checkSignInBtnState()
        }


        // Selected means the password is shown in plain text by removing the transformation;
        // unselected restores dot masking.
        show_password.onClick{
            show_password.isSelected =  !show_password.isSelected

            if (show_password.isSelected){
                new_password.transformationMethod =null
            }else{
                new_password.transformationMethod = PasswordTransformationMethod()
            }

        }

        agree_service.setLinkTextColor(ContextCompat.getColor(this, R.color.color_primary))
        agree_service.movementMethod = LinkMovementMethod.getInstance()

        agree_service.addHttpLinks("《使用协议》","com.zzc.daecredit://docs.example/eula/eula.html")



        agree_service.stripUnderLines()

        // Runs last so the button starts gray and unclickable until the fields pass
        // checkSignInBtnState.
        setSignInBtnActive(false)

    }

    // Each failing check disables the button and returns early: the mobile must be exactly 11
    // characters, the password at least 6 and the code exactly 4, so a 10-digit mobile keeps it
    // off whatever else is filled.
    private fun checkSignInBtnState() {
        if (mRegister.mobile.length != 11) {
            setSignInBtnActive(false)
            return
        }

        if (mRegister.password.length < 6) {
            setSignInBtnActive(false)
            return
        }

        if (mRegister.verifyCode.length != 4) {
            setSignInBtnActive(false)
            return
        }

        // A chosen question with no answer blocks submission.
        if (mRegister.question != null && mRegister.answer.isNullOrEmpty()) {
            setSignInBtnActive(false)
            return
        }

        // With no question chosen, the answer must be empty, so a typed answer without a question
        // keeps the button off.
        if (mRegister.question != null) {
            setSignInBtnActive(true)
        } else if (mRegister.answer.isNullOrEmpty()) {
            setSignInBtnActive(true)
        } else {
            setSignInBtnActive(false)
        }
    }

    // Sets clickability and swaps between the gray and gradient backgrounds.
    private fun setSignInBtnActive(active:Boolean) {
        btn_sign_in.isClickable = active
        ViewCompat.setBackground(btn_sign_in, if(!active) {
            ContextCompat.getDrawable(this, R.drawable.shape_rounrect_largest_gray)
        } else {
            ContextCompat.getDrawable(this, R.drawable.shape_rounrect_largest_primary_gradient)
        })
    }

}
