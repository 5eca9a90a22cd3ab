/*
 * Base activity that stores itself as mContext in onCreate, keeps one loading fragment per
 * instance, turns an Intent into a fragment argument Bundle and checks runtime permissions.
 * checkPermissionAndRequest asks hasPermissions first. When a permission is missing, it hands the
 * request to the system, which answers through the activity's permission result callback with the
 * same request code.
 */
package com.beltevio.daecredit.base

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.support.v4.app.ActivityCompat
import android.support.v7.app.AppCompatActivity

import com.eldanex.commons.view.LoadingFragment

/**
 * @Description BaseActivity
 */
open class BaseActivity : AppCompatActivity(){

    /**
     * Set only in onCreate, so reading it any earlier throws because it is lateinit.
     */
    lateinit var mContext: Context
        private set

    val mLoadingViewGetter: LoadingFragment = LoadingFragment.newInstance("请稍后...")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        mContext = this
    }

    /**
     * A null intent gives an empty Bundle. Otherwise the data Uri goes under "_uri" and all extras
     * are copied next to it.
     */
    fun intentToFragmentArguments(intent: Intent?): Bundle {
        val args = Bundle()
        if (intent == null) {
            return args
        }

        val data = intent.data
        if (data != null) {
            args.putParcelable("_uri", data)
        }

        val extras = intent.extras
        if (extras != null) {
            args.putAll(intent.extras)
        }

        return args
    }


    /**
     * 缺少权限时发起请求并返回 true，已全部授予时返回 false
     */
    fun checkPermissionAndRequest(requestCode: Int, vararg permissions: String): Boolean {
        if (!hasPermissions(this, permissions)) {
            ActivityCompat.requestPermissions(this, permissions, requestCode)
            return true
        }
        return false
    }

    /**
     * Below API 23, or with a null context or array, this reports true and nothing is requested.
     * Otherwise it is true only when no permission is denied, so an empty array counts as granted.
     */
    protected fun hasPermissions(context: Context?, permissions: Array<out String>?): Boolean {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            return permissions.none {
                ActivityCompat.checkSelfPermission(context, it) != PackageManager.PERMISSION_GRANTED
            }
        }
        return true
    }

    companion object {
        const val REQUEST_PERMISSION_WRITE_EXTERNAL = 501
        const val REQUEST_PERMISSION_CAMERA_GROUP = 502
        const val REQUEST_PERMISSION_READ_EXTERNAL = 503
    }

}
