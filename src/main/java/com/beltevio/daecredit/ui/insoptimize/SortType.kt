package com.beltevio.daecredit.ui.insoptimize

/**排序模式*/
enum class SortType {
    /**星级降序*/
    STAR_DES,

    /**星级升序*/
    STAR_ASC,

    /**APP名称排序*/
    APP_NAME
}
