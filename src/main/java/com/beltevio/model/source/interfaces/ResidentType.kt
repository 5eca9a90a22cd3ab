package com.beltevio.model.source.interfaces

import com.google.gson.annotations.SerializedName

/**
 * SerializedName and resident string are identical per constant; keep both in step.
 */
enum class ResidentType(val resident: String) {
    @SerializedName("houseWithLoan")
    HOUSE_WITH_LOAN("houseWithLoan"),
    @SerializedName("houseNoLoan")
    HOUSE_NO_LOAN("houseNoLoan"),
    @SerializedName("rent")
    RENT("rent"),
    @SerializedName("other")
    OTHER("other");

    companion object {
        /**
         * The constant at position in declaration order; null for any other position.
         */
        fun findByPosition(position: Int): ResidentType? = values().getOrNull(position)
    }
}
