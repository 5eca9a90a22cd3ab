/*
 * Adds Activity, Window, Context and Fragment extensions for status bar and system UI styling and
 * for starting activities. The status color helpers all end in Window.changeStatusColor, which
 * does nothing below Lollipop. The start helpers build an explicit Intent, let the caller's block
 * add extras, then start it.
 */
package com.eldanex.commons.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.support.annotation.ColorRes
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.view.View
import android.view.Window
import android.view.WindowManager

import com.eldanex.commons.R
import com.eldanex.commons.util.CompatUtil

fun Activity.stickyImmersiveMode() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
        // Assigning replaces all earlier flags; these two let content draw under the status bar,
        // which is then made transparent on Lollipop and later.
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        window.changeStatusColor(android.R.color.transparent)
    }
}

fun Window.changeStatusColor(@ColorRes colorRes: Int) {
    if (CompatUtil.IS_ANDROID_L_LATER) {
        // statusBarColor only takes effect while the window draws the system bar backgrounds
        // itself.
        addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        statusBarColor = ContextCompat.getColor(context, colorRes)
    }
}

fun Activity.changeStatusColor(@ColorRes colorRes: Int) {
    window.changeStatusColor(colorRes)
}

fun Activity.lightStatusBar() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        window.changeStatusColor(android.R.color.white)
        // OR-ing keeps the flags already set; the flag gives dark icons on the white bar.
        window.decorView.systemUiVisibility = window.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    } else {
        // Below Marshmallow the light-status flag is not available, so a gray bar is used instead
        // of white.
        window.changeStatusColor(R.color.gray)
    }
}

/**
 * 隐藏全屏虚拟按键
 */
fun Window.useImmersiveFullScreenMode(hide: Boolean) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
        if (hide) {
            // IMMERSIVE, unlike the sticky variant, shows the bars again for good after a swipe;
            // this assignment discards any earlier flags.
            decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_IMMERSIVE or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        } else {
            // Keeps the layout flags so content stays laid out behind the bars once they show.
            decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
        }
    }
}

fun <T : Activity> Activity.goto(clazz: Class<T>){
    startActivity(Intent(this,clazz))
}

fun <T : Activity> Context.goto(clazz: Class<T>, block:Intent.()->Unit = {}){
    val intent = Intent(this,clazz)
    // The block runs on the new Intent before it starts, so callers can add extras or flags.
    block(intent)
    startActivity(intent)
}

fun <T : Activity> Activity.gotoForResult(clazz: Class<T>, requestCode:Int, block:Intent.()->Unit = {}){
    val intent = Intent(this,clazz)
    block(intent)
    startActivityForResult(intent,requestCode)
}

fun <T : Activity> Fragment.goto(clazz: Class<T>, block:Intent.()->Unit = {}){
    val intent = Intent(context,clazz)
    block(intent)
    startActivity(intent)
}

fun <T : Activity> Fragment.gotoForResult(clazz: Class<T>, requestCode:Int, block:Intent.()->Unit = {}){
    val intent = Intent(context,clazz)
    block(intent)
    // Started through the fragment, so the result reaches this fragment's onActivityResult with
    // requestCode.
    startActivityForResult(intent,requestCode)
}
