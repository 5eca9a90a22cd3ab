/*
 * Stand-in for the BaseRecyclerViewAdapterHelper library (com.chad.library.adapter.base):
 * an item of a BaseMultiItemQuickAdapter, telling which of the adapter's layouts shows it.
 */
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {

    int getItemType();
}
