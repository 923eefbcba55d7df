package io.wondrous.sns.broadcast.fans

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import io.wondrous.sns.TopFansAdapter
import io.wondrous.sns.data.model.SnsTopFan
import topfans.FansViewHelper

class BroadcastTopFansView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null
) : RecyclerView(context, attributeSet) {

    // Visibility requested by callers; only applied while the view is enabled
    private var savedVisibility = View.VISIBLE

    /**
     * The view starts hidden and disabled. The saved visibility is GONE, so enabling it alone does
     * not show it until a caller asks for VISIBLE.
     */
    init {
        visibility = View.GONE
        isEnabled = false
        savedVisibility = visibility
    }

    val self = this

    var callback: TopFansAdapter.Callback? = null

    var items: List<SnsTopFan> = listOf()
        set(items) {
            field = items
            adapter.setItems(items)
        }

    val fansHelper = FansViewHelper(this)

    /**
     * Disabling hides the view without touching the saved request. Enabling restores whatever was
     * last requested.
     */
    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        when {
            enabled -> visibility = savedVisibility
            else -> super.setVisibility(View.GONE)
        }
    }

    /**
     * Every request is recorded, but it is only applied while enabled. This lets callers toggle
     * visibility freely while the view is disabled.
     */
    override fun setVisibility(visibility: Int) {
        savedVisibility = visibility
        if (isEnabled) {
            super.setVisibility(visibility)
        }
    }

    private lateinit var adapter: TopFansAdapter

    companion object {
        const val defaultLimit = 0
    }
}
