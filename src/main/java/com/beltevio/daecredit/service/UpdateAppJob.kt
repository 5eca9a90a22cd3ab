/*
 * Background job, run by the Evernote job library, that asks the server whether a build newer than
 * the installed versionCode exists. When one does, it opens UpdateActivity with the app data as an
 * extra and stores that data as JSON under KEY_NEW_APP; otherwise it stores null there. new()
 * builds the request that schedules it.
 */
package com.beltevio.daecredit.service

import android.content.Intent
import com.evernote.android.job.Job
import com.evernote.android.job.JobRequest
import com.eldanex.commons.utils.getPreferences
import com.eldanex.commons.utils.logd
import com.eldanex.commons.utils.toJson
import com.beltevio.daecredit.di.di
import com.beltevio.daecredit.ui.updateapp.UpdateActivity
import com.beltevio.daecredit.ui.updateapp.UpdateDialog
import com.beltevio.model.api.request.CurrentApp

class UpdateAppJob: Job() {

  /**
   * Looked up lazily, on first use inside onRunJob.
   */
  private val mOtherRepo by lazy { di(context).mOtherRepo }

  override fun onRunJob(params: Params): Result {
    logd("run job $params")
    var newAppJson: String? = null
    // The call is executed synchronously below, on the job's own thread.
    val call = mOtherRepo.checkNewAppSync(CurrentApp(version = context.packageManager.getPackageInfo(context.packageName, 0).versionCode))
    val cxt = context
    try {
      val body = call.execute().body()
      body?.data?.also {
        if (it.hasNewVersion) {
          val intent = Intent(cxt, UpdateActivity::class.java)
          intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
          intent.putExtra(UpdateDialog.EXTRA_UPDATE_APP, it)
          cxt.startActivity(intent)
          newAppJson = it.toJson()
        }
      }
      // Written after every successful request, so a reply without a new version removes any
      // earlier stored app, since putString with null removes the key.
      cxt.getPreferences().edit().also {
        it.putString(KEY_NEW_APP, newAppJson)
        it.apply()
      }
    } catch(e: Exception) {
      e.printStackTrace()
      // Network or parsing errors end the job without touching the stored preference.
      return Result.FAILURE
    }
    return Result.SUCCESS
  }

  companion object {
    const val TAG = "update_app_job"

    const val KEY_NEW_APP = "pref_key_new_app"

    fun new(): JobRequest {
      // The window is in milliseconds: the job may start between 2 and 30 seconds after
      // scheduling.
      return JobRequest.Builder(TAG)
          .setExecutionWindow(2000, 30000)
          .build()
    }
  }
}
