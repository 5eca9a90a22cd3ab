/*
 * Implements ScoreSource by passing both score queries straight to the injected remote source.
 */
package com.beltevio.model.source

import com.beltevio.model.source.interfaces.ScoreSource

class ScoreRepo(private val remote: ScoreSource) : ScoreSource {

    override fun queryHealthyScore(applist: List<String>) = remote.queryHealthyScore(applist)

    override fun queryScore() = remote.queryScore()
}
