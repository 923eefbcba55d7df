/*
 * A paged RecyclerView adapter that binds one row per SnsTopGifter. Each row shows an avatar, a
 * rank badge, the name, the diamonds count and, when enabled, the location. The badge is a cup for
 * the first three positions and a number for later ones. The holder resolves each click from its
 * current position and passes the item to the callback. The diff callback treats rows as the same
 * gifter by networkUserId, so paged updates can reuse their views.
 */
package io.wondrous.sns.streamhistory.topgifters

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.DiffUtil
import com.meetme.util.android.bindView
import de.renmezo.calrivex.R
import io.wondrous.sns.ImageLoader
import io.wondrous.sns.data.model.SnsTopGifter
import io.wondrous.sns.util.Users
import io.wondrous.sns.util.extensions.inflate
import androidx.paging.PagedListAdapter
import java.text.NumberFormat

class StreamTopGiftersAdapter(
    private val imageLoader: ImageLoader,
    private val locationDisplayEnabled: Boolean,
    private val itemsClickListener: (SnsTopGifter) -> Unit
) : PagedListAdapter<SnsTopGifter, RecyclerView.ViewHolder>(StreamTopGifterDiffItemCallback()) {

    /**
     * Formats counts with the grouping of the default locale, so 12345 becomes "12,345" in a US
     * locale.
     */
    private val numberFormat = NumberFormat.getNumberInstance()
    /**
     * Starts from the DEFAULT options and changes only the placeholder, so the empty round avatar
     * shows while a photo loads.
     */
    private val imageOptions = ImageLoader.ImageOptions(
        ImageLoader.ImageOptions.Builder(ImageLoader.ImageOptions.DEFAULT).apply {
            placeholderResId = R.drawable.sns_empty_avatar_round
        }
    )


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val streamTopGifterViewHolder = holder as StreamTopGifterViewHolder
        // getItem returns null for a PagedList slot that has not loaded yet, and such a slot is
        // left unbound.
        getItem(position)?.let {
            val photoUrl: String? = it.photo.square
            // Null and empty URLs both skip the loader and show the placeholder directly.
            if (photoUrl.isNullOrEmpty()) {
                streamTopGifterViewHolder.photoImageView.setImageResource(R.drawable.sns_empty_avatar_round)
            } else {
                imageLoader.load(photoUrl, streamTopGifterViewHolder.photoImageView, imageOptions)
            }
            // The rank comes from the holder's position in this adapter, so the first gifter is
            // still rank 0 even when this adapter is placed inside a MergeAdapter.
            val adapterPosition = streamTopGifterViewHolder.bindingAdapterPosition
            when (adapterPosition) {
                // Positions 0, 1 and 2 map to the gold, silver and bronze cups, and every later
                // position gets a number.
                0, 1, 2 -> {
                    @DrawableRes val imageRes = when (adapterPosition) {
                        0 -> R.drawable.sns_ic_top_gold_cup
                        1 -> R.drawable.sns_ic_top_silver_cup
                        else -> R.drawable.sns_ic_top_bronze_cup
                    }
                    streamTopGifterViewHolder.positionImageView.setImageResource(imageRes)
                    streamTopGifterViewHolder.positionNumberTextView.visibility = View.GONE
                    streamTopGifterViewHolder.positionImageView.visibility = View.VISIBLE
                }
                else -> {
                    // need to use INVISIBLE instead of GONE here
                    // because positionNumberTextView and positionImageView
                    // relatively aligned
                    streamTopGifterViewHolder.positionImageView.visibility = View.INVISIBLE
                    streamTopGifterViewHolder.positionNumberTextView.visibility = View.VISIBLE
                    // initial position is 0, so add 1
                    val positionNumber = adapterPosition + 1
                    // For example, position 3 shows "4".
                    streamTopGifterViewHolder.positionNumberTextView.text = positionNumber.toString()
                }
            }

            streamTopGifterViewHolder.fullNameTextView.text = it.fullName
            streamTopGifterViewHolder.diamondsTextView.text = numberFormat.format(it.diamondsInStream)

            // Visibility and text are both set on every bind, so a recycled row never keeps a
            // location from an earlier gifter.
            streamTopGifterViewHolder.locationTextView.visibility = if (locationDisplayEnabled) {
                View.VISIBLE
            } else {
                View.GONE
            }
            streamTopGifterViewHolder.locationTextView.text = if (locationDisplayEnabled) {
                // City, state and country are joined by Users.formatLocationParts, and text is set
                // only when locations are enabled.
                Users.formatLocationParts(it.location.city, it.location.state, it.location.country)
            } else ""
        }
    }

    /**
     * viewType is ignored because every row uses the same item layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = StreamTopGifterViewHolder(parent)

    /**
     * The class is inner so its click handler can reach the adapter's getItem and
     * itemsClickListener.
     */
    inner class StreamTopGifterViewHolder(parent: ViewGroup) :
        RecyclerView.ViewHolder(parent.inflate(R.layout.sns_stream_top_gifter_item, false)) {
        internal val photoImageView: ImageView by bindView(R.id.sns_top_gifter_photo)
        internal val fullNameTextView: TextView by bindView(R.id.sns_top_gifter_full_name)
        internal val locationTextView: TextView by bindView(R.id.sns_top_gifter_location)
        internal val diamondsTextView: TextView by bindView(R.id.sns_top_gifter_diamonds_count)
        internal val positionImageView: ImageView by bindView(R.id.sns_top_gifter_position)
        internal val positionNumberTextView: TextView by bindView(R.id.sns_top_gifter_number_position)

        init {
            itemView.setOnClickListener {
                // The position is read when the click happens rather than at bind time, and
                // NO_POSITION clicks are ignored. A slot that has not loaded yet gives null, so it
                // does not call the listener either.
                val position = bindingAdapterPosition
                if (position != RecyclerView.NO_POSITION) {
                    getItem(position)?.let { itemsClickListener(it) }
                }
            }
        }
    }

    /**
     * Two items are the same row when networkUserId matches; their contents compare whole items with
     * equals().
     */
    class StreamTopGifterDiffItemCallback : DiffUtil.ItemCallback<SnsTopGifter>() {
        override fun areContentsTheSame(oldItem: SnsTopGifter, newItem: SnsTopGifter): Boolean = oldItem == newItem

        override fun areItemsTheSame(oldItem: SnsTopGifter, newItem: SnsTopGifter): Boolean =
                oldItem.networkUserId == newItem.networkUserId
    }
}
