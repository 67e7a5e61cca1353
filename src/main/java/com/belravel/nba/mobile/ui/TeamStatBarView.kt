/*
 * Custom LinearLayout that shows one team stat row: a title, a value, a standing and a horizontal
 * bar split into a filled part and an empty part. Every constructor inflates the row layout and
 * caches its child views. Callers then set text, colors and bar weights, and populate finally adds
 * the row to this view. The setters work before or after populate, since they only touch the
 * cached views.
 */
package com.belravel.nba.mobile.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.belravel.nhl.sabres.R

public class TeamStatBarView : LinearLayout {

    private lateinit var teamStatRow: LinearLayout
    private lateinit var teamStatTitle: TextView
    private lateinit var teamStatValue: TextView
    private lateinit var teamStatStanding: TextView
    private lateinit var fillValueContainer: ViewGroup
    private lateinit var emptyValueContainer: ViewGroup

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init()
    }

    fun init() {
        val inflater = getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // The row is inflated with a null root, so it is not attached here; populate attaches it.
        // Calling populate a second time would add a view that already has a parent, which Android
        // rejects with an exception.
        teamStatRow = inflater.inflate(R.layout.card_team_stat_f4_layout,null) as LinearLayout
        teamStatTitle = teamStatRow.findViewById(com.belravel.nba.mobileapp.R.id.team_stat_title)
        teamStatValue = teamStatRow.findViewById(com.belravel.nba.mobileapp.R.id.team_stat_value)
        teamStatStanding = teamStatRow.findViewById(com.belravel.nba.mobileapp.R.id.team_stat_standing)
        fillValueContainer = teamStatRow.findViewById<LinearLayout>(com.belravel.nba.mobileapp.R.id.team_stat_fill_value_container)
        emptyValueContainer = teamStatRow.findViewById<LinearLayout>(com.belravel.nba.mobileapp.R.id.team_stat_empty_value_container)
    }

    fun setTeamStatTitle(text: String, color: Int) {
        teamStatTitle.text = text
        teamStatTitle.setTextColor(color)
    }

    fun setTeamStatValue(text: String, color: Int) {
        teamStatValue.text = text
        teamStatValue.setTextColor(color)
    }

    fun setTeamStatStandingValue(text: String, color: Int) {
        teamStatStanding.text = text
        teamStatStanding.setTextColor(color)
    }

    fun setFillContainerWeight(value: Float, total: Float,color: Int) {
        // A width of 0 with weight value/total lets the enclosing LinearLayout size this part by
        // weight. For example, with fill 30/100 and empty 70/100 the weights are 0.3 and 0.7, so
        // the fill takes 30% of the width. A total of 0 gives an infinite or NaN weight rather
        // than an exception.
        val params = LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, (value / total))
        fillValueContainer.layoutParams = params
        fillValueContainer.setBackgroundColor(color)
    }

    fun setEmptyContainerWeight(value: Float, total: Float,color: Int) {
        val params = LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, (value / total))
        emptyValueContainer.layoutParams = params
        emptyValueContainer.setBackgroundColor(color)
    }

    fun populate() {
        // This replaces any layout params this view was given, making it full width and only as
        // tall as its content, with children stacked vertically.
        layoutParams = LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        orientation = VERTICAL
        addView(teamStatRow)
        invalidate()
    }
}
