package com.beltevio.daecredit.base

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * @Description BaseMultiAdapter
 */
abstract class BaseMultiAdapter(data: List<MultiItem>?) : BaseMultiItemQuickAdapter<MultiItem, BaseViewHolder>(data)
