/*
 * Shows gift options in a recycler list: rows are inflated from a gift item layout, then each bind
 * fetches the option at that position from the base list adapter, loads its thumbnail with the
 * shared circle-crop options and prints its exchange price.
 */
package io.wondrous.sns.mysterywheel

import com.meetme.util.androidx.recyclerview.BaseListAdapter
import androidx.recyclerview.widget.RecyclerView
import de.renmezo.calrivex.R
import io.wondrous.sns.ImageLoader
import io.wondrous.sns.data.model.gifts.GiftOption
import io.wondrous.sns.util.extensions.inflate
import java.text.NumberFormat

class GameGiftAdapter(
    private val imageLoader: ImageLoader
) : BaseListAdapter<GiftOption, GameGiftViewHolder>() {

    // Gift thumbnails are drawn with a circle transform
    private val imageOptions: ImageLoader.ImageOptions = ImageLoader.ImageOptions(
        ImageLoader.ImageOptions.Builder().apply { circleCrop = true }
    )
    /**
     * Default-locale formatter, so an exchange price of 12345 reads "12,345" under US English.
     */
    private val numberFormat: NumberFormat = NumberFormat.getNumberInstance()

    override fun onBindViewHolder(holder: GameGiftViewHolder, position: Int) {
        val gift = getItem(position)

        imageLoader.load(gift.thumbnail, holder.image, imageOptions)
        holder.diamonds.text = numberFormat.format(gift.exchangePrice)
    }

    override fun onCreateViewHolder(viewType: Int, parent: RecyclerView): GameGiftViewHolder {
        return GameGiftViewHolder(
            parent.inflate(R.layout.sns_game_gift_item, false)
        )
    }
}
