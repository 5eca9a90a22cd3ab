/*
 * Reacts to a finished system download whose id is stored under UpdateDialog.PREF_KEY_DOWNLOAD_ID
 * and opens the package installer for the downloaded file. The receiver reads the stored id and
 * looks up that download's local URI through DownloadManager. It then starts an install intent and
 * resets the stored id to -1 after a launch or after any exception.
 */
package com.beltevio.daecredit.receiver

import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.support.v4.content.FileProvider
import android.text.TextUtils
import com.eldanex.commons.utils.getPreferences
import com.eldanex.commons.utils.logd
import com.eldanex.commons.utils.toastShort
import com.beltevio.daecredit.ui.updateapp.UpdateDialog
import java.io.File
import java.net.URI

class DownloadReceiver: BroadcastReceiver() {

  override fun onReceive(context: Context?, intent: Intent?) {
    context?.run {
      // -1 is also the default when the key was never written, so a missing key counts as no
      // pending download.
      val refId = getPreferences().getLong(UpdateDialog.PREF_KEY_DOWNLOAD_ID, -1)
      logd(this@DownloadReceiver, "refid $refId")
      // -1 means no download is pending
      if (refId == -1L) {
        return
      }
      // Broadcasts with any other action are ignored and leave the stored id untouched.
      if (TextUtils.equals(intent?.action, DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
        val downloadManager = getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        val query = DownloadManager.Query().apply {
          setFilterById(refId)
        }
        try {
          // use closes the cursor after the read; the id filter means the first row is the
          // download this app queued.
          val uriString = downloadManager.query(query).use { cursor ->
            cursor.moveToFirst()
            cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI))
          }
          logd(this@DownloadReceiver, "local uri $uriString")
          // A download with no local URI starts nothing and keeps the stored id.
          if (uriString == null) {
            return
          }
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            val fileUri = FileProvider.getUriForFile(this, "com.zzc.daecredit.fileprovider", File(URI(uriString).path))
            logd(this@DownloadReceiver, "fileprovider $fileUri, ${File(URI(uriString).path).absolutePath}")
            val intent = Intent(Intent.ACTION_INSTALL_PACKAGE).apply {
              data = fileUri
              addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
              // NEW_TASK is needed because startActivity is called from a receiver's Context, not
              // an Activity.
              addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            startActivity(intent)
          } else {
            val apkUri = Uri.parse(uriString)
            val intent = Intent(Intent.ACTION_VIEW).apply {
              setDataAndType(apkUri, "application/vnd.android.package-archive")
              flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            startActivity(intent)
          }
          // Clearing the id makes later completion broadcasts return early at the -1 check.
          getPreferences().edit().also {
            it.putLong(UpdateDialog.PREF_KEY_DOWNLOAD_ID, -1)
            it.apply()
          }
        } catch (e: Exception) {
          e.printStackTrace()
          // A failure in the query, URI handling or launch also clears the id and shows a short
          // toast.
          getPreferences().edit().putLong(UpdateDialog.PREF_KEY_DOWNLOAD_ID, -1).apply()
          toastShort("安装失败")
        }
      }
    }
  }
}
