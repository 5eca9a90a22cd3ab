/*
 * View contract whose shown data type is a single Bill.
 */
package com.beltevio.daecredit.ui.addbill

import com.beltevio.daecredit.base.ViewIn
import com.beltevio.model.vo.Bill

interface AddBillView : ViewIn<Bill>
