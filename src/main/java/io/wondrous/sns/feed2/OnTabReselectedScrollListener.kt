package io.wondrous.sns.feed2

import androidx.recyclerview.widget.RecyclerView
import runnables.ScrollToTopRunnable

internal class OnTabReselectedScrollListener(private val mFragment: AbsLiveFeedUiFragment<*>) : RecyclerView.s_2() {
    /**
     * Acts only once scrolling settles at SCROLL_STATE_IDLE; every other state is ignored.
     */
    override fun a(newState: Int, recyclerView: RecyclerView) {
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            recyclerView.removeCallbacks(ScrollToTopRunnable(mFragment.snapRecyclerScroll, 4))
            recyclerView.b0(this)
            mFragment.parentViewModel.scrollEvents.k(null)
        }
    }
}
