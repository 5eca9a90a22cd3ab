/*
 * List item that wraps an ad and shows it with the ad image type.
 */
package com.beltevio.daecredit.base

import com.beltevio.model.vo.Ad

class MIAd(val ad: Ad) : MultiItem() {

    override fun getItemType(): Int = ITEM_TYPE_AD_IMAGE
}
