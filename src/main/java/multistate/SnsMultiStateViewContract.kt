package multistate

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

/**
 * What a multi-state view offers its screen: the loading, content, empty and error states, and a
 * retry that the state views' buttons and the pull to refresh start.
 */
interface SnsMultiStateViewContract {
    fun showContent()
    fun showLoading()
    fun hideLoading()
    fun showError()
    fun showErrorWithFallback()
    fun showEmpty()
    fun hideProgress()
    fun getEmptyView(): View?
    fun onRetry()
    fun setOnRefreshListener(listener: SwipeRefreshLayout.OnRefreshListener)
    fun setActionBtnOnClickListener(listener: View.OnClickListener)
}
