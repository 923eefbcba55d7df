/*
 * Shows top fans in a horizontal RecyclerView. Assigning items forwards the list to a FansAdapter,
 * and a tap on a fan is relayed to the replaceable callback. Visibility is gated by the enabled
 * state: setVisibility records the requested value and applies it only while enabled, disabling
 * forces GONE, and enabling restores the recorded value.
 */
package io.wondrous.sns.broadcast.fans

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import io.wondrous.sns.FansAdapter
import io.wondrous.sns.ImageLoader
import io.wondrous.sns.data.model.SnsTopFan
import io.wondrous.sns.di.Injector

class BroadcastTopFansView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null
) : RecyclerView(context, attributeSet) {

    // Visibility requested by callers; only applied while the view is enabled
    private var savedVisibility = View.VISIBLE

    /**
     * The view starts disabled with a saved visibility of GONE, so enabling alone keeps it hidden;
     * a caller must also set it VISIBLE.
     */
    init {
        visibility = View.GONE
        isEnabled = false
        savedVisibility = visibility
    }

    val self = this

    var callback: FansAdapter.FanListener? = null

    /**
     * The initial value bypasses the setter; later assignments reach the adapter that is assigned
     * while fansHelper is built.
     */
    var items: List<SnsTopFan> = listOf()
        set(items) {
            field = items
            adapter.setItems(items)
        }

    // The fans' rows; a tap on a fan goes to the callback
    val fansHelper = FansAdapter(context, items, Injector.get(context).get(ImageLoader::class.java)).also {
        // The callback is read at tap time, so it can be set after construction; while it is null,
        // taps are dropped.
        it.listener = object : FansAdapter.FanListener {
            override fun onTopFanClicked(senderId: String) {
                callback?.onTopFanClicked(senderId)
            }
        }
        adapter = it
        setAdapter(it)
        // Lays fans out left to right, not reversed.
        layoutManager = LinearLayoutManager(context, HORIZONTAL, false)
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        when {
            // Goes through the overridden setter, which both re-records and applies the saved
            // value now that the view is enabled.
            enabled -> visibility = savedVisibility
            else -> super.setVisibility(View.GONE)
        }
    }

    /**
     * While disabled, the value is only stored, to be applied on the next setEnabled(true).
     */
    override fun setVisibility(visibility: Int) {
        savedVisibility = visibility
        if (isEnabled) {
            super.setVisibility(visibility)
        }
    }

    private lateinit var adapter: FansAdapter

    companion object {
        const val defaultLimit = 0
    }
}
