package com.beltevio.model.source.interfaces

import com.google.gson.annotations.SerializedName

/**
 * Gson maps constants through SerializedName, so constant names, including Other, never reach the
 * wire.
 */
enum class OccupationType {
    @SerializedName("worker")
    WORKER,
    @SerializedName("household")
    HOUSEHOLD,
    @SerializedName("freelance")
    FREELANCE,
    @SerializedName("boss")
    BOSS,
    @SerializedName("student")
    STUDENT,
    @SerializedName("other")
    Other;

    companion object {
        /**
         * The constant at position in declaration order; null for any other position.
         */
        fun findByPosition(position: Int): OccupationType? = values().getOrNull(position)
    }
}
