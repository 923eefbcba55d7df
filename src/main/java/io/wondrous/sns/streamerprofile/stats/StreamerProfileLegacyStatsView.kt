/*
 * Legacy stats panel that inflates its own layout and writes locale-formatted counts with
 * pluralized labels for fans, battle wins and diamonds. Its badge source and level name setters do
 * nothing. The wins and diamonds containers only become visible when their setters run. If a
 * caller never sets them, they keep whatever visibility the layout gives them.
 */
package io.wondrous.sns.streamerprofile.stats

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import de.renmezo.calrivex.R
import io.wondrous.sns.levels.view.badge.profile.LevelBadgeSource
import java.text.NumberFormat
import java.util.Locale

internal class StreamerProfileLegacyStatsView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : StreamerProfileStatsView(context, attrs, defStyleAttr) {

    private val diamondsCountView: TextView
    private val diamondsLabelView: TextView
    private val diamondsContainer: View

    private val fansCountView: TextView
    private val fansLabelView: TextView
    private val winsCountView: TextView
    private val winsLabelView: TextView
    private val battleWinsContainer: View

    /**
     * Uses the default locale at construction time, so grouping follows that locale; for example,
     * 12345 reads "12,345" under US English.
     */
    private val numberFormat: NumberFormat = Locale.getDefault().let { NumberFormat.getNumberInstance(it) }

    init {
        View.inflate(context, R.layout.sns_streamer_profile_legacy_stats, this)
        diamondsCountView = findViewById(R.id.sns_streamer_diamonds_count)
        diamondsLabelView = findViewById(R.id.sns_streamer_diamonds_count_label)
        diamondsContainer = findViewById(R.id.sns_streamer_profile_stats_diamonds)

        fansCountView = findViewById(R.id.sns_streamer_fans_count)
        fansLabelView = findViewById(R.id.sns_streamer_fans_count_label)
        winsCountView = findViewById(R.id.sns_streamer_battle_win_count)
        winsLabelView = findViewById(R.id.sns_streamer_wins_count_label)
        battleWinsContainer = findViewById(R.id.sns_streamer_profile_battle_wins)
    }

    override fun setBadgeSource(source: LevelBadgeSource) {
    }

    override fun setLevelName(level: String) {
    }

    override fun setFollowersCount(count: Int) {
        fansCountView.text = numberFormat.format(count)
        fansLabelView.text = resources.getQuantityString(R.plurals.sns_streamer_profile_fans, count)
    }

    override fun setWinsCount(count: Int) {
        winsCountView.text = numberFormat.format(count)
        // getQuantityText rather than getQuantityString keeps any styling in the plural resource.
        winsLabelView.text = resources.getQuantityText(R.plurals.sns_streamer_profile_wins, count)
        battleWinsContainer.visibility = View.VISIBLE
    }

    override fun setDiamondsCount(count: Long) {
        diamondsCountView.text = numberFormat.format(count)
        diamondsLabelView.text = resources.getQuantityString(R.plurals.sns_streamer_profile_diamonds, count.toInt())
        // Shows the container here; nothing in this class hides it again.
        diamondsContainer.visibility = View.VISIBLE
    }
}
