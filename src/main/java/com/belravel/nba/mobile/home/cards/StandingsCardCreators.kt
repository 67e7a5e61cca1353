/*
 * Builds standings tables in code as a vertical LinearLayout of TextView rows, shared by two
 * variants that differ only in their default column labels and the team values each row shows.
 * Each variant passes buildStandings a lambda that picks a team's values. The returned view is not
 * added to the container.
 */
package com.belravel.nba.mobile.home.cards

import android.content.Context
import android.graphics.Typeface
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.belravel.nba.mobile.statistics.team.data.TeamData

/**
 * Builds the standings tables of a standings card: one table per group (division or conference),
 * a row per team with its rank, name and the group's columns; the app's team is in bold.
 */
private fun buildStandings(
    container: ViewGroup,
    teamData: TeamData,
    context: Context,
    style: Style,
    defaultColumns: List<String>,
    values: (TeamData.StandingsTeam) -> List<String>
): View {
    val density = context.resources.displayMetrics.density
    // 8 dp turned into pixels: at density 2.0 the table gets 16 px padding and each row 8 px above
    // and below.
    val padding = (8 * density).toInt()
    val root = LinearLayout(context).apply {
        orientation = LinearLayout.VERTICAL
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        setPadding(padding, padding, padding, padding)
    }

    // Every cell has zero width and a weight, the name cell (index 1) 3 and the others 1. With W
    // and L that is four cells weighing 1, 3, 1 and 1, so the name takes half the row, and header
    // and team rows line up because they share these weights.
    fun row(cells: List<String>, color: Int, bold: Boolean): LinearLayout = LinearLayout(context).apply {
        orientation = LinearLayout.HORIZONTAL
        setPadding(0, padding / 2, 0, padding / 2)
        cells.forEachIndexed { index, cell ->
            addView(TextView(context).apply {
                text = cell
                setTextColor(color)
                if (bold) setTypeface(typeface, Typeface.BOLD)
            }, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, if (index == 1) 3f else 1f))
        }
    }

    for (group in teamData.standings) {
        if (group.title.isNotEmpty()) {
            root.addView(TextView(context).apply {
                text = group.title
                setTextColor(style.getCardPrimaryTintColor(context))
                setTypeface(typeface, Typeface.BOLD)
                setPadding(0, padding, 0, padding / 2)
            })
        }
        // A group's own columns replace the defaults entirely; the two blank cells put the labels
        // over the value columns, past rank and name.
        val columns = if (group.columns.isNotEmpty()) group.columns else defaultColumns
        root.addView(row(listOf("", "") + columns, style.getCardSecondaryTextColor(context), true))
        for (team in group.teams) {
            // The name falls back to the tri-code when it is empty, and only the app's team is
            // bold.
            root.addView(row(listOf(team.rank, team.name.ifEmpty { team.triCode }) + values(team),
                style.getCardPrimaryTextColor(context), team.isClientTeam))
        }
    }
    return root
}

/** Standings as NBA (and WNBA) apps show them: wins, losses. */
object NBAStandingsCardCreator {
    /**
     * Shows two values per team, wins and losses.
     */
    @JvmStatic
    fun getStandingsCard(container: ViewGroup, teamData: TeamData, context: Context, analyticsMajor: String, style: Style): View =
        buildStandings(container, teamData, context, style, listOf("W", "L")) { listOf(it.wins, it.losses) }
}

/** Standings as the other leagues show them: wins, losses, the third result column, points. */
object NFLStandingsCardCreator {
    /**
     * Shows four values per team, in the order of its default column labels.
     */
    @JvmStatic
    fun getStandingsCard(container: ViewGroup, teamData: TeamData, context: Context, analyticsMajor: String, style: Style): View =
        buildStandings(container, teamData, context, style, listOf("W", "L", "OT", "PTS")) {
            listOf(it.wins, it.losses, it.otherStat, it.points)
        }
}
