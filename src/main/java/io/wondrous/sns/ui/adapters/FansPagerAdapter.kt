/*
 * Pager of fan lists with up to three pages: a broadcast fans page that exists only when a
 * broadcast id is given, then a weekly and an all-time FansFragment. Page indexes are derived from
 * one another, and the page count cuts off the later pages. When a page is destroyed inside a
 * bottom sheet, nested scrolling is turned off for the whole container and turned back on for the
 * first RecyclerView of the primary page, then the sheet is laid out again.
 */
package io.wondrous.sns.ui.adapters

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.ViewParent
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.ViewCompat
import androidx.core.view.children
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import io.wondrous.sns.data.model.userids.TmgUserId
import io.wondrous.sns.ui.BroadcastFansFragment
import io.wondrous.sns.ui.FansFragment

class FansPagerAdapter(
    fm: FragmentManager,
    @TmgUserId val userId: String,
    val followSource: String?,
    val fansHeaderName: String?,
    withAllTime: Boolean,
    val broadcastId: String?,
    isShowingGifts: Boolean,
    val isBroadcasting: Boolean,
    val isOnEndScreen: Boolean,
    val isBouncer: Boolean
) : BaseFragmentPagerAdapter(fm) {

    /**
     * With broadcastId "b" the indexes are broadcast 0, week 1, all 2. With no id they are -1, 0,
     * 1, so no position can ever match the broadcast page.
     */
    val broadcastPageIndex = if (broadcastId.isNullOrEmpty()) -1 else 0
    private val weekPageIndex = broadcastPageIndex + 1
    private val allPageIndex = weekPageIndex + 1
    /**
     * For example, with a broadcast and withAllTime the count is 2 + 1 = 3. On the end screen, or
     * when gifts are hidden, only position 0 exists, which is the broadcast page when there is one
     * and the weekly page otherwise.
     */
    private val pageCount = when {
        isOnEndScreen || !isShowingGifts -> 1
        withAllTime -> allPageIndex + 1
        else -> weekPageIndex + 1
    }

    override fun getCount() = pageCount


    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        super.destroyItem(container, position, `object`)

        // There's likely a recyclerview in here that's about to be destroyed.
        var current: ViewParent? = container.parent
        var bottomSheet: View? = null
        // Walks up from the container to the first ancestor whose CoordinatorLayout params carry a
        // BottomSheetBehavior, and takes that ancestor's parent as the view to relayout.
        while (current is ViewGroup) {
            val params = current.layoutParams
            if (params is CoordinatorLayout.LayoutParams && params.behavior is BottomSheetBehavior) {
                val parent = current.parent
                if (parent is View) {
                    bottomSheet = parent
                    break
                }
            }
            current = current.parent
        }

        // If we found it, disable all nested scrolling in the container and we need to reenable it on the primary item.
        bottomSheet?.let {
            // The callback always returns false, so the traversal visits every view and disables
            // nested scrolling wherever it is on.
            container.anyViewMatches {
                val result = ViewCompat.isNestedScrollingEnabled(it)
                if (result) {
                    ViewCompat.setNestedScrollingEnabled(it, false)
                }
                false
            }

            currentPrimaryItem.view?.let {
                // Returning true at the first RecyclerView stops the search, so only that one gets
                // nested scrolling back.
                it.anyViewMatches {
                    if (it is RecyclerView) {
                        ViewCompat.setNestedScrollingEnabled(it, true)
                        true
                    } else {
                         false
                    }
                }
            }

            // Force a new layout pass.
            it.requestLayout()
        }
    }

    override fun getItem(position: Int): Fragment {
        return when (position) {
            // Each call builds a new fragment; the broadcast id is asserted non-null because this
            // branch only matches when broadcastPageIndex is 0.
            broadcastPageIndex -> {
                val args = Bundle()
                args.putString("args:broadcast_id", broadcastId!!)
                args.putBoolean("args:isBroadcasting", isBroadcasting)
                args.putBoolean("args:isOnEndScreen", isOnEndScreen)
                args.putBoolean("args:isBouncer", isBouncer)
                BroadcastFansFragment().apply {
                    arguments = Bundle(args)
                }
            }
            weekPageIndex -> {
                FansFragment.newInstance("WEEK", userId, followSource, fansHeaderName, broadcastId)
            }
            allPageIndex -> {
                FansFragment.newInstance("ALL", userId, followSource, fansHeaderName, broadcastId)
            }
            else -> throw IndexOutOfBoundsException("Position $position is outside count $pageCount")
        }
    }

    companion object {
        /**
         * Depth-first check of this view and then its descendants. Because children is a lazy
         * sequence and any() stops at the first non-null value, the walk ends at the first match.
         */
        fun View.anyViewMatches(callback: (View) -> Boolean): Boolean {
            if (callback(this)) {
                return true
            }
            return when {
                this is ViewGroup -> {
                    children.mapNotNull {
                        if (it.anyViewMatches(callback)) true else null
                    }.any()
                }
                else -> false
            }
        }
    }
}
