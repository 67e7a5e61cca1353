/*
 * Builds a coach's detail screen in code from a Coach passed in the Intent, with no layout file.
 * It is a vertical stack inside a ScrollView: an optional photo loaded by Picasso, the name, the
 * title and an optional bio.
 */
package com.belravel.nba.mobile.roster.coaches

import android.os.Bundle
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.squareup.picasso.Picasso

/**
 * Shows one coach: photo, name, title and bio. Started with the coach as the Serializable extra
 * "coach activity extra coach data".
 */
class CoachActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The cast yields null when the extra is missing or is not a Coach. The screen then closes
        // before any content is set.
        val coach = intent.getSerializableExtra(EXTRA_COACH) as? Coach
        if (coach == null) {
            finish()
            return
        }
        title = coach.name
        // Converts 16 dp to pixels for the padding. At density 2.0 this gives 32 px.
        val padding = (16 * resources.displayMetrics.density).toInt()
        val content = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(padding, padding, padding, padding)
        }
        // The photo view is added only for a non-blank URL, and the URL is trimmed first.
        // Whitespace around an otherwise valid URL still loads.
        if (coach.imageUrl.isNotBlank()) {
            val image = ImageView(this).apply { adjustViewBounds = true }
            content.addView(image, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            Picasso.get().load(coach.imageUrl.trim()).into(image)
        }
        content.addView(TextView(this).apply { text = coach.name; textSize = 22f })
        content.addView(TextView(this).apply { text = coach.title; textSize = 16f })
        // The bio gets top padding only, which separates it from the title. An empty or blank bio
        // adds no view.
        if (coach.bio.isNotBlank()) content.addView(TextView(this).apply { text = coach.bio; setPadding(0, padding, 0, 0) })
        // The ScrollView lets a long bio scroll past the screen height.
        setContentView(ScrollView(this).apply { addView(content) })
    }

    companion object {
        /**
         * Callers must put the Coach under exactly this key.
         */
        const val EXTRA_COACH = "coach activity extra coach data"
    }
}
