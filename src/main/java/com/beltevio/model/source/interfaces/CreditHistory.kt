package com.beltevio.model.source.interfaces

import com.google.gson.annotations.SerializedName

/**
 * The annotated strings are what Gson writes and reads; constant names are not.
 */
enum class CreditHistory {
    @SerializedName("good") GOOD,
    @SerializedName("cardGood") CARD_GOOD,
    @SerializedName("overdueLess30") OVERDUE_LESS_30,
    @SerializedName("overdue3times") OVERDUE_3_TIMES,
    @SerializedName("overdue90") OVERDUE_90;

    companion object {
        /**
         * The constant at position in declaration order; null for any other position.
         */
        fun findByPosition(position: Int): CreditHistory? = values().getOrNull(position)
    }
}
