/*
 * Contract for the review screen, a view that receives a Boolean result.
 */
package com.beltevio.daecredit.ui.review

import com.beltevio.daecredit.base.ViewIn

interface ReviewView : ViewIn<Boolean>
