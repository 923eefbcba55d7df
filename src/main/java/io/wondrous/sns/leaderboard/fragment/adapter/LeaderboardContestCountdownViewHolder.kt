/*
 * Binds the contest countdown row, tinting it with the contest color only when the contest has
 * winners.
 */
package io.wondrous.sns.leaderboard.fragment.adapter

import android.view.View

import com.meetme.util.androidx.recyclerview.RecyclerListViewHolder

import de.renmezo.calrivex.R

import io.wondrous.sns.countdown.SnsCountDownView
import io.wondrous.sns.leaderboard.fragment.model.LeaderboardItem

internal class LeaderboardContestCountdownViewHolder(itemView: View) : RecyclerListViewHolder<LeaderboardItem.ContestCountdown>(itemView) {

    private val countdownView: SnsCountDownView = itemView.findViewById(R.id.sns_contest_remaining_time)

    override fun bind(item: LeaderboardItem.ContestCountdown, position: Int, items: List<Any>) {
        super.bind(item, position, items)

        itemView.setBackgroundColor(if (item.style.winners > 0) item.style.primaryColor else ZERO_CONSTANT)

        // The end time is handed over as a decimal string of milliseconds; turning it into
        // remaining time is left to SnsCountDownView.
        countdownView.setText(item.endTimeMs.toString())
    }

    private companion object {
        private const val ZERO_CONSTANT = 0
    }
}
