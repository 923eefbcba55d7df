/*
 * Holds the empty-state row; it adds no binding, so the inflated layout is shown as it is.
 */
package io.wondrous.sns.leaderboard.fragment.adapter

import android.view.View

import com.meetme.util.androidx.recyclerview.RecyclerListViewHolder

import io.wondrous.sns.leaderboard.fragment.model.LeaderboardItem

internal class LeaderboardEmptyStateViewHolder(view: View) : RecyclerListViewHolder<LeaderboardItem.EmptyState>(view)
