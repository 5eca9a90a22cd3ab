package com.beltevio.daecredit.ui.login

import com.beltevio.daecredit.base.ViewIn
import com.beltevio.model.vo.Token

/**
 * 对View的调用
 *
 */

interface LoginView : ViewIn<Token>
