/*
 * Contract for presenters: each holds its view and exposes a CompositeDisposable that
 * onUnsubscribe clears.
 */
package com.beltevio.daecredit.base

import io.reactivex.disposables.CompositeDisposable

interface PresenterIn<in T> {
    val mView: ViewIn<T>

    val mDisposables: CompositeDisposable
        get() = CompositeDisposable()

    fun onUnsubscribe() {
        mDisposables.clear()
    }
}
