package paging

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Loads a list's next page when it is scrolled to its last rows.
 */
object LoadMore {

    /** Rows left below the last visible one when the next page is asked for. */
    private const val THRESHOLD = 5

    class Listener(private val callback: Callback) : RecyclerView.OnScrollListener() {

        interface Callback {
            fun isLoadMoreAvailable(): Boolean

            fun resetLoading()
        }

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            val layoutManager = recyclerView.layoutManager as? LinearLayoutManager ?: return
            if (dy > 0 && layoutManager.findLastVisibleItemPosition() + THRESHOLD >= layoutManager.itemCount &&
                callback.isLoadMoreAvailable()) {
                callback.resetLoading()
            }
        }
    }
}
