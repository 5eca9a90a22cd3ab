/*
 * Shows a non-cancelable dialog offering a new app version. Tapping update queues the package
 * download with the system DownloadManager into the app's external downloads folder and saves the
 * returned download id in preferences. Tapping cancel ends the process for a forced update, or
 * otherwise just closes. Instances are built with new() so the NewApp travels in arguments, which
 * onAttach reads before onCreateDialog uses it. Any dismissal also finishes the host activity.
 */
package com.beltevio.daecredit.ui.updateapp

import android.app.AlertDialog
import android.app.Dialog
import android.app.DownloadManager
import android.content.Context
import android.content.DialogInterface
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.support.v4.app.DialogFragment
import com.eldanex.commons.utils.getPreferences
import com.beltevio.model.vo.NewApp

class UpdateDialog : DialogFragment() {

    companion object {
        fun new(newApp: NewApp): UpdateDialog{
            val dialog = UpdateDialog()
            val bundle = Bundle()
            bundle.putParcelable(EXTRA_UPDATE_APP, newApp)
            dialog.arguments = bundle
            return dialog
        }

        const val EXTRA_UPDATE_APP = "com.zzc.daecredit.UPDATE_APP"
        const val PREF_KEY_DOWNLOAD_ID = "pref_key_REF_ID"
    }
    private lateinit var mContext: Context
    private var mNewApp: NewApp? = null

    /**
     * Stays -1 until a download is queued, then holds the id returned by enqueue.
     */
    private var mReferenceId: Long = -1L

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        mContext = context!!
        isCancelable = false //物理key无法取消
        mNewApp = arguments?.getParcelable(EXTRA_UPDATE_APP)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Copied to a local so both button handlers use the value read in onAttach.
        val newApp = mNewApp
        return AlertDialog.Builder(mContext)
                .setTitle("有新的应用等待您更新")
                .setNegativeButton("取消") { dialog, which ->
                    newApp?.apply {
                        // A forced update leaves no way to keep using the current version, so
                        // cancelling ends the whole process instead of closing the dialog.
                        if (forceUpdate) {
                            System.exit(0)
                        } else {
                            dismissAllowingStateLoss()
                        }
                    }
                }
                .setPositiveButton("更新") { dialog, which ->

                    newApp?.apply {
                        // 提交下载
                        val downloadManager: DownloadManager = mContext.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
                        val url = Uri.parse(downloadUrl)
                        val request = DownloadManager.Request(url)

                        //设置在什么网络情况下进行下载
                        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI or DownloadManager.Request.NETWORK_MOBILE)
                        //设置通知栏标题
                        request.setAllowedOverRoaming(false).setTitle("大鹅")
                                .setVisibleInDownloadsUi(true)

                        //Mime属性很重要，apk文件的Mime属性是这个："application/vnd.android.package-archive"，
                        // 有了这个属性我们才可以让系统来安装我们下载的文件
                        request.setMimeType("application/vnd.android.package-archive")

                        //设置通知栏可见，可以在通知栏看到下载进度
                        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)

                        // Writes to the fixed file name daecredit.apk, so each queued download
                        // targets the same path in the app-specific downloads directory.
                        request.setDestinationInExternalFilesDir(mContext, Environment.DIRECTORY_DOWNLOADS, "daecredit.apk")

                        // enqueue returns at once, and the download carries on in the system
                        // service after this dialog is gone.
                        mReferenceId = downloadManager.enqueue(request)
                        // Stores the id under PREF_KEY_DOWNLOAD_ID so it outlives this fragment
                        // and its activity.
                        mContext.getPreferences().edit().apply {
                            putLong(PREF_KEY_DOWNLOAD_ID, mReferenceId)
                            apply()
                        }
                    }

                    // Runs even when newApp is null, so the dialog closes either way.
                    dismissAllowingStateLoss()
                }
                .create()
    }

    /**
     * Both buttons end in dismissal, so every path through the dialog finishes UpdateActivity.
     */
    override fun onDismiss(dialog: DialogInterface?) {
        super.onDismiss(dialog)
        activity?.apply {
            finish()
        }
    }
}
