/*
 * View contract for a list of ads; AdsBanner implements it.
 */
package com.beltevio.daecredit.ui.ads

import com.beltevio.daecredit.base.ViewIn
import com.beltevio.model.vo.Ad

interface AdsView : ViewIn<List<Ad>>
