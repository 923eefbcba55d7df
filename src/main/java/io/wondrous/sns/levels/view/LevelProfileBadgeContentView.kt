/*
 * Inflates a level badge layout into this frame and exposes its level text, two title/subtitle
 * pairs and a number formatter to code in the same module, which fills them in.
 */
package io.wondrous.sns.levels.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import de.renmezo.calrivex.R
import java.text.NumberFormat
import java.util.Locale

class LevelProfileBadgeContentView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    /**
     * Kotlin runs init blocks and property initializers in declaration order, so this block must
     * stay above the findViewById properties below or they would run before the layout exists.
     */
    init {
        View.inflate(context, R.layout.sns_level_profile_badge_content, this)
    }

    /**
     * Captures the default locale once, at construction; a later locale change does not affect
     * this formatter.
     */
    internal val numberFormat = NumberFormat.getInstance(Locale.getDefault())
    internal val levelText: TextView = findViewById(R.id.sns_level_profile_badge_level)
    internal val leftTitle: TextView = findViewById(R.id.sns_level_profile_badge_left_title)
    internal val leftSubtitle: TextView = findViewById(R.id.sns_level_profile_badge_left_subtitle)
    internal val rightTitle: TextView = findViewById(R.id.sns_level_profile_badge_right_title)
    internal val rightSubtitle: TextView = findViewById(R.id.sns_level_profile_badge_right_subtitle)
}
