package multistate

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.IdRes
import androidx.annotation.LayoutRes

/**
 * Shows one state view (empty or error) inside the content container of a multi-state view. The
 * view is inflated when the state is first shown, and again when another of its layouts (default
 * 0, fallback 1) is asked for.
 */
abstract class StateHelper(
    @JvmField val contract: SnsMultiStateViewContract,
    @JvmField val container: ViewGroup,
    @LayoutRes @JvmField val defaultLayoutId: Int
) {
    @LayoutRes
    @JvmField
    var fallbackLayoutId: Int = 0

    @JvmField
    var stateView: View? = null

    private var shownIndex = -1

    fun showState(index: Int, @LayoutRes layoutId: Int) {
        if (stateView == null || shownIndex != index) {
            stateView?.let { container.removeView(it) }
            stateView = if (layoutId != 0) {
                LayoutInflater.from(container.context).inflate(layoutId, container, false).also {
                    container.addView(it)
                    onStateViewCreated(it)
                }
            } else {
                null
            }
            shownIndex = index
        }
        stateView?.visibility = View.VISIBLE
    }

    protected open fun onStateViewCreated(view: View) {}
}

/** The error state: its button (given by id) retries. */
class ErrorStateHelper(
    contract: SnsMultiStateViewContract,
    container: ViewGroup,
    @LayoutRes layoutId: Int,
    @IdRes private val retryButtonId: Int
) : StateHelper(contract, container, layoutId) {

    override fun onStateViewCreated(view: View) {
        if (retryButtonId != 0) {
            view.findViewById<View>(retryButtonId)?.setOnClickListener { contract.onRetry() }
        }
    }
}

/** The empty state; the view with the placeholder id (if any) is where the screen puts its own content. */
class EmptyStateHelper(
    contract: SnsMultiStateViewContract,
    container: ViewGroup,
    @LayoutRes layoutId: Int,
    @IdRes @JvmField val contentPlaceholderId: Int
) : StateHelper(contract, container, layoutId)
