package io.wondrous.sns.ui.views

import android.content.Context
import android.util.AttributeSet

/**
 * The "offline" label of a live feed card; [applyFlag] shows it while the user is offline.
 */
class SnsOfflineView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : DistanceTextView(context, attrs, defStyleAttr) {

    fun applyFlag(offline: Boolean) {
        visibility = if (offline) VISIBLE else GONE
    }
}
