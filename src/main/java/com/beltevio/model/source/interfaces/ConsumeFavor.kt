/*
 * Spending preference choices; Gson writes each constant under its camel-case annotated name, such
 * as "gasCard".
 */
package com.beltevio.model.source.interfaces

import com.google.gson.annotations.SerializedName

enum class ConsumeFavor {
    @SerializedName("offlineStore") OFFLINE_STORE,
    @SerializedName("hotelTravel") HOTEL_TRAVEL,
    @SerializedName("onlineShop") ONLINE_SHOP,
    @SerializedName("movieFood") MOVIE_FOOD,
    @SerializedName("gasCard") GAS_CARD
}
