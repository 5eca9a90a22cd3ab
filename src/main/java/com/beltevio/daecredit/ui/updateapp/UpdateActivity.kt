/*
 * Hosts the app-update flow by reading the NewApp from its intent, requesting
 * write-external-storage permission, then showing UpdateDialog for it, or finishing when
 * permission is denied. The dialog finishes this activity whenever it is dismissed.
 */
package com.beltevio.daecredit.ui.updateapp

import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.content.pm.PackageManager
import android.os.Bundle
import com.beltevio.daecredit.base.BaseActivity
import com.beltevio.model.vo.NewApp

class UpdateActivity : BaseActivity() {

    private var mNewApp: NewApp? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mNewApp = intent.getParcelableExtra(UpdateDialog.EXTRA_UPDATE_APP)
        setFinishOnTouchOutside(false)

        // The dialog is shown here only when checkPermissionAndRequest returns false; the other
        // route to it is onRequestPermissionsResult reporting a grant.
        if (!checkPermissionAndRequest(REQUEST_PERMISSION_WRITE_EXTERNAL, WRITE_EXTERNAL_STORAGE)) {
            showUpdateAppDialog()
        }
    }

    private fun showUpdateAppDialog() {
        mNewApp?.apply {
            val dialog = UpdateDialog.new(this)
            dialog.show(supportFragmentManager, "update_app_dialog")
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        if (grantResults.isEmpty()) {
            return
        }
        // Only the first result is checked, matching the single permission requested.
        val hasPermission = grantResults[0] == PackageManager.PERMISSION_GRANTED
        when (requestCode) {
            REQUEST_PERMISSION_WRITE_EXTERNAL -> {
                if(hasPermission){
                    showUpdateAppDialog()
                } else {
                    finish()
                }
            }
        }
    }
}
