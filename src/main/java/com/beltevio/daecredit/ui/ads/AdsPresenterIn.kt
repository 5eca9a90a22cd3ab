/*
 * Presenter contract for fetching the ads of one page from the ads repository and delivering them
 * as a list.
 */
package com.beltevio.daecredit.ui.ads

import com.beltevio.daecredit.base.PresenterIn
import com.beltevio.model.source.AdsRepo
import com.beltevio.model.source.interfaces.AdsSource
import com.beltevio.model.vo.Ad

interface AdsPresenterIn : PresenterIn<List<Ad>> {

  fun fetchAds(adPage: AdsSource.AdPage)

  val mRepo: AdsRepo
}
