package com.beltevio.model.source.interfaces

import com.google.gson.annotations.SerializedName

/**
 * education repeats the serialized name, so the two must change together.
 */
enum class Education(val education: String) {
    @SerializedName("highSchool") HIGH_SCHOOL("highSchool"),
    @SerializedName("juniorCollege") JUNIOR_COLLEGE("juniorCollege"),
    @SerializedName("college") COLLEGE("college"),
    @SerializedName("master") MASTER("master");

    companion object {
        /**
         * The constant at position in declaration order; null for any other position.
         */
        fun findByPosition(position: Int): Education? = values().getOrNull(position)
    }
}
