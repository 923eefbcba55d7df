/*
 * Shows gift cards in a RecyclerView list: assigning a card set submits its cards, each row loads
 * the card image over a placeholder, and tapping a row passes its bound card to the listener.
 */
package io.wondrous.sns.nextdate.datenight.giftcards

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.meetme.util.android.viewIdForViewHolder
import com.meetme.util.androidx.recyclerview.RecyclerListAdapter
import com.meetme.util.androidx.recyclerview.RecyclerListViewHolder
import com.meetme.util.androidx.recyclerview.SimpleAdapterDelegate
import de.renmezo.calrivex.R
import io.wondrous.sns.ImageLoader
import io.wondrous.sns.ImageLoader.ImageOptions
import io.wondrous.sns.data.model.nextdate.SnsDateNightGiftCard
import io.wondrous.sns.data.model.nextdate.SnsDateNightGiftCards
import io.wondrous.sns.util.extensions.inflate

/**
 * The adapter used to display a list of [SnsDateNightGiftCard]s.
 */
class DateNightGiftCardsAdapter(
    private val imageLoader: ImageLoader,
    private val listener: (SnsDateNightGiftCard) -> Unit
) : RecyclerListAdapter<SnsDateNightGiftCard, DateNightGiftCardsAdapter.GiftCardViewHolder>(
    SimpleAdapterDelegate.createFactory()
) {

    /**
     * These are the default image options with the card placeholder, used while a remote image
     * loads.
     */
    private val imageOptions = ImageOptions(ImageOptions.Builder(ImageOptions.DEFAULT).apply {
        placeholderResId = R.drawable.sns_date_night_card_placeholder
    })

    /**
     * The cards shown: setting it shows the set's cards.
     */
    var dateNightGiftCards: SnsDateNightGiftCards? = null
        set(value) {
            field = value
            // A null set submits an empty list, which clears the rows.
            submitList(value?.giftCards.orEmpty())
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GiftCardViewHolder {
        // Passing false leaves attaching the row to the RecyclerView.
        return GiftCardViewHolder(parent.inflate(R.layout.sns_date_night_gift_card_item, false))
    }

    inner class GiftCardViewHolder(
        view: View
    ) : RecyclerListViewHolder<SnsDateNightGiftCard>(view) {

        private val cardIcon by viewIdForViewHolder<ImageView>(R.id.sns_date_night_gift_card_icon)

        init {
            // Taps are ignored while the holder has no bound item.
            itemView.setOnClickListener { item?.let(listener) }
        }

        override fun bind(item: SnsDateNightGiftCard, position: Int, items: List<Any>) {
            super.bind(item, position, items)

            // The icon is reset first, so a recycled holder does not keep the previous card's
            // image; a blank URL then leaves only the placeholder.
            cardIcon.setImageResource(R.drawable.sns_date_night_card_placeholder)

            val url = item.cardImageUrl
            if (url.isNotBlank()) {
                // Every row shares the same imageOptions instance.
                imageLoader.load(url, cardIcon, imageOptions)
            }
        }
    }
}
