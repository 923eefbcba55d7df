/*
 * Shows a broadcast's top three gifters as one item spanning 3 columns. The holder's view exposes
 * one gifter view per rank. Binding fills each with the gifter's avatar or an empty round avatar,
 * a name (orNoName covers a missing one) and a formatted diamond count. It also wires a click that
 * passes that gifter to clickListener.
 */
package io.wondrous.sns.broadcast.end.viewer.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import de.renmezo.calrivex.R
import io.wondrous.sns.ImageLoader
import io.wondrous.sns.broadcast.end.viewer.view.BroadcastEndViewerTopGiftersView
import io.wondrous.sns.data.model.SnsTopGifter
import io.wondrous.sns.data.model.orNoName
import io.wondrous.sns.util.extensions.inflate
import androidx.core.view.isVisible
import com.meetme.util.androidx.recyclerview.SpanSizeProvider

internal class BroadcastEndViewerTopGiftersAdapter(
    private val imageLoader: ImageLoader,
    private val clickListener: (SnsTopGifter) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), SpanSizeProvider {

    /**
     * Filled by the adapter's owner and read only in onBindViewHolder, so changes appear once the
     * item is bound again.
     */
    val topGifters = mutableListOf<SnsTopGifter>()

    override fun getItemCount() = 1

    override fun getSpanSize(position: Int) = 3

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        with(holder as TopGiftersViewHolder) {
            // the top gifters are only shown once there are three of them
            if (topGifters.size >= 3) {
                // Uses exactly the first three entries and ignores any more; gifterViews must hold
                // at least three views.
                for (index in 0 until 3) {
                    val gifterView = topGiftersView.gifterViews[index]
                    val topGifter = topGifters[index]
                    gifterView.setOnClickListener { clickListener(topGifter) }
                    val avatarUrl = topGifter.photo.square
                    if (avatarUrl.isNullOrEmpty()) {
                        gifterView.photoView.setImageResource(R.drawable.sns_empty_avatar_round)
                    } else {
                        imageLoader.loadImage(avatarUrl, gifterView.photoView, gifterView.avatarOptions)
                    }
                    gifterView.nameView.text = orNoName(topGifter.fullName)
                    // Zero or negative diamonds hide the count and leave its text unchanged.
                    gifterView.diamondCountView.isVisible = topGifter.diamondsInStream > 0
                    if (topGifter.diamondsInStream > 0) {
                        gifterView.diamondCountView.text = gifterView.numberFormat.format(topGifter.diamondsInStream)
                    }
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return TopGiftersViewHolder(parent)
    }

    private class TopGiftersViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
        parent.inflate(R.layout.sns_broadcast_end_viewer_top_gifters_item)
    ) {

        val topGiftersView: BroadcastEndViewerTopGiftersView = itemView.findViewById(R.id.sns_broadcast_end_top_gifters)
    }
}
