/*
 * Loads ads at most once per presenter. After a success, further fetchAds calls do nothing, while
 * a failure clears the flag so the next call retries.
 */
package com.beltevio.daecredit.ui.ads

import com.beltevio.daecredit.base.ViewIn
import com.beltevio.daecredit.utils.handleError
import com.beltevio.model.source.AdsRepo
import com.beltevio.model.source.interfaces.AdsSource
import com.beltevio.model.utils.weave
import com.beltevio.model.vo.Ad

class AdsPresenter(override val mRepo: AdsRepo,
                   override val mView: ViewIn<List<Ad>>)
  : AdsPresenterIn {
  private var mHasLoaded = false

  override fun fetchAds(adPage: AdsSource.AdPage) {
    when {
      // An inactive view gets no request and no progress indicator.
      mView.isInactive() -> return
      !mHasLoaded -> {
        mView.setProgressIndicator(true)
        val d = with(mDisposables) {
          // Clearing before subscribing leaves the set tracking only this new request.
          clear()
          mRepo.fetchAds(adPage).weave()
              .subscribe({
                mView.setProgressIndicator(false)
                mHasLoaded = true
                mView.showData(it)
              }, {
                mHasLoaded = false
                mView.handleError(it)
              })
        }
        with(mDisposables) { add(d) }
      }
    }
  }
}
