package com.beltevio.model.utils

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * Helper function, which subscribes [Observable] on IO thread,
 * and observes emitted items on Android UI thread.
 */
fun <T> Observable<T>.weave(): Observable<T> {
    // subscribeOn applies upstream wherever it sits; observeOn moves only later steps to the main
    // thread.
    return observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
}

fun CompositeDisposable.dispose(compose: () -> Disposable) {
    // Disposes every earlier subscription first, so only the newly composed one stays tracked.
    clear()
    add(compose.invoke())
}
