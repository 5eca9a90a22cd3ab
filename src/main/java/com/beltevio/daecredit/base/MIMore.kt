/*
 * List item that carries no data and gives the more-footer type.
 */
package com.beltevio.daecredit.base

class MIMore : MultiItem() {

    override fun getItemType(): Int = MultiItem.ITEM_TYPE_MORE_FOOTER
}
