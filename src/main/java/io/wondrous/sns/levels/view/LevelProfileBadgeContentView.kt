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
     * Inflation has to run before the property initializers below, because they look up views in
     * this layout. Kotlin runs init blocks and initializers in declaration order.
     */
    init {
        View.inflate(context, R.layout.sns_level_profile_badge_content, this)
    }

    /**
     * The locale is fixed when the view is created.
     */
    private val numberFormat = NumberFormat.getInstance(Locale.getDefault())
    private val levelText: TextView = findViewById(R.id.sns_level_profile_badge_level)
    private val leftTitle: TextView = findViewById(R.id.sns_level_profile_badge_left_title)
    private val leftSubtitle: TextView = findViewById(R.id.sns_level_profile_badge_left_subtitle)
    private val rightTitle: TextView = findViewById(R.id.sns_level_profile_badge_right_title)
    private val rightSubtitle: TextView = findViewById(R.id.sns_level_profile_badge_right_subtitle)
}
