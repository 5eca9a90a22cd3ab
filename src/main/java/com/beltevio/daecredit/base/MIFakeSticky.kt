/*
 * List item that carries no data and gives the fake sticky header type.
 */
package com.beltevio.daecredit.base

class MIFakeSticky : MultiItem() {

    override fun getItemType(): Int = MultiItem.ITEM_TYPE_FAKE_STICKY_HEADER
}
