/*
 * Market-type loan query that adds a Filter and starts with a null sort.
 */
package com.beltevio.model.source.interfaces

data class LPAdvancedFilter(
        var filter: Filter
) : LPFilterSort(null) {
    override fun toString(): String {
        return "LPAdvancedFilter(filter=$filter) ${super.toString()}"
    }
}
