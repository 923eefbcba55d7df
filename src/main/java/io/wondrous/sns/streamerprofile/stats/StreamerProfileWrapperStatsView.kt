/*
 * Shows streamer profile stats through one inner stats view, which starts as a legacy view and is
 * replaced by a badge view once a badge source is set. Each setter records its value in a field
 * and forwards it to whichever inner view is current. setBadgeSource then replays the recorded
 * values onto the badge view when it takes over, so values set before the switch are not lost.
 */
package io.wondrous.sns.streamerprofile.stats

import android.content.Context
import android.util.AttributeSet
import io.wondrous.sns.levels.view.badge.profile.LevelBadgeSource

class StreamerProfileWrapperStatsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : StreamerProfileStatsView(context, attrs, defStyleAttr) {

    /**
     * The lazy block both creates and attaches the badge view, so it joins the layout only on the
     * first read of badgeStatsView and at most once.
     */
    private val badgeStatsLazy: Lazy<StreamerProfileStatsView> = lazy {
        StreamerProfileBadgeStatsView(context).also {
            addView(it)
        }
    }

    // Negative counts and a blank level name mean nothing has been set yet
    private var followersCount = -1
    private var diamondsCount = -1L
    private var winsCount = -1
    private var levelName = ""

    private var currentStatsView: StreamerProfileStatsView

    init {
        // Child stats views may draw beyond this container's bounds and padding.
        clipChildren = false
        clipToPadding = false

        currentStatsView = StreamerProfileLegacyStatsView(context).also {
            addView(it)
        }
    }

    override fun setBadgeSource(source: LevelBadgeSource) {
        // Swap to the badge stats view and carry over the values set so far
        if (currentStatsView != badgeStatsView) {
            // On a second setBadgeSource call the badge view is already current, so it stays
            // attached and only receives the values again.
            removeView(currentStatsView)
        }
        currentStatsView = badgeStatsView.also {
            if (followersCount >= 0) {
                it.setFollowersCount(followersCount)
            }
            if (diamondsCount >= 0) {
                it.setDiamondsCount(diamondsCount)
            }
            if (winsCount >= 0) {
                it.setWinsCount(winsCount)
            }
            // An empty or whitespace-only name counts as unset and is not replayed.
            if (levelName.isNotBlank()) {
                it.setLevelName(levelName)
            }
            it.setBadgeSource(source)
        }
    }

    override fun setFollowersCount(followersCount: Int) {
        this.followersCount = followersCount
        currentStatsView.setFollowersCount(followersCount)
    }

    override fun setDiamondsCount(diamondsCount: Long) {
        this.diamondsCount = diamondsCount
        currentStatsView.setDiamondsCount(diamondsCount)
    }

    override fun setWinsCount(winsCount: Int) {
        this.winsCount = winsCount
        currentStatsView.setWinsCount(winsCount)
    }

    override fun setLevelName(levelName: String) {
        this.levelName = levelName
        currentStatsView.setLevelName(levelName)
    }

    /**
     * Reading this property is what triggers creating and attaching the badge view.
     */
    private val badgeStatsView: StreamerProfileStatsView
        get() = badgeStatsLazy.value
}
