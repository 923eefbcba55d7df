/*
 * Shows either a progress view or a retry view inside one frame and switches between them through
 * viewMode. Taps on the retry view go to a callback that can be replaced. The layout is inflated
 * in init, before the retry view gets its click listener.
 */
package io.wondrous.sns.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.meetme.util.android.viewId
import de.renmezo.calrivex.R
import io.wondrous.sns.util.extensions.inflate

class LoadingRetryView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val progressView: View by viewId(R.id.sns_progress)

    private val retryView: View by viewId(R.id.sns_retry)

    /**
     * The callback is read at click time, so it can be assigned or replaced after construction.
     */
    var onRetryClickListener: (() -> Unit)? = null

    var viewMode: ViewMode? = null
        set(value) {
            // Skipping an equal value avoids repeating the same visibility changes.
            if (value == field) return
            field = value
            when (value) {
                ViewMode.LOADING -> {
                    progressView.visibility = View.VISIBLE
                    retryView.visibility = View.GONE
                }
                ViewMode.RETRY -> {
                    progressView.visibility = View.GONE
                    retryView.visibility = View.VISIBLE
                }
                else -> {
                    progressView.visibility = View.GONE
                    retryView.visibility = View.GONE
                }
            }
        }

    init {
        inflate(R.layout.sns_loading_retry_view, true)
        retryView.setOnClickListener { onRetryClickListener?.invoke() }
    }
}

/** What a [LoadingRetryView] shows: the spinner or the retry view. */
enum class ViewMode {
    LOADING,
    RETRY
}
