/*
 * Extension helpers for a Context and an ImageView. One checks login state through the user
 * repository held by Injections. The other functions load an image URL with a Glide request
 * manager built from a fragment, activity, context or the view itself, and all of them go through
 * realLoad.
 */
package com.beltevio.daecredit.utils

import android.app.Activity
import android.content.Context
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.widget.ImageView

import com.bumptech.glide.RequestManager
import com.eldanex.commons.utils.logd
import com.beltevio.daecredit.di.Injections

fun Context.isLoggedIn(): Boolean {
    // also logs the result and hands it back unchanged, so the caller gets the repository's answer
    // as is.
    return (Injections.getInstance(this).mUserRepo.isLoggedIn().also { logd("is user login $it") })
}

fun ImageView.load(fragment: Fragment, url: String?) {
    realLoad(GlideApp.with(fragment), url)
}

fun ImageView.load(activity: Activity, url: String?) {
    realLoad(GlideApp.with(activity), url)
}

fun ImageView.load(fragmentActivity: FragmentActivity, url: String?) {
    realLoad(GlideApp.with(fragmentActivity), url)
}

fun ImageView.load(context: Context, url: String?) {
    realLoad(GlideApp.with(context), url)
}

fun ImageView.load(url: String?) {
    realLoad(GlideApp.with(this), url)
}

/**
 * The request manager passed in decides which lifecycle Glide ties the load to. The url, even when
 * null, goes to Glide as given.
 */
fun ImageView.realLoad(requestManager: RequestManager, url: String?) {
    requestManager.load(url).into(this)
}
