/*
 * Account view contract; it adds nothing beyond ViewIn typed to User.
 */
package com.beltevio.daecredit.ui.account

import com.beltevio.daecredit.base.ViewIn
import com.beltevio.model.vo.User

interface AccountView : ViewIn<User> {

}
