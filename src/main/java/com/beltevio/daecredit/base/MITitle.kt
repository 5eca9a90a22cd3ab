/*
 * List item that holds a title string and shows it with the first title type.
 */
package com.beltevio.daecredit.base

/**
 * @Description MITitle
 */
class MITitle(val title: String) : MultiItem() {

    override fun getItemType(): Int = MultiItem.ITEM_TYPE_TITLE_1

}
