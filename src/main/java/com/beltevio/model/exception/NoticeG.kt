/*
 * Defines the error-notice contract, a nullable message plus a string code, along with the shared
 * custom codes; AppNotice implements it and defaults to NOTICE_UNASSIGNED.
 */
package com.beltevio.model.exception

/**
 * 消息通报：message通知
 */
interface NoticeG {

    /**
     * 错误通知内容
     */
    fun errorMsg(): String?

    /**
     * 错误通知编码
     */
    fun errorCode(): String

    /**
     * Codes are plain strings, and AppNotice checks them with string equality.
     */
    companion object {
        /**
         * 自定义错误码
         */
        const val NOTICE_UNASSIGNED = "18599"

        /**
         * 自定义错误码
         * ledger查询数据为空
         */
        const val NOTICE_EMPTY_LEDGER = "18596"

        /**
         * 自定义错误码
         * jsonreader为空
         */
        const val NOTICE_JSON_READER = "18597"

        /**
         * 自定义错误码
         */
        const val NOTICE_EMPTY_CONTENT = "18598"
    }
}
