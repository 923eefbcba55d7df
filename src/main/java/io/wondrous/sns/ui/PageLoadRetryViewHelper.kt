/*
 * Appends a loading/retry row to a merge adapter, hidden at first. It shows the row as a spinner
 * or a retry view depending on network state changes. Retry taps go to the supplied listener.
 */
package io.wondrous.sns.ui

import com.meetme.util.androidx.recyclerview.MergeAdapter
import com.meetme.util.androidx.recyclerview.SingleViewAdapter
import android.content.Context
import de.renmezo.calrivex.R
import io.wondrous.sns.NetworkState

class PageLoadRetryViewHelper(context: Context, private val mergeAdapter: MergeAdapter, retryListener: (() -> Unit)) {

    private val loadingRetryView = LoadingRetryView(context).apply {
        onRetryClickListener = retryListener
    }

    init {
        mergeAdapter += SingleViewAdapter(loadingRetryView,
            R.id.sns_load_retry_view_type
        )
        // The row stays hidden until the first LOADING or FAILED state arrives.
        mergeAdapter.setViewVisible(loadingRetryView, false)
    }

    fun removeLoadingRetryView() = mergeAdapter.setViewVisible(loadingRetryView, false)

    fun onNetworkStateChanged(networkState: NetworkState?) {
        // A null state, or a status not listed here, leaves the row as it is.
        when (networkState?.status) {
            NetworkState.Status.LOADING -> {
                loadingRetryView.viewMode = ViewMode.LOADING
                mergeAdapter.setViewVisible(loadingRetryView, true)
            }
            NetworkState.Status.SUCCESS,
            NetworkState.Status.CANCELED -> removeLoadingRetryView()
            NetworkState.Status.FAILED -> {
                loadingRetryView.viewMode = ViewMode.RETRY
                mergeAdapter.setViewVisible(loadingRetryView, true)
            }
            else -> Unit
        }
    }
}
