/*
 * Listener attached for a single tab-reselect scroll. When scrolling goes idle, it cancels any
 * pending snapRecyclerScroll, detaches itself and clears the shared scroll event to null.
 */
package io.wondrous.sns.feed2

import androidx.recyclerview.widget.RecyclerView

internal class OnTabReselectedScrollListener(private val mFragment: AbsLiveFeedUiFragment<*>) : RecyclerView.OnScrollListener() {
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            recyclerView.removeCallbacks(mFragment.snapRecyclerScroll)
            recyclerView.removeOnScrollListener(this)
            mFragment.parentViewModel.scrollEvents.value = null
        }
    }
}
