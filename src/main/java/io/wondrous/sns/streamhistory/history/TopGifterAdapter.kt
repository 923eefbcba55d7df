/*
 * Shows a broadcast's top gifters as avatars with a rank marker, and reports taps through the
 * optional listener lambda. ListAdapter diffs submitted lists, using networkUserId for identity
 * and equals for contents. Each holder stores the gifter it was last bound to. Its click listener
 * is set once at creation and reads that stored gifter and the adapter's current listener at tap
 * time, so changing the listener later takes effect on existing holders.
 */
package io.wondrous.sns.streamhistory.history

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import de.renmezo.calrivex.R

import io.wondrous.sns.ImageLoader
import io.wondrous.sns.data.model.SnsHistoryTopGifter
import io.wondrous.sns.livetools.LiveToolsTopFansView
import io.wondrous.sns.util.extensions.inflate

class TopGifterAdapter(
    val imageLoader: ImageLoader,
    var listener: ((SnsHistoryTopGifter) -> Unit)? = null
) : ListAdapter<SnsHistoryTopGifter, TopGifterAdapter.GifterViewHolder>(object : DiffUtil.ItemCallback<SnsHistoryTopGifter>() {
    /**
     * Two gifters are the same row when networkUserId matches, so a changed count or photo for the
     * same user animates as an update.
     */
    override fun areItemsTheSame(oldItem: SnsHistoryTopGifter, newItem: SnsHistoryTopGifter) = oldItem.networkUserId == newItem.networkUserId
    override fun areContentsTheSame(oldItem: SnsHistoryTopGifter, newItem: SnsHistoryTopGifter) = oldItem == newItem
}) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GifterViewHolder =
        GifterViewHolder(parent)

    override fun onBindViewHolder(holder: GifterViewHolder, position: Int) = holder.bind(position, getItem(position))

    inner class GifterViewHolder(parent: ViewGroup) :
        RecyclerView.ViewHolder(parent.inflate(R.layout.sns_stream_history_top_gifter_item, false)) {

        val avatarView: ImageView = itemView.findViewById(R.id.sns_stream_history_photo)
        val positionLabelView: ImageView = itemView.findViewById(R.id.sns_stream_history_position_label)
        val positionLabelTextView: TextView = itemView.findViewById(R.id.sns_stream_history_position_label_text)
        // Null until the first bind, so a tap before then does nothing.
        var item: SnsHistoryTopGifter? = null

        init {
            itemView.setOnClickListener {
                item?.let { listener?.invoke(it) }
            }
        }

        fun bind(position: Int, item: SnsHistoryTopGifter) {
            this.item = item

            val photo = item.photo.square
            // A null or empty square photo falls back to the bundled round placeholder instead of
            // calling the image loader.
            if (photo.isNullOrEmpty()) {
                avatarView.setImageResource(R.drawable.sns_empty_avatar_round)
            } else {
                imageLoader.loadImage(photo, avatarView, LiveToolsTopFansView.defaultAvatarOptions)
            }

            // The first three places get a cup instead of a number
            val isTopThree = position in 0..2
            // Inside apply, visibility and text refer to the number label, and both branches set
            // both views because holders are reused across positions.
            positionLabelTextView.apply {
                if (isTopThree) {
                    positionLabelView.setImageResource(when (position) {
                        0 -> R.drawable.sns_ic_top_gold_cup
                        1 -> R.drawable.sns_ic_top_silver_cup
                        else -> R.drawable.sns_ic_top_bronze_cup
                    })
                    visibility = View.GONE
                    positionLabelView.visibility = View.VISIBLE
                } else {
                    positionLabelView.visibility = View.GONE
                    visibility = View.VISIBLE
                    text = (position + 1).toString()
                }
            }
        }
    }
}
