/*
 * Draws stat bars side by side from a BarGraphData. Each setData call rebuilds one column per bar.
 * A column stacks the value text, a colored bar scaled to value/max within 100 dp, and the stat
 * name, aligned to the bottom.
 */
package com.belravel.nba.mobile.statistics.player

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.belravel.nba.mobile.statistics.player.data.BarGraphData

/**
 * A player's stats (career or season) as vertical bars side by side, each as high as its value
 * against its maximum, with the value above and the stat name below.
 */
class RedesignedVerticalBarStatView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    enum class Type { PLAYER_CAREER, PLAYER_SEASON }

    var type: Type = Type.PLAYER_CAREER
        private set

    init {
        orientation = HORIZONTAL
        gravity = Gravity.BOTTOM
    }

    fun setData(data: BarGraphData, type: Type, barColor: Int, textColor: Int) {
        this.type = type
        // Clears earlier columns, so a new setData replaces the bars instead of adding to them.
        removeAllViews()
        val density = resources.displayMetrics.density
        for (bar in data.bars) {
            // Text that is not a number counts as 0.
            val value = bar.value.toFloatOrNull() ?: 0f
            val max = bar.max.toFloatOrNull() ?: 0f
            // The ratio is clamped to 0 to 1, and a max of 0 or less gives 0. For value "12" and
            // max "30", the ratio is 0.4.
            val ratio = if (max > 0f) (value / max).coerceIn(0f, 1f) else 0f
            val column = LinearLayout(context).apply {
                orientation = VERTICAL
                gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
            }
            column.addView(TextView(context).apply { text = bar.value; setTextColor(textColor); gravity = Gravity.CENTER })
            column.addView(View(context).apply { setBackgroundColor(barColor) },
                LayoutParams((20 * density).toInt(), ((100 * density) * ratio).toInt().coerceAtLeast(1)))
            column.addView(TextView(context).apply { text = bar.name; setTextColor(textColor); gravity = Gravity.CENTER })
            // Zero width with weight 1 splits the width evenly across the columns.
            addView(column, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        }
    }
}
