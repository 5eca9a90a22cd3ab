/*
 * Custom row that shows a score and how many whole days have passed since the last optimization,
 * using a timestamp stored in preferences. The days text is computed at construction and
 * recomputed on every showScore call. A button forwards taps to the optional mAppsReview callback.
 */
package com.beltevio.daecredit.ui.insoptimize

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.eldanex.commons.utils.getPreferences
import com.eldanex.commons.utils.onClick
import com.beltevio.daecredit.R
import java.util.Calendar

class HealthyScoreView(context: Context) : ConstraintLayout(context) {
    /**
     * This is null until a host assigns it, and taps are ignored while it is null.
     */
    var mAppsReview: (() -> Unit)? = null
    private val mCxt = context
    private val key = context.getString(R.string.pref_key_last_optimize_time)

    init {
        layoutParams = ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT)
        LayoutInflater.from(context).inflate(R.layout.view_healthy_score, this, true)

        updatePeriods(context)


        findViewById<Button>(R.id.btn_apps_review)
                .onClick {
                    mAppsReview?.invoke()
                }

    }

    private fun updatePeriods(context: Context) {
        // A missing or zero timestamp leaves elapsed at 0, so the text shows 0 days.
        val lastOptimized = context.getPreferences().getLong(key, 0)
        var elapsedMillis = 0L
        if (lastOptimized > 0) {
            elapsedMillis = Calendar.getInstance().timeInMillis - lastOptimized
        }

        // Integer division truncates, so 164,160,000 ms (1.9 days) gives 1.
        val days = elapsedMillis / (1000 * 60 * 60 * 24L)
        findViewById<TextView>(R.id.unoptimize_days).text = String.format(context.getString(R.string.instant_optimize_formatter_day_unoptimized), days)
    }

    fun showScore(score: String) {
        findViewById<TextView>(R.id.score_text).text = score
        updatePeriods(mCxt)
    }

    fun setBottomDividerVisibility(show: Boolean) {
        findViewById<View>(R.id.divider).visibility = if (show) View.VISIBLE else View.GONE
    }

}
