/*
 * Shows how many learned tasks reached each badge rank: gold, silver and bronze. Construction
 * inflates the badge layout and reads a styleable flag that, when false, hides the title texts and
 * clears the image margins. setMissions counts learned tasks by rank and writes the counts,
 * animating every update after the first.
 */
package com.synoza.ui.main.tabs.missions

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.synoza.fassaha.R
import com.synoza.models.missionsTree.Mission
import androidx.transition.TransitionManager
import app.ui.setMargins
import com.synoza.fassaha.R.styleable as Styleable
import transitions.TextChangeTransition as BadgeTransition

class TaskBadgesView(context: Context, attrs: AttributeSet) :
    ConstraintLayout(context, attrs) {

    /**
     * Lets the first setMissions call show its counts without an animation.
     */
    private var isFirstBind = true

    init {
        LayoutInflater.from(context)
            .inflate(R.layout.view_task_badges, this)

        val a = context.theme.obtainStyledAttributes(attrs, Styleable.TaskBadgesView, 0, 0)
        try {
            // First attribute of the styleable set
            val small = a.getBoolean(0, true)
            // The default of true keeps the titles, while an explicit false hides all three and
            // zeroes the badge image margins.
            if (!small) {
                findViewById<TextView>(R.id.textTitleBadgeBronze).visibility = View.GONE
                findViewById<TextView>(R.id.textTitleBadgeSilver).visibility = View.GONE
                findViewById<TextView>(R.id.textTitleBadgeGold).visibility = View.GONE
                findViewById<ImageView>(R.id.imageBadgeBronze).setMargins(0, 0, 0, 0)
                findViewById<ImageView>(R.id.imageBadgeSilver).setMargins(0, 0, 0, 0)
                findViewById<ImageView>(R.id.imageBadgeGold).setMargins(0, 0, 0, 0)
            }
        } finally {
            // Done in finally so the typed array is released even if a view lookup throws.
            a.recycle()
        }
    }

    fun setMissions(missions: List<Mission>) {
        var goldCount = 0
        var silverCount = 0
        var bronzeCount = 0
        for (mission in missions) {
            for (task in mission.tasks) {
                if (task.learned) {
                    // Rank 1 is gold, 2 silver and 3 bronze, and other ranks are not counted; for
                    // example, learned ranks [1,3,3,4] give gold 1, silver 0, bronze 2.
                    when (task.rank) {
                        1 -> goldCount++
                        2 -> silverCount++
                        3 -> bronzeCount++
                    }
                }
            }
        }

        if (isFirstBind) {
            isFirstBind = false
        } else {
            // Must start before the text updates below so the transition records both the old and
            // new counts.
            TransitionManager.beginDelayedTransition(this, BadgeTransition().apply {
                setChangeMode(3)
                duration = 200L
            })
        }

        findViewById<TextView>(R.id.textBadgeBronze).text = bronzeCount.toString()
        findViewById<TextView>(R.id.textBadgeSilver).text = silverCount.toString()
        findViewById<TextView>(R.id.textBadgeGold).text = goldCount.toString()
    }
}
