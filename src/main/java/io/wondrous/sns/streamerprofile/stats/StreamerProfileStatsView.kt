/*
 * Abstract frame layout listing the setters every streamer profile stats panel implements: badge
 * source, level name, followers, wins and diamonds. Subclasses may leave setters empty for values
 * they do not display.
 */
package io.wondrous.sns.streamerprofile.stats

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import io.wondrous.sns.levels.view.badge.profile.LevelBadgeSource

abstract class StreamerProfileStatsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    abstract fun setBadgeSource(source: LevelBadgeSource)

    abstract fun setLevelName(level: String)

    abstract fun setFollowersCount(count: Int)

    abstract fun setWinsCount(count: Int)

    abstract fun setDiamondsCount(count: Long)
}
