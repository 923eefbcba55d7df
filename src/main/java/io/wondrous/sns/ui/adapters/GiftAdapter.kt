/*
 * Builds gift-grid holders from the sns_gift_item layout and wires their input. Taps go through
 * the holder to the click callback. A plain long press goes to the optional long-click listener. A
 * 1000 ms long-click-and-hold goes to the optional batch listener. Recycling cancels any promotion
 * countdown the holder started in bind, so a timer cannot keep writing into a view reused for
 * another gift.
 */
package io.wondrous.sns.ui.adapters

import androidx.recyclerview.widget.RecyclerView
import de.renmezo.calrivex.R
import io.wondrous.sns.ImageLoader
import io.wondrous.sns.economy.LockableVideoGiftProduct
import io.wondrous.sns.util.extensions.data.LongClickAndHoldCallback
import io.wondrous.sns.util.extensions.setOnLongClickAndHoldListener
import android.view.View
import com.meetme.util.time.SnsClock

class GiftAdapter(
    private val callback: OnProductClickListener<LockableVideoGiftProduct>,
    private val longClickListener: OnProductLongClickListener<LockableVideoGiftProduct>?,
    private val giftBatchListener: OnGiftBatchListener<LockableVideoGiftProduct>?,
    private val clock: SnsClock,
    imageLoader: ImageLoader
) : ProductAdapter<LockableVideoGiftProduct, GiftProductViewHolder>(imageLoader) {

    /**
     * Runs when a holder leaves the screen. Clearing the reference as well as cancelling means the
     * next bind starts with no timer.
     */
    override fun onViewRecycled(viewHolder: GiftProductViewHolder) {
        viewHolder.countDownTimer?.cancel()
        viewHolder.countDownTimer = null
    }

    override fun onCreateViewHolder(viewType: Int, parent: RecyclerView): GiftProductViewHolder {
        val viewHolder = GiftProductViewHolder(
            clock,
            inflate(R.layout.sns_gift_item, parent),
            imageLoader,
            callback,
            R.id.sns_gift_item_price,
            -1,
            R.id.sns_gift_item_text,
            R.id.sns_gift_item_image,
            R.id.sns_gift_item_vip,
            R.id.sns_gift_item_lock_icon,
            R.id.sns_gift_item_lock_requirement
        )
        val view = viewHolder.itemView

        // A long-click handler is set here only when a listener was given; with null, this step
        // sets none.
        longClickListener?.let {
            view.setOnLongClickListener(
                GiftProductLongClickListener(viewHolder, it)
            )
        }

        // Both hold callbacks read the holder's item when the event fires, not at creation,
        // because the holder is rebound to other gifts. They do nothing when no item is bound or
        // when the item fails isPurchasable.
        giftBatchListener?.let { listener ->
            val longClickCallback = object : LongClickAndHoldCallback {
                override fun onLongClickStart() {
                    viewHolder.item?.let { item ->
                        if (GiftProductViewHolder.isPurchasable(item)) {
                            listener.onGiftBatchRemoved(item)
                        }
                    }
                }

                override fun onLongClickEnd() {
                    viewHolder.item?.let { item ->
                        if (GiftProductViewHolder.isPurchasable(item)) {
                            listener.onGiftBatchAdded(item)
                        }
                    }
                }
            }
            view.setOnLongClickAndHoldListener(1000L, longClickCallback)
        }
        return viewHolder
    }
}

/** Tells [listener] of a long press on the holder's gift. */
private class GiftProductLongClickListener(
    private val holder: GiftProductViewHolder,
    private val listener: OnProductLongClickListener<LockableVideoGiftProduct>
) : View.OnLongClickListener {
    override fun onLongClick(v: View): Boolean {
        // With no bound item the press is not consumed (false); otherwise it is reported and
        // consumed.
        val item = holder.item ?: return false
        listener.onProductLongClick(item)
        return true
    }
}
