/*
 * Shows a viewer's level as a text badge: the upper-cased group name and the level's short name go
 * into a string resource. The text sits over a GradientDrawable tinted from the level group. A
 * null level clears the text and the background and hides the view.
 */
package io.wondrous.sns.levels.view.badge.profile

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.ViewCompat

import de.renmezo.calrivex.R

import io.wondrous.sns.data.model.levels.Level
import io.wondrous.sns.data.model.levels.LevelGroup

import java.util.Locale

import com.squareup.phrase.Phrase

class ViewerLevelBadgeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    /**
     * Captured at construction because setLevel(null) removes the background; the next non-null
     * level falls back to this drawable.
     */
    private val levelBackground = background

    fun setLevel(level: Level?) {
        if (level == null) {
            text = null
            ViewCompat.setBackground(this, null)
            visibility = View.GONE
        } else {
            text = Phrase.from(resources, R.string.sns_level_viewer_badge).run {
                put("level_group_name", level.group.name.uppercase(Locale.getDefault()))
                put("level_name", level.shortName)
                format()
            }
            ((background ?: levelBackground).mutate() as GradientDrawable).apply {
                when (level.group.decoration) {
                    LevelGroup.DecorationType.VERTICAL_STRIPES -> {
                        val tintColor = level.group.tintColor
                        val secondaryTintColor = level.group.secondaryTintColor
                        // Stripes run left to right from the secondary tint to the main tint.
                        colors = intArrayOf(secondaryTintColor, tintColor)
                        orientation = GradientDrawable.Orientation.LEFT_RIGHT
                    }
                    else -> setColor(level.group.tintColor)
                }
            }.let { ViewCompat.setBackground(this, it) }
            visibility = View.VISIBLE
        }
    }
}
