/*
 * Calls loadMoreItems when scrolling reveals the last item of a LinearLayoutManager list, unless
 * the subclass reports that it is loading or on the last page.
 */
package de.renmezo.eve_core.voting.ui

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

abstract class PaginationScrollListener(val layoutManager: LinearLayoutManager) : RecyclerView.OnScrollListener() {
    final override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        val visibleItemCount = layoutManager.childCount
        val totalItemCount = layoutManager.itemCount
        val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()

        // With 5 children from position 15 of 20 items, 20 >= 20 triggers a load, and position -1
        // (nothing visible) never does.
        if (!isLastPage() && !isLoading() && visibleItemCount + firstVisibleItemPosition >= totalItemCount && firstVisibleItemPosition >= 0) {
            loadMoreItems()
        }
    }

    abstract fun isLoading(): Boolean

    abstract fun isLastPage(): Boolean

    abstract fun loadMoreItems()
}
