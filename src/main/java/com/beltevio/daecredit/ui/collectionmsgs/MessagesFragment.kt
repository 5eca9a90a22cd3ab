package com.beltevio.daecredit.ui.collectionmsgs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.beltevio.daecredit.base.BaseFragment
import com.beltevio.daecredit.ui.widget.NoticeView
import com.beltevio.model.exception.AppNotice
import com.beltevio.model.exception.NoticeG

/**
 * 我的消息: the API has no messages, so the page only shows the empty notice.
 */
class MessagesFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return NoticeView(mContext).apply {
            showError(AppNotice(NoticeG.NOTICE_EMPTY_CONTENT, "暂无消息")) {}
        }
    }
}
