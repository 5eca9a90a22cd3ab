/*
 * Connects an RxJava Observable to a view. weaveAll turns on the progress indicator, clears any
 * old error, runs the work on the io scheduler and delivers results on the main thread. Failures
 * go to handleError, which passes them back to the view. Each callback first checks isInactive, so
 * a view that is no longer active gets no updates. The list variant also marks an empty appended
 * page as the end of loading.
 */
package com.beltevio.daecredit.utils

import com.beltevio.daecredit.base.ListViewIn
import com.beltevio.daecredit.base.ViewIn
import com.beltevio.model.exception.AppNotice

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * Any throwable that is not an AppNotice, null included, is wrapped in an AppNotice, so showError
 * always receives one.
 */
fun <T> ViewIn<T>.handleError(throwable: Throwable?) {
    throwable?.printStackTrace()
    this.setProgressIndicator(false)
    // List views also have their load-more footer put into the error state.
    if (this is ListViewIn<*>) {
        this.showLoadMoreError()
    }
    when (throwable) {
        is AppNotice -> this.showError(throwable)
        else -> this.showError(AppNotice(throwable = throwable))
    }
}

fun <T: Any> weaveAll(observable: Observable<List<T>>, view: ListViewIn<T>, append: Boolean): Disposable {
    if (view.isInactive()) {
        // Returns the Disposable of an empty stream, so callers still get something they can keep
        // and dispose.
        return Observable.empty<T>().subscribe()
    }
    view.setProgressIndicator(true)
    // Passing null clears an error left over from an earlier request.
    view.showError(null)
    return observable
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({ ts: List<T> ->
                if (view.isInactive()) {
                    return@subscribe
                }
                view.setProgressIndicator(false)
                view.showData(append, ts)
                // An empty page while appending means there are no further pages.
                if (append && ts.isEmpty()) {
                    view.showLoadMoreEnd()
                }
            },
                    {
                        if (view.isInactive()) {
                            return@subscribe
                        }
                        view.handleError(it)
                    }
            )
}

/**
 * Variant for a single value, with no handling for load-more.
 */
fun <T> weaveAll(observable: Observable<T>, view: ViewIn<T>): Disposable {
    if (view.isInactive()) {
        return Observable.empty<T>().subscribe()
    }
    view.setProgressIndicator(true)
    view.showError(null)
    return observable
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({ t: T ->
                if (view.isInactive()) {
                    return@subscribe
                }
                view.setProgressIndicator(false)
                view.showData(t)
            },
                    {
                        if (view.isInactive()) {
                            return@subscribe
                        }
                        view.handleError(it)
                    }
            )
}
