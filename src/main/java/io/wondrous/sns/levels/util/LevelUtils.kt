package io.wondrous.sns.levels.util

import android.widget.ProgressBar
import io.wondrous.sns.data.model.levels.UserLevel
import io.wondrous.sns.ui.widgets.SnsSegmentedProgressView
import io.wondrous.sns.util.extensions.setProgressWithMin

/**
 * Collection of utils that could be reused over whole Levels functionality
 *
 */
internal object LevelUtils {
    /**
     * Calculates improvement's progress inside level and updates [ProgressBar]
     *
     * Handy when user already has maximum level and we could just set progress to 100%
     */
    @JvmStatic
    fun updateProgress(
        progressBar: ProgressBar,
        userLevel: UserLevel,
        animate: Boolean
    ) {
        // The user is at the maximum level when the current and next levels share an id. In that
        // case the bar is filled to its max.
        if (userLevel.currentLevel.id == userLevel.nextLevel.id) {
            // User is at MAX level, so progress should be 100%
            progressBar.progress = progressBar.max
        } else {
            // Total points are placed between the current level's threshold and the next level's
            // threshold.
            val min = userLevel.currentLevel.pointsRequired
            val max = userLevel.nextLevel.pointsRequired
            val progress = userLevel.totalPoints
            progressBar.setProgressWithMin(progress, min, max, animate)
        }
    }

    /**
     * Calculates improvement's progress inside level and updates [SnsSegmentedProgressView]
     *
     * Handy when user already has maximum level and we could just set progress to 100%
     */
    @JvmStatic
    fun updateSegmentedProgress(
        progressView: SnsSegmentedProgressView,
        userLevel: UserLevel
    ) {
        val progress = if (userLevel.currentLevel.id == userLevel.nextLevel.id) {
            // User is at MAX level, so progress should be 100%
            1.0f
        } else {
            // Example: the current level needs 1000 points, the next needs 2000 and the total is
            // 1500. That gives (1500 - 1000) / (2000 - 1000) = 0.5.
            val max = userLevel.nextLevel.pointsRequired
            val min = userLevel.currentLevel.pointsRequired
            (userLevel.totalPoints - min).toFloat() / (max - min)
        }
        progressView.progress = progress
    }
}
