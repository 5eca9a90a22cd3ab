package com.beltevio.daecredit.ui.loans

import com.beltevio.model.source.interfaces.LoanType

/**
 * Integer division truncates, so 25000 gives "2万" and 9999 stays "9999".
 */
val Int.tenThousand: String
    get() = if (this >= 10000) "${this / 10000}万" else "$this"

val String.toReadableLoanType: String
    get() {
        return when (this) {
            LoanType.CREDIT_CARD.type -> "信用卡"
            LoanType.CONSUMPTION.type -> "消费分期"
            LoanType.PAYDAY.type -> "现金贷款"
            LoanType.CAR_MORTGAGE.type -> "车贷"
            LoanType.HOUSE_MORTGAGE.type -> "房贷"
            else -> ""
        }
    }
