/*
 * Puts a margin chart into the root's game_flow_view container and turns touches into a selected
 * moment. setData stores the game, hands its points to the chart, clears any selection and tells
 * every listener. handleTouchEvent maps the touch x to a point index, marks it on the chart and
 * reports it to the listeners, then reports null once the touch ends. The two listeners shown here
 * turn those calls into text: one shows the play at that moment, the other the score.
 */
package com.belravel.nba.mobile.gamestats.gameflow

import android.app.Activity
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.belravel.nba.mobile.gamestats.gameflow.data.GameFlowData
import com.belravel.nhl.sabres.R

/** Told when the game flow's data is set and when the user points at a moment of the game. */
interface GameFlowListener {
    /**
     * Called after each setData, before any point is selected for that data.
     */
    fun onDataSet(data: GameFlowData)
    /**
     * point is null when the touch ends, meaning nothing is selected.
     */
    fun onPointSelected(data: GameFlowData, point: GameFlowData.Point?)
}

/**
 * Draws the score margin of a game over time (home lead above the middle line, away lead below)
 * into the game_flow_view container of its root, and tells its listeners which moment a touch
 * points at.
 */
class GameFlowCoordinator(private val activity: Activity?, private val root: View, private val isCard: Boolean) {

    /**
     * Listeners are called in the order they were added, and the same one can be added twice.
     */
    private val listeners = ArrayList<GameFlowListener>()
    /**
     * The chart exists even when the root has no game_flow_view container. It is then simply never
     * shown.
     */
    private val chart: GameFlowChartView = GameFlowChartView(root.context)
    private var data: GameFlowData? = null

    init {
        (root.findViewById<View>(R.id.game_flow_view) as? ViewGroup)?.let { container ->
            container.removeAllViews()
            container.addView(chart, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        }
    }

    fun addListener(listener: GameFlowListener) {
        listeners.add(listener)
    }

    fun setData(data: GameFlowData) {
        this.data = data
        // Null points are handed to the chart as an empty list.
        chart.points = data.points ?: emptyList()
        // -1 means no selection, which makes the chart skip its marker.
        chart.selected = -1
        chart.invalidate()
        listeners.forEach { it.onDataSet(data) }
    }

    fun showView() {
        root.findViewById<View>(R.id.game_flow_view)?.visibility = View.VISIBLE
    }

    fun hideView() {
        // INVISIBLE keeps the container's space in the layout, so views around it do not move.
        root.findViewById<View>(R.id.game_flow_view)?.visibility = View.INVISIBLE
    }

    /** Selects the moment under the touch while it moves; lifting it clears the selection. */
    fun handleTouchEvent(event: MotionEvent) {
        val data = data ?: return
        val points = data.points ?: return
        // Touches are ignored until data with at least one point is set.
        if (points.isEmpty()) return
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                // Kept at least 1 so that a chart not yet laid out, with width 0, does not cause a
                // division by zero.
                val width = chart.width.coerceAtLeast(1)
                // Scales x across indices 0 to size-1, truncates, then clamps to that range. For
                // example, width 400, x 100 and 9 points give 0.25 × 8 = 2, so index 2 is
                // selected.
                val index = ((event.x / width) * (points.size - 1)).toInt().coerceIn(0, points.size - 1)
                chart.selected = index
                chart.invalidate()
                listeners.forEach { it.onPointSelected(data, points[index]) }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // Clearing on both UP and CANCEL makes sure no marker is left behind when a parent
                // takes the gesture away.
                chart.selected = -1
                chart.invalidate()
                listeners.forEach { it.onPointSelected(data, null) }
            }
        }
    }
}

/** The drawn margin line of a game. */
class GameFlowChartView(context: Context) : View(context) {
    /**
     * Set by the coordinator. The view only redraws when invalidate is called.
     */
    var points: List<GameFlowData.Point> = emptyList()
    var selected: Int = -1
    private val linePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE; strokeWidth = 4f; color = Color.DKGRAY }
    private val axisPaint = Paint().apply { color = Color.LTGRAY; strokeWidth = 2f }
    private val markPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.RED; strokeWidth = 3f }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The middle line stands for a tied score.
        val mid = height / 2f
        canvas.drawLine(0f, mid, width.toFloat(), mid, axisPaint)
        // At least two points are needed to draw a line, and the x step below divides by size - 1.
        if (points.size < 2) return
        // The largest lead in either direction, kept at least 1 so a game that is tied all the way
        // does not divide by zero.
        val maxMargin = points.maxOf { Math.abs(it.homeScore - it.awayScore) }.coerceAtLeast(1)
        val path = Path()
        points.forEachIndexed { i, p ->
            val x = width * i / (points.size - 1f)
            // The largest lead reaches 90% of half the height. For example, with mid 100,
            // maxMargin 10 and a home lead of 5, y is 100 - 5 × 90 / 10 = 55, which is above the
            // middle.
            val y = mid - (p.homeScore - p.awayScore) * (mid * 0.9f) / maxMargin
            if (i == 0) path.moveTo(x, y) else path.lineTo(x, y)
        }
        canvas.drawPath(path, linePaint)
        // Any value outside the point range, such as -1, draws no marker.
        if (selected in points.indices) {
            val x = width * selected / (points.size - 1f)
            canvas.drawLine(x, 0f, x, height.toFloat(), markPaint)
        }
    }
}

/** Shows what happened at the selected moment in the detail text view. */
class DetailViewGameFlowListener(root: View, detailViewId: Int) : GameFlowListener {
    /**
     * null when the root has no such view. Updates are then skipped.
     */
    private val detailView: TextView? = root.findViewById(detailViewId)

    override fun onDataSet(data: GameFlowData) {
        detailView?.text = ""
    }

    override fun onPointSelected(data: GameFlowData, point: GameFlowData.Point?) {
        // Joins the time and the description with two spaces, leaving out empty parts. For
        // example, time "1st 12:34" with an empty description shows just "1st 12:34". A cleared
        // selection shows nothing.
        detailView?.text = point?.let { listOf(it.time, it.description).filter { s -> !s.isNullOrEmpty() }.joinToString("  ") } ?: ""
    }
}

/**
 * Shows the score at the selected moment (the final or current score when nothing is selected)
 * in the score text view.
 */
class ScoreViewGameFlowListener(
    private val context: Context?,
    root: View,
    scoreViewId: Int,
    private val homeFirst: Boolean
) : GameFlowListener {
    private val scoreView: TextView? = root.findViewById(scoreViewId)

    private fun show(data: GameFlowData, point: GameFlowData.Point?) {
        // With nothing selected, the last point gives the latest score. With no points at all, the
        // text is emptied.
        val p = point ?: data.points?.lastOrNull()
        // homeFirst decides the order. For example, with home "BUF" 3 and away "TOR" 2, it reads
        // "BUF 3 - 2 TOR"; otherwise it reads "TOR 2 - 3 BUF".
        scoreView?.text = if (p == null) "" else if (homeFirst) {
            "${data.homeTriCode} ${p.homeScore} - ${p.awayScore} ${data.awayTriCode}"
        } else {
            "${data.awayTriCode} ${p.awayScore} - ${p.homeScore} ${data.homeTriCode}"
        }
    }

    override fun onDataSet(data: GameFlowData) = show(data, null)

    override fun onPointSelected(data: GameFlowData, point: GameFlowData.Point?) = show(data, point)
}
