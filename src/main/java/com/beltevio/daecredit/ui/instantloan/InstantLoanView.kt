/*
 * View contract for the instant-loan screen, receiving SearchCount data.
 */
package com.beltevio.daecredit.ui.instantloan

import com.beltevio.daecredit.base.ViewIn
import com.beltevio.model.vo.SearchCount

interface InstantLoanView : ViewIn<SearchCount>
