package io.wondrous.sns.broadcast.end.viewer.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import de.renmezo.calrivex.R
import io.wondrous.sns.ImageLoader
import io.wondrous.sns.broadcast.end.viewer.view.BroadcastEndViewerTopGiftersView
import io.wondrous.sns.data.model.Profiles
import io.wondrous.sns.data.model.TopGifter
import io.wondrous.sns.util.extensions.inflate
import io.wondrous.sns.util.extensions.setVisibility
import com.meetme.util.androidx.recyclerview.SpanSizeProvider

/**
 * Always exactly one row holding the whole top gifters view. topGifters is read again on every
 * bind.
 */
internal class BroadcastEndViewerTopGiftersAdapter(
    private val imageLoader: ImageLoader,
    private val clickListener: (TopGifter) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), SpanSizeProvider {

    val topGifters = mutableListOf<TopGifter>()

    override fun getItemCount() = 1

    override fun getSpanSize(position: Int) = 3

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        with(holder as TopGiftersViewHolder) {
            // the top gifters are only shown once there are three of them
            if (topGifters.size >= 3) {
                // Exactly three slots are filled, and any gifters past the third are ignored.
                for (index in 0 until 3) {
                    val gifterView = topGiftersView.gifterViews[index]
                    val topGifter = topGifters[index]
                    gifterView.setOnClickListener { clickListener(topGifter) }
                    val avatarUrl = topGifter.userDetails.profilePicSquare
                    // A null or empty avatar URL falls back to the round empty avatar.
                    if (avatarUrl.isNullOrEmpty()) {
                        gifterView.avatarView.setImageResource(R.drawable.sns_empty_avatar_round)
                    } else {
                        imageLoader.loadImage(avatarUrl, gifterView.avatarView, gifterView.imageOptions)
                    }
                    gifterView.nameView.text = Profiles.displayName(topGifter.userDetails.firstName)
                    // The count view is made visible only for a positive gift count.
                    if (topGifter.giftCount > 0) {
                        gifterView.giftCountView.setVisibility(true)
                        gifterView.giftCountView.text = gifterView.countFormat.format(topGifter.giftCount)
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
