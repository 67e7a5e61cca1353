/*
 * Shows jersey templates as a row of swatch images and tracks which one is selected.
 * setJerseyTemplates must run before the list is laid out, because templates is lateinit and both
 * getItemCount and onBindViewHolder read it. It also sets the starting selection from a template
 * id. Each bound holder loads its swatch with Glide and shows its highlight only at
 * selectedPosition. A tap moves selectedPosition and rebinds the old row so its highlight is
 * hidden, and getSelectedTemplateId reads the id at the current selection.
 */
package com.belravel.nba.mobile.home.recycler

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.belravel.common.android.ui.getStyledRectangleDrawable
import com.belravel.common.android.ui.makeInvisible
import com.belravel.common.android.ui.show
import com.belravel.nba.mobile.personalizedjersey.model.jerseytemplate.Templates
import com.belravel.nhl.sabres.R

class JerseySwatchAdapter(
    val mContext: Context,
    val selectedColor: Int
) : RecyclerView.Adapter<JerseySwatchAdapter.SwatchViewHolder>() {

    /**
     * Index into templates of the highlighted swatch. It starts at 0, so the first swatch is
     * highlighted when no id is given.
     */
    var selectedPosition: Int = 0
    lateinit var templates: List<Templates>

    fun setJerseyTemplates(templates: List<Templates>, selectedJersey: String?) {
        this.templates = templates
        // A null or empty id leaves selectedPosition as it was, and it is not reset for the new
        // list.
        if (selectedJersey.isNullOrEmpty().not()) {
            if (templates.isNotEmpty()) {
                // Falls back to the first template if a non-empty id matches no template, because
                // firstOrNull gives null.
                selectedPosition = templates.indices.firstOrNull { position ->
                    templates[position].id == selectedJersey
                } ?: 0
            }
        }
        // Rebinds every row so each one checks its highlight against the new selectedPosition.
        notifyDataSetChanged()
    }

    /**
     * Reads templates at selectedPosition, so setJerseyTemplates must have run first.
     */
    fun getSelectedTemplateId(): String {
        if (selectedPosition > -1) {
            return templates[selectedPosition].id
        }
        return ""
    }

    inner class SwatchViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        val swatchImage: ImageView = v.findViewById(R.id.swatch_image) as ImageView
        val swatchBackground: View = v.findViewById(R.id.swatch_selected_background) as View
        fun bind(templates: Templates) {
            Glide.with(mContext).load(templates.swatchImageUrl).into(swatchImage)
            // Every row gets the same outline in selectedColor, and only its visibility depends on
            // selection.
            swatchBackground.background = GradientDrawable().getStyledRectangleDrawable(0, selectedColor, 1, 20)

            if (selectedPosition == adapterPosition) {
                swatchBackground.show()
            } else {
                swatchBackground.makeInvisible()
            }

            // The tapped row shows its own highlight directly instead of being rebound. The old
            // row is queued for rebind before selectedPosition changes, so its later bind hides
            // it. For example, with selection 2 and a tap on 5, row 2 is queued, selectedPosition
            // becomes 5, and row 2 then binds as unselected.
            itemView.setOnClickListener {
                swatchBackground.show()
                // Tapping the row that is already selected only shows its highlight again.
                if (selectedPosition != adapterPosition) {
                    notifyItemChanged(selectedPosition)
                    selectedPosition = adapterPosition
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SwatchViewHolder {
        return SwatchViewHolder(
            LayoutInflater.from(mContext).inflate(
                R.layout.h33_swatch_item,
                parent,
                false
            )
        )
    }

    override fun onBindViewHolder(holder: SwatchViewHolder, position: Int) {
        holder.bind(templates[position])
    }

    override fun getItemCount(): Int {
        return templates.size
    }

}
