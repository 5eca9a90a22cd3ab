/*
 * A button that asks a presenter for a verification code and, once the request reports success,
 * blocks further requests during a 60-second countdown shown on its label. The remaining
 * milliseconds live in a companion field shared by all instances, so a view rebuilt mid-countdown
 * picks the timer back up in onFinishInflate. A nested CountDownTimer updates that field and the
 * label every second, then resets both and re-enables the button when it ends.
 */
package com.beltevio.daecredit.ui.login

import android.content.Context
import android.os.CountDownTimer
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.widget.Button
import com.eldanex.commons.utils.toastShort
import com.eldanex.commons.view.LoadingFragment
import com.beltevio.daecredit.R
import com.beltevio.daecredit.di.di
import com.beltevio.model.api.request.VerificationSource
import com.beltevio.model.exception.NoticeG
import java.lang.ref.WeakReference

class CountDownView : Button, VerificationCodeView {

    override fun isInactive() = false

    private var mCountDownTask: CountDownTimer? = null
    override val mLoadingViewGetter: LoadingFragment = LoadingFragment.newInstance("请稍后...")
    override val mContext: Context = context
    /**
     * Lazy, so the presenter is built on first use, after construction has set mContext.
     */
    override val mPresenter: VerificationCodePresenterIn by lazy { di(mContext).verificationPresenter(this@CountDownView) }

    constructor(context: Context, attr: AttributeSet?) : super(context, attr)
    constructor(context: Context) : this(context, null)

    override fun showError(error: NoticeG?) {
        mContext.toastShort(error?.errorMsg())
    }

    /**
     * Only a true result starts a countdown; any running timer is cancelled first so two timers
     * never write the shared field at once.
     */
    override fun showData(data: Boolean) {
        if (data) {
            mCountDownTask?.cancel()
            mCountDownTask = VerificationCountDownTask(this, mCountDowns)
            mCountDownTask?.start()
            setVerifyBtnActive(false)
        }
    }

    override fun setVerifyBtnActive(active: Boolean) {
        // Clearing isClickable is what blocks repeat requests; the colour only reflects the state.
        isClickable = active
        setTextColor(if (active)
            ContextCompat.getColor(mContext, R.color.color_primary)
        else
            ContextCompat.getColor(mContext, R.color.black_hint_and_disable)
        )
    }

    private fun setCountDownsDone() {
        text = mContext.getString(R.string.sign_in_button_get_verification_code)
        // The default value means idle, which restoreCountDownTask relies on to skip resuming.
        mCountDowns = mCountDownDefaultSize
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        restoreCountDownTask()
    }

    // Resume a countdown that was still running when the view was recreated.
    private fun restoreCountDownTask() {
        // The resume window is 1000 to 59000 ms, so an untouched 60000 or a last sub-second
        // remainder is ignored; for example 42000 starts a fresh 42-second timer.
        if (mCountDowns >= 1000 &&
                mCountDowns <= mCountDownDefaultSize - 1000) {
            mCountDownTask = VerificationCountDownTask(this, mCountDowns)
            setVerifyBtnActive(false)
            mCountDownTask?.start()
        }
    }

    fun fetchVerifyCode(phone: String, verifySource: VerificationSource) {
        // Only the length is checked, so any 11-character string reaches the presenter.
        if (phone.length != 11) {
            mContext.toastShort("电话号码格式错误")
            return
        }
        mPresenter.fetchVerificationCode(phone, verifySource)
    }

    private fun setVerificationBtnCountDowns(mills: Long) {
        mCountDowns = mills
        // Integer division truncates, so 42999 ms shows as "42s".
        val seconds = mills / 1000
        text = "${seconds}s"
    }

    private class VerificationCountDownTask(countDownView: CountDownView, countDowns: Long) : CountDownTimer(countDowns, 1000) {
        /**
         * The weak reference keeps the running timer from holding a destroyed view alive.
         * Once the view is collected, callbacks only reset the shared remaining time on finish.
         */
        private val mViewRef: WeakReference<CountDownView> = WeakReference(countDownView)
        override fun onFinish() {
            mCountDowns = mCountDownDefaultSize
            val view = mViewRef.get()
            view?.setVerifyBtnActive(true)
            view?.setCountDownsDone()
            // Dropping the finished timer lets the next showData start cleanly.
            view?.mCountDownTask = null
        }

        override fun onTick(millisUntilFinished: Long) {
            val view = mViewRef.get()
            view?.setVerificationBtnCountDowns(millisUntilFinished)
        }
    }


    companion object {
        private const val mCountDownDefaultSize: Long = 60 * 1000
        /**
         * Exposed as a static field, the value outlives any single view but not the process.
         */
        @JvmField
        var mCountDowns: Long = mCountDownDefaultSize
    }
}
