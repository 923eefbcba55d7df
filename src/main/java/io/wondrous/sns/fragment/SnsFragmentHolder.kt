/*
 * Tracks the argument model for one managed fragment. setArgs shows a new leaderboard bottom sheet
 * when no fragment exists, or when the stored model is missing or different, clearing the old
 * state first in that second case.
 */
package io.wondrous.sns.fragment

import androidx.annotation.CallSuper
import androidx.fragment.app.Fragment
import io.wondrous.sns.leaderboard.main.LeaderboardBottomSheetHolder
import io.wondrous.sns.leaderboard.main.LeaderboardMainFragmentArgs

/**
 * A reusable model to manage a single fragment.
 */
abstract class SnsFragmentHolder<T : Fragment, A> {
    var model: A? = null

    abstract fun getFragment(): T?

    @CallSuper
    open fun clear() {
        model = null
    }

    fun setArgs(args: LeaderboardMainFragmentArgs) {
        val current = model
        if (getFragment() == null) {
            val holder = this as LeaderboardBottomSheetHolder
            holder.model = args
            holder.show(holder.createBottomSheet(args))
        } else if (current == null || current != args) {
            clear()
            val holder = this as LeaderboardBottomSheetHolder
            holder.model = args
            holder.show(holder.createBottomSheet(args))
        }
    }
}
