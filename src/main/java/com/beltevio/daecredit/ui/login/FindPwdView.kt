/*
 * View contract for the reset screen, receiving a Boolean result.
 */
package com.beltevio.daecredit.ui.login

import com.beltevio.daecredit.base.ViewIn

interface FindPwdView : ViewIn<Boolean>
