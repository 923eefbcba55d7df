/*
 * Binds consumable products into grid cells that show an image, a quantity and an optional
 * promotion label, and forwards cell taps to the listener given by the pager. Each holder picks
 * the promotion label from the product's promotion type. An undefined type goes through
 * applyFlag(false), a custom type uses its own text and colours, and any other type uses a preset
 * from PromotionResources. Holders are recycled, so both visible branches set the text, colour,
 * background and compound drawables, and a label never keeps a previous item's styling.
 */
package io.wondrous.sns.consumables

import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RoundRectShape
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView

import com.meetme.util.android.DimensionUtils
import com.meetme.util.androidx.recyclerview.RecyclerListViewHolder

import de.renmezo.calrivex.R

import io.wondrous.sns.ImageLoader
import io.wondrous.sns.data.consumables.ConsumablesProduct
import io.wondrous.sns.data.model.SnsProductPromotion
import io.wondrous.sns.ui.adapters.OnProductClickListener
import io.wondrous.sns.ui.adapters.ProductAdapter
import io.wondrous.sns.ui.adapters.PromotionResources
import io.wondrous.sns.util.extensions.applyFlag

class ConsumablesProductAdapter(
    imageLoader: ImageLoader,
    private val onProductClickListener: OnProductClickListener<ConsumablesProduct>
) : ProductAdapter<ConsumablesProduct, ConsumablesProductAdapter.ConsumablesHolder>(imageLoader) {

    override fun onCreateViewHolder(type: Int, parent: RecyclerView): ConsumablesHolder {
        // Every view type inflates the same item layout, and each holder gets the adapter's click
        // listener.
        return ConsumablesHolder(inflate(R.layout.sns_consumables_item, parent), onProductClickListener)
    }

    inner class ConsumablesHolder(
        view: View,
        onProductClickListener: OnProductClickListener<ConsumablesProduct>
    ) : RecyclerListViewHolder<ConsumablesProduct>(view) {

        private val productImage: ImageView = view.findViewById(R.id.sns_consumables_menu_product_iv)
        private val promotionText: TextView = view.findViewById(R.id.sns_consumables_menu_promotion_tv)
        private val quantityText: TextView = view.findViewById(R.id.sns_consumables_menu_product_quantity_tv)
        /**
         * Captured once from the layout so preset promotions can restore the default colours after
         * a custom label has changed them on a recycled holder.
         */
        private val defaultPromotionTextColors = promotionText.textColors

        /**
         * One rounded rectangle per holder, recoloured and reused for custom labels instead of a
         * new drawable on each bind.
         */
        private val promotionBackground: ShapeDrawable = with(itemView.context.resources) {
            val promotionTextCornerRadius =
                getDimension(R.dimen.sns_gift_menu_promotion_corner_radius)
            // Eight equal radii give an x and a y value for each of the four corners, and the null
            // inset makes the shape a solid fill.
            ShapeDrawable(RoundRectShape(FloatArray(8) { promotionTextCornerRadius }, null, null))
        }

        init {
            // Reads the holder's item when tapped, so after rebinding the tap goes to the newly
            // bound product, and nothing happens while no item is bound.
            itemView.setOnClickListener { item?.let { onProductClickListener.onProductClick(it) } }
        }

        override fun bind(item: ConsumablesProduct, position: Int, items: List<Any>) {
            super.bind(item, position, items)
            val context = itemView.context
            imageLoader.load(productImage, item.productImageUrl)

            // The quantity fills the string resource's placeholder, so a quantity of 5 is shown
            // through that format with 5.
            quantityText.text = context.getString(R.string.sns_x_quantity, item.quantity)

            val promotion = item.promotion
            when (promotion.type) {
                SnsProductPromotion.TYPE.UNDEFINED -> promotionText.applyFlag(false)
                SnsProductPromotion.TYPE.CUSTOM -> {
                    val text = promotion.text
                    // Custom labels are only shown when they are at most 8 characters long
                    promotionText.isVisible = !text.isNullOrEmpty() && text.length <= 8
                    // The visibility line hides null, empty and too-long text, while this guard
                    // excludes only null and too-long text. Empty text is still styled but stays
                    // hidden, and a 9-character label is neither shown nor applied.
                    if (text != null && text.length <= 8) {
                        promotionText.text = text
                        promotionText.setTextColor(promotion.textColor)
                        // Clears any preset icons and padding a recycled holder may still carry.
                        promotionText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                        promotionText.compoundDrawablePadding = 0
                        // Recolours the holder's shared shape and assigns it, which gives the
                        // custom label its supplied fill with rounded corners.
                        promotionBackground.paint.color = promotion.backgroundColor
                        promotionText.background = promotionBackground
                    }
                }
                else -> {
                    // Other types map to a preset title, background, icons and padding, and the
                    // preset also decides visibility.
                    val resources = PromotionResources.findByType(promotion.type)
                    promotionText.setText(resources.title)
                    promotionText.setTextColor(defaultPromotionTextColors)
                    promotionText.setBackgroundResource(resources.bgResource)
                    promotionText.setCompoundDrawablesWithIntrinsicBounds(
                        resources.compoundDrawablesLeft,
                        resources.compoundDrawablesTop,
                        resources.compoundDrawablesRight,
                        resources.compoundDrawablesBottom
                    )
                    // The preset padding is in dp and is converted to pixels, then truncated, so 4
                    // dp at density 2 becomes 8 px.
                    promotionText.compoundDrawablePadding =
                        DimensionUtils.dpToPx(resources.compoundDrawablePadding, context).toInt()
                    promotionText.applyFlag(resources.isVisible)
                }
            }
        }
    }

}
