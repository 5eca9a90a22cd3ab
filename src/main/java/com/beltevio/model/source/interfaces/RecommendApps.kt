/*
 * Wrapper holding a list of RecommendApp entries in applist.
 */
package com.beltevio.model.source.interfaces

import com.beltevio.model.vo.RecommendApp

data class RecommendApps(
        val applist: List<RecommendApp>
)
