/*
 * Sort order sent with queries: a SortField, plus is_asc for ascending.
 */
package com.beltevio.model.source.interfaces

import com.google.gson.annotations.SerializedName

data class Sort(
        var field: SortField,
        @SerializedName("is_asc")
        var isAsc: Boolean
)
