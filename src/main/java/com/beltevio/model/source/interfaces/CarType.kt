package com.beltevio.model.source.interfaces

import com.google.gson.annotations.SerializedName

/**
 * Each serialized name equals the car value; change both together.
 */
enum class CarType(val car: String) {
    @SerializedName("hasCar") HAS_CAR("hasCar"),
    @SerializedName("hasTruck") HAS_TRUCK("hasTruck"),
    @SerializedName("buying") BUYING("buying"),
    @SerializedName("noCar") NO_CAR("noCar");

    companion object {
        /**
         * The constant at position in declaration order; null for any other position.
         */
        fun findByPosition(position: Int): CarType? = values().getOrNull(position)
    }
}
