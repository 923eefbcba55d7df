/*
 * Binds each paged battle to a two-sided card showing the hashtag and each streamer's avatar,
 * badges, name and viewer count.
 */
package io.wondrous.sns.feed2

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.paging.PagedListAdapter

import de.renmezo.calrivex.R

import io.wondrous.sns.ImageLoader
import io.wondrous.sns.data.model.orNoName
import io.wondrous.sns.data.model.battles.SnsBattle

internal class LiveFeedBattlesAdapter(
        private val layoutInflater: LayoutInflater,
        private val imageLoader: ImageLoader
) : PagedListAdapter<SnsBattle, LiveFeedBattlesViewHolder>(COMPARATOR) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LiveFeedBattlesViewHolder {
        val view = layoutInflater.inflate(R.layout.sns_battles_feed_item, parent, false)
        return LiveFeedBattlesViewHolder(view)
    }

    override fun onBindViewHolder(holder: LiveFeedBattlesViewHolder, position: Int) {
        // A null item, such as an unloaded placeholder, makes requireNotNull throw
        // IllegalArgumentException.
        val battle = requireNotNull(getItem(position))
        holder.apply {
            battleTag.text = battleTag.resources.getString(R.string.sns_battle_hashtag, battle.tag.name)
            // The first streamer fills the left slot and the second the right, and both sides go
            // through the same static helpers.
            val leftStreamer = battle.firstStreamer.profile
            val rightStreamer = battle.secondStreamer.profile
            LiveFeedBattlesViewHolder.bindAvatar(battlerLeft, leftStreamer, imageLoader)
            LiveFeedBattlesViewHolder.bindAvatar(battlerRight, rightStreamer, imageLoader)
            LiveFeedBattlesViewHolder.bindBadges(battlerLeft, leftStreamer)
            LiveFeedBattlesViewHolder.bindBadges(battlerRight, rightStreamer)
            battlerLeft.userName = orNoName(leftStreamer.fullName)
            battlerRight.userName = orNoName(rightStreamer.fullName)
            // The viewer count is null when the streamer has no broadcast details, and
            // setUserViews receives that null as is.
            battlerLeft.setUserViews(leftStreamer.broadcastDetails?.viewers)
            battlerRight.setUserViews(rightStreamer.broadcastDetails?.viewers)
        }
    }

}
