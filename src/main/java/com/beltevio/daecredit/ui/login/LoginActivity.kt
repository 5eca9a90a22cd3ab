/*
 * Collects a phone number and password into one Login object as the user types, and enables the
 * login button only while the number is exactly 11 characters and the password at least 6.
 * Pressing the button hands that object to the presenter, which reports back through showData or
 * showError. The screen closes once a token arrives, or on resume if the user is already logged
 * in.
 */
package com.beltevio.daecredit.ui.login

import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v4.view.ViewCompat
import android.text.method.PasswordTransformationMethod

import com.eldanex.commons.utils.afterChanged
import com.eldanex.commons.utils.goto
import com.eldanex.commons.utils.lightStatusBar
import com.eldanex.commons.utils.logd
import com.eldanex.commons.utils.onClick
import com.eldanex.commons.utils.toastShort
import com.beltevio.daecredit.R
import com.beltevio.daecredit.base.BaseActivity
import com.beltevio.daecredit.di.di
import com.beltevio.daecredit.utils.isLoggedIn
import com.beltevio.model.api.request.Login
import com.beltevio.model.exception.NoticeG
import com.beltevio.model.vo.Token
import kotlinx.android.synthetic.main.activity_login.*

/**
 * 登录
 *
 */
class LoginActivity : BaseActivity(), LoginView {

	override fun isInactive() = isFinishing
	// The activity passes itself as the view, so the presenter's results come back to showData and
	// showError here.
	override val mPresenter: LoginPresenterIn = di(this).loginPresenter(this)

	// Both text listeners write to this one object, and loginUser sends it as it is; the empty
	// starting values keep the button disabled at first.
	private val mLoginInfo: Login = Login("", "")

	override fun showError(error: NoticeG?) {
		toastShort(error?.errorMsg())
	}

	override fun showData(data: Token) {
		logd("token $data")
		finish()
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		lightStatusBar()
		setContentView(R.layout.activity_login)

		phone_number.afterChanged {
			mLoginInfo.mobile = it
			checkLoginBtnState()
		}

		new_password.afterChanged {
			mLoginInfo.password = it
			checkLoginBtnState()
		}

		show_password.onClick {
			// Selected means the password is visible: a null transformation shows plain text, and
			// a new PasswordTransformationMethod masks it again.
			show_password.isSelected = !show_password.isSelected
			if (show_password.isSelected) {
				new_password.transformationMethod = null
			} else {
				new_password.transformationMethod = PasswordTransformationMethod()
			}
		}

		btn_login.onClick { loginUser() }
		btn_sign_in.onClick { goto(SignInActivity::class.java) }
		find_password.onClick { goto(FindPasswordActivity::class.java) }

		setLoginBtnActive(false)
	}

	private fun loginUser() {
		// These are the same length rules as checkLoginBtnState, so a 10-digit number or a
		// 5-character password sends no request.
		if (mLoginInfo.mobile.length != 11) return
		if (mLoginInfo.password.length < 6) return

		mPresenter.login(mLoginInfo)
	}

	private fun checkLoginBtnState() {
		if (mLoginInfo.mobile.length != 11) {
			setLoginBtnActive(false)
			return
		}
		if (mLoginInfo.password.length < 6) {
			setLoginBtnActive(false)
			return
		}

		setLoginBtnActive(true)
	}

	override fun onResume() {
		super.onResume()
		if (isLoggedIn()) {
			finish()
		}
	}

	private fun setLoginBtnActive(active: Boolean) {
		btn_login.isClickable = active
		ViewCompat.setBackground(btn_login,
				if (active)
					ContextCompat.getDrawable(this, R.drawable.shape_rounrect_largest_primary_gradient)
				else
					ContextCompat.getDrawable(this, R.drawable.shape_rounrect_largest_gray))
	}
}
