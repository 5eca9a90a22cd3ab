/*
 * Presenter for list data that also records the page shown most recently.
 */
package com.beltevio.daecredit.base

/**
 * @Description ListPresenterIn
 */
interface ListPresenterIn<T: Any>: PresenterIn<List<T>> {

    var mLatestPage: Int

}
