/*
 * Hosts the loans layout and points its LoansFragment at the LPChosen loan parameters once the
 * layout is inflated.
 */
package com.beltevio.daecredit.ui.daechosen

import android.os.Bundle
import com.eldanex.commons.utils.lightStatusBar
import com.beltevio.daecredit.R
import com.beltevio.daecredit.base.BaseActivity
import com.beltevio.daecredit.ui.loans.LoansFragment
import com.beltevio.model.source.interfaces.LPChosen

class ChosenActivity: BaseActivity() {
	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		
		setContentView(R.layout.activity_chosen)
		lightStatusBar()
		// The layout must declare a LoansFragment under this id, or the cast throws.
		val fragment = supportFragmentManager
				.findFragmentById(R.id.loans_fragment) as LoansFragment
		fragment.mLoanParams = LPChosen
	}
}
