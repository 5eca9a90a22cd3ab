/*
 * Settings screen that shows the cache size, clears caches, collects feedback and offers logout,
 * with the network work done by the presenter. Cache sizing and clearing run inside Observable
 * callables passed through weave, and their results update the cache label. The feedback fields
 * are copied into one mutable Feedback as the user types and are checked before the presenter is
 * called. Logout is two steps: the button asks the presenter without force, the presenter calls
 * back showLogoutAlert, and confirming calls logout with force. onResume refreshes the logout
 * button and the new-version dot each time the screen returns.
 */
package com.beltevio.daecredit.ui.settings

import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.text.format.Formatter
import android.util.Patterns
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.Switch
import android.widget.TextView

import com.eldanex.commons.util.FileUtil
import com.eldanex.commons.utils.afterChanged
import com.eldanex.commons.utils.fromJson
import com.eldanex.commons.utils.getPreferences
import com.eldanex.commons.utils.logd
import com.eldanex.commons.utils.onClick
import com.eldanex.commons.utils.toastShort
import com.eldanex.commons.utils.totalSize
import com.beltevio.daecredit.R
import com.beltevio.daecredit.base.BaseActivity
import com.beltevio.daecredit.di.di
import com.beltevio.daecredit.service.UpdateAppJob
import com.beltevio.daecredit.utils.isLoggedIn
import com.beltevio.model.api.request.Feedback
import com.beltevio.model.exception.NoticeG
import com.beltevio.model.utils.weave
import com.beltevio.model.vo.NewApp

import de.hdodenhof.circleimageview.CircleImageView

import io.reactivex.Observable

import java.io.File

class SettingsActivity : BaseActivity(), SettingsView {

    /**
     * Built lazily on first use through di, which receives this activity as the presenter's view.
     */
    override val mPresenter: SettingsPresenterIn by lazy { di(this).settingsPresenter(this) }

    override fun isInactive() = isFinishing

    /**
     * Mutated in place by the two text watchers, so it always holds the latest text of both fields
     * when submit is tapped.
     */
    private val mFeedback: Feedback = Feedback("", "")


    /**
     * Called after the presenter's feedback submission succeeds; closes the screen.
     */
    override fun showSubmitSuggestion(done: Boolean) {
        toastShort("感谢您的宝贵意见:)")
        finish()
    }


    override fun showData(data: Boolean) {
        toastShort("登出成功")
        finish()
    }

    override fun showError(error: NoticeG?) {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings)

        // toggle flips whatever state the layout starts with, and disabling it keeps the user from
        // changing it back.
        this.findViewById<Switch>(R.id.enable_notification).toggle()
        this.findViewById<Switch>(R.id.enable_notification).isEnabled = false

        this.findViewById<TextView>(R.id.data_current_version).text = "1.0.0-pr(8-dev-0403)"
        getCacheSize()
        /**
         *  feedback
         */
        this.findViewById<EditText>(R.id.data_email).afterChanged { mFeedback.email = it }
        this.findViewById<EditText>(R.id.data_suggestions).afterChanged { mFeedback.comments = it }
        this.findViewById<Button>(R.id.btn_submit).onClick {
            when {
                // Email is checked first, so if both fields are bad only the email toast shows;
                // the presenter is reached only when both checks pass.
                !Patterns.EMAIL_ADDRESS.matcher(mFeedback.email).matches() -> toastShort("邮件格式错误")
                mFeedback.comments.isEmpty() -> toastShort("您没有填写建议内容")
                else -> mPresenter.submitFeedback(mFeedback)
            }
        }


        this.findViewById<TextView>(R.id.cache_size).onClick {
            clearAppCache()
        }

        this.findViewById<Button>(R.id.btn_logout).onClick {
            // false makes the presenter ask for confirmation instead of logging out at once.
            mPresenter.logout(false)
        }
    }

    /**
     * Both the success and failure paths re-measure, so after a partial deletion the label shows
     * what is left.
     */
    private fun clearAppCache() {
        Observable.fromCallable {
            val dirs = cacheDirs()
            for (dir in dirs) {
                FileUtil.deleteContents(dir)
            }
            true
        }.weave().subscribe({
            toastShort("清除成功")
            getCacheSize()
        }, {
            toastShort("清除失败")
            getCacheSize()
        })
    }

    override fun onResume() {
        super.onResume()
        updateViewOnLoginState()
        updateNewVersionDot()
    }

    private fun updateNewVersionDot() {
        // A missing key reads as "", and a null result from fromJson falls to false through ?: so
        // the dot is hidden.
        val newApp = fromJson<NewApp>(getPreferences().getString(UpdateAppJob.KEY_NEW_APP, ""), NewApp::class.java)
        if (newApp?.hasNewVersion ?: false)
            findViewById<CircleImageView>(R.id.new_version_notice).visibility = View.VISIBLE
        else
            findViewById<CircleImageView>(R.id.new_version_notice).visibility = View.GONE
    }

    private fun updateViewOnLoginState() {
        // Checked on every resume, so a login or logout done on another screen shows up here.
        this.findViewById<Button>(R.id.btn_logout).visibility = if (isLoggedIn()) View.VISIBLE
        else View.GONE
    }

    private fun getCacheSize() {
        Observable.fromCallable {
            // total size in bytes
            var size = 0L
            var formatFileSize = NO_CACHE
            logd("thread ${Thread.currentThread()}")
            // When external storage isn't readable, nothing is summed, not even the internal
            // cacheDir, and the label stays NO_CACHE.
            if (FileUtil.isExternalStorageReadable()) {
                val dirs = cacheDirs()
                dirs.forEach { size += it.totalSize() }

                // Capped at 52428800 bytes: for example, 62914560 bytes shows "50MB", while
                // 1048576 bytes is formatted by Formatter.
                formatFileSize = if (size >= 50 * 1024 * 1024) "50MB" else
                    Formatter.formatFileSize(this, size)
            }
            formatFileSize
        }.weave().subscribe({ this.findViewById<TextView>(R.id.cache_size).text = it }, {
            this.findViewById<TextView>(R.id.cache_size).text = NO_CACHE
            it.printStackTrace()
        })
    }


    private fun cacheDirs(): Array<File> {
        // Sizing and clearing both walk this same set, so the number shown matches what a clear
        // removes.
        return arrayOf(mContext.externalCacheDir, mContext.cacheDir, mContext.getExternalFilesDir(null))
    }

    /**
     * Only the confirm button calls logout with force, which does the real logout; cancel just
     * dismisses.
     */
    override fun showLogoutAlert() {
        AlertDialog.Builder(this)
                .setMessage("是否退出？")
                .setPositiveButton("确定") { dialog, _ ->
                    dialog.dismiss()
                    mPresenter.logout(true)
                }.setNegativeButton("取消") { dialog, _ ->
            dialog.dismiss()
        }.create().show()
    }

    companion object {
        /**
         * Shown when nothing was measured or when measuring failed.
         */
        private const val NO_CACHE = "0MB"
    }
}
