/*
 * View contract that receives CreditScore data through the generic ViewIn interface.
 */
package com.beltevio.daecredit.ui.home

import com.beltevio.daecredit.base.ViewIn
import com.beltevio.model.vo.CreditScore

interface ScoreView : ViewIn<CreditScore>
