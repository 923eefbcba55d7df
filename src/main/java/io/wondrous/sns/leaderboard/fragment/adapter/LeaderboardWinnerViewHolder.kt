/*
 * Binds a contest leaderboard row, taking its background, text and divider colors from the item's
 * contest style. bindRank builds a pressable background whose two colors swap for positions listed
 * in sweetSpot. Sweet-spot positions above 3 show a numbered badge; all other positions use the
 * base holder's rank visuals. bind lets the base holder do the common binding, then reapplies
 * colors only when the style has changed.
 */
package io.wondrous.sns.leaderboard.fragment.adapter

import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.RippleDrawable
import android.view.View

import de.renmezo.calrivex.R

import io.wondrous.sns.ImageLoader
import io.wondrous.sns.data.contests.SnsContestStyle
import io.wondrous.sns.leaderboard.fragment.LeaderboardActionsCallback
import io.wondrous.sns.leaderboard.fragment.model.LeaderboardItem
import io.wondrous.sns.leaderboard.views.SnsLeaderboardAdapterItemView

internal class LeaderboardWinnerViewHolder(
        _view: View,
        imageLoader: ImageLoader,
        callback: LeaderboardActionsCallback,
        locationEnabled: Boolean,
        isLiveIndicatorEnabled: Boolean,
) : LeaderboardViewHolder<LeaderboardItem.Contest>(_view, imageLoader, callback, locationEnabled, isLiveIndicatorEnabled) {

    /**
     * Example: with sweetSpot [5, 7], position 5 rests on the secondary color, turns primary when
     * pressed, and shows "5" on the sweet-spot badge. Position 6 rests on the primary color, turns
     * secondary when pressed, and its rank goes through the base holder.
     */
    override fun bindRank(item: LeaderboardItem.Contest, position: Int) {
        val winner = item
        val applySweetSpot = winner.sweetSpot.contains(position)
        val style = winner.style
        val cardBg = if (applySweetSpot) style.secondaryColor else style.primaryColor
        val topColor = if (applySweetSpot) style.primaryColor else style.secondaryColor
        val bottomColor = cardBg

        val colors = intArrayOf(topColor, bottomColor)
        // The pressed set comes first because a ColorStateList picks the first set that matches.
        // The empty set matches every state, so every other state falls to bottomColor.
        val states = arrayOf(intArrayOf(android.R.attr.state_pressed), intArrayOf())
        val colorStateList = ColorStateList(states, colors)
        val mask = ColorDrawable(Color.BLACK)
        val rippleDrawable = RippleDrawable(colorStateList, null, mask)
        // The solid layer under the ripple gives the card its resting color, because the ripple
        // has no content of its own.
        val layers = arrayOf<Drawable>(ColorDrawable(bottomColor), rippleDrawable)
        val layerDrawable = LayerDrawable(layers)
        adapterItemView.background = layerDrawable

        // Ranks below the top three that fall into the sweet spot get a highlighted rank badge
        if (position > 3 && applySweetSpot) {
            with(adapterItemView) {
                positionNumberView.text = position.toString()
                positionNumberView.setBackgroundResource(R.drawable.sns_ic_sweet_spot_rank)
                positionNumberView.visibility = View.VISIBLE
                topRankIcon.visibility = View.GONE
                topRankBackground.visibility = View.GONE
            }
        } else {
            super.bindRank(winner, position)
        }
    }

    override fun bind(item: LeaderboardItem.Contest, position: Int, payloads: List<Any>) {
        // This is checked before super.bind, so it compares against the item bound earlier. When
        // nothing is bound yet, this.item?.style is null and the colors are applied.
        val styleChanged = this.item?.style != item.style
        super.bind(item, position, payloads)
        if (styleChanged) {
            val style = item.style
            val endColor = style.secondaryColor
            val textColor = style.textColor
            adapterItemView.usernameView.setTextColor(textColor)
            adapterItemView.earningsView.setTextColor(textColor)
            adapterItemView.positionNumberView.setTextColor(endColor)
            dividerView.background = ColorDrawable(endColor)
        }
    }
}
