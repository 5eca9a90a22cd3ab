package com.beltevio.model.exception

/**
 * app通用异常
 */
open class AppNotice(val mErrorCode: String = NoticeG.NOTICE_UNASSIGNED, val mErrorMsg: String? = null, var throwable: Throwable? = null) : Throwable(), NoticeG {

    override fun errorMsg(): String? {
        return if (!mErrorMsg.isNullOrEmpty()) {
            mErrorMsg
        } else {
            // With the default NOTICE_UNASSIGNED code, a missing throwable message yields mErrorMsg (null or
            // empty), not the generic text.
            if (mErrorCode == NoticeG.NOTICE_UNASSIGNED) {
                throwable?.message ?: mErrorMsg
            } else {
                throwable?.message ?: "错误"
            }
        }
    }

    override fun errorCode() = mErrorCode

}
