/*
 * Binds one lockable video gift into a grid cell. It shows either a locked look (lock icon, VIP
 * tier pill or requirement text) or an unlocked look (price, optional free label and a promotion
 * badge). Rounded shape drawables are built once in init and only recoloured on each bind. A TIMER
 * promotion starts a one-second CountDownTimer that rewrites the badge text. That timer is kept in
 * countDownTimer so both bind and the adapter's recycle hook can cancel it before the view shows
 * another product.
 */
package io.wondrous.sns.ui.adapters

import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.RippleDrawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RoundRectShape
import android.os.CountDownTimer
import android.text.format.DateUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.IdRes
import androidx.core.content.ContextCompat
import com.meetme.util.android.DimensionUtils
import de.renmezo.calrivex.R
import io.wondrous.sns.ImageLoader
import io.wondrous.sns.data.model.SnsBadgeTier
import io.wondrous.sns.data.model.SnsProductPromotion
import io.wondrous.sns.economy.LockableVideoGiftProduct
import io.wondrous.sns.util.extensions.context
import io.wondrous.sns.util.extensions.getString
import com.meetme.util.time.SnsClock
import java.util.Locale
import java.util.concurrent.TimeUnit

class GiftProductViewHolder(
    private val clock: SnsClock,
    view: View,
    imageLoader: ImageLoader,
    listener: OnProductClickListener<LockableVideoGiftProduct>,
    @IdRes appCurrencyValueTv: Int, @IdRes realWorldCostTv: Int,
    @IdRes descriptionTv: Int, @IdRes productIv: Int,
    @IdRes vipPillTv: Int,
    @IdRes lockIcon: Int,
    @IdRes lockRequirement: Int
) : ProductAdapter.ProductHolder<LockableVideoGiftProduct>(
    view, imageLoader, listener, appCurrencyValueTv, realWorldCostTv, descriptionTv, productIv
) {

    /**
     * Internal so GiftAdapter can cancel it on recycle; bind sets it to null and only a TIMER
     * promotion with time left sets it again.
     */
    internal var countDownTimer: CountDownTimer? = null
    /**
     * Nullable because an id passed in may not exist in the inflated layout; findViewById then
     * gives null and every step touching that view is skipped.
     */
    private val vipPillView: ImageView? = view.findViewById(vipPillTv)
    private val lockRequirementView: TextView? = view.findViewById(lockRequirement)
    private val lockIconView: View? = view.findViewById(lockIcon)
    /**
     * Ripple mask sharing the rounded shape, so the press highlight stays inside the rounded
     * corners.
     */
    private val rippleMaskDrawable: ShapeDrawable
    private val backgroundDrawable: ShapeDrawable
    private val promotionDrawable: ShapeDrawable

    init {
        // The item is read at click time, so taps before any bind are ignored.
        itemView.setOnClickListener { item?.let { onItemClickListener.onProductClick(it) } }
        val resources = itemView.context.resources
        val radius = resources.getDimension(R.dimen.sns_gift_menu_item_bg_corner_radius)
        // RoundRectShape takes eight radii, an x/y pair per corner, so all four corners get the
        // same radius. The null inner arguments give a filled shape.
        val roundRectShape = RoundRectShape(
            floatArrayOf(radius, radius, radius, radius, radius, radius, radius, radius),
            null,
            null
        )
        backgroundDrawable = ShapeDrawable(roundRectShape)
        rippleMaskDrawable = ShapeDrawable(roundRectShape).apply {
            paint.color = Color.LTGRAY
        }
        val promotionRadius = resources.getDimension(R.dimen.sns_gift_menu_promotion_corner_radius)
        promotionDrawable = ShapeDrawable(
            RoundRectShape(
                floatArrayOf(
                    promotionRadius,
                    promotionRadius,
                    promotionRadius,
                    promotionRadius,
                    promotionRadius,
                    promotionRadius,
                    promotionRadius,
                    promotionRadius
                ),
                null,
                null
            )
        )
    }

    /**
     * Cancels any countdown left from a previous bind first; otherwise the old timer would
     * overwrite this product's badge text every second.
     */
    override fun bind(product: LockableVideoGiftProduct, position: Int, payloads: List<Any>) {
        super.bind(product, position, payloads)
        countDownTimer?.cancel()
        countDownTimer = null

        // The value from getPriority() is used directly as the ARGB colour painted into the shared
        // background shape.
        val backgroundColor = product.getPriority()

        backgroundDrawable.paint.color = backgroundColor
        // A new RippleDrawable is made on each bind but wraps the same backgroundDrawable
        // instance, so it draws the colour set just above.
        val itemBackground: Drawable = RippleDrawable(
            ColorStateList.valueOf(Color.LTGRAY), backgroundDrawable, rippleMaskDrawable
        )
        itemView.background = itemBackground

        // Locked gifts hide the price and the promotion badge. A positive sort order is matched
        // against the SnsBadgeTier tier values to pick the VIP pill, and any other positive value
        // hides the pill.
        if (!product.isUnlocked) {
            lockIconView?.visibility = View.VISIBLE
            appCurrencyValueView.visibility = View.GONE
            descriptionView?.visibility = View.GONE
            if (product.getSortOrder() > 0) {
                vipPillView?.apply {
                    when (product.getSortOrder()) {
                        SnsBadgeTier.TIER_1.tier -> {
                            setImageResource(R.drawable.sns_ic_bc_vip_tier_1)
                            visibility = View.VISIBLE
                        }

                        SnsBadgeTier.TIER_2.tier -> {
                            setBackgroundResource(R.drawable.sns_ic_bc_vip_tier_2)
                            visibility = View.VISIBLE
                        }

                        SnsBadgeTier.TIER_3.tier -> {
                            setBackgroundResource(R.drawable.sns_ic_bc_vip_tier_3)
                            visibility = View.VISIBLE
                        }

                        SnsBadgeTier.TIER_4.tier -> {
                            setBackgroundResource(R.drawable.sns_ic_bc_vip_tier_4)
                            visibility = View.VISIBLE
                        }

                        else -> visibility = View.GONE
                    }
                }
            } else if (product.getName().isNotEmpty()) {
                // Reached only when the sort order is zero or negative. The product name becomes
                // the requirement text, and an empty name leaves this view unchanged.
                lockRequirementView?.apply {
                    text = product.getName()
                    visibility = View.VISIBLE
                }
            }
        } else {
            lockIconView?.visibility = View.GONE
            appCurrencyValueView.visibility = View.VISIBLE
            vipPillView?.visibility = View.GONE
            lockRequirementView?.visibility = View.GONE
            // Limited gifts replace the price with the free label, uppercased in the default
            // locale, and remove its compound drawables.
            if (product.isLimited()) {
                with(appCurrencyValueView) {
                    setCompoundDrawables(null, null, null, null)
                    text = itemView.context.getString(R.string.sns_live_gifts_free).uppercase(Locale.getDefault())
                    setTextColor(
                        ContextCompat.getColor(
                            itemView.context,
                            R.color.sns_live_onboarding_first_free_gift_tooltip_color
                        )
                    )
                }
            }

            descriptionView?.apply {
                // The promotion type selects the badge. TIMER and CUSTOM colour the shared
                // promotionDrawable from the promotion, UNDEFINED hides the badge, and other types
                // take resources from PromotionResources.findByType.
                val promotionType = product.getPromotion().type
                when (promotionType) {
                    SnsProductPromotion.TYPE.TIMER -> {
                        // When getDurationSeconds() returns null nothing below runs, so the badge
                        // keeps its previous visibility and text.
                        product.getDurationSeconds()?.let { endDate ->
                            visibility = View.VISIBLE
                            val promotion = product.getPromotion()
                            setTextColor(promotion.textColor)
                            promotionDrawable.paint.color = promotion.backgroundColor
                            background = promotionDrawable
                            // The value is treated as an end time. For example, an end 90,000 ms
                            // after clock.now() gives millisUntil 90,000 and a countdown from
                            // there, while zero or a past end shows the ended text at once.
                            val millisUntil = endDate - clock.now()
                            if (millisUntil > 0) {
                                countDownTimer?.cancel()
                                // Ticks every second. onFinish does nothing, so the text stays
                                // whatever the last tick wrote.
                                countDownTimer = object :
                                    CountDownTimer(millisUntil, DateUtils.SECOND_IN_MILLIS) {
                                    override fun onFinish() = Unit
                                    override fun onTick(millisUntilFinished: Long) {
                                        descriptionView.let {
                                            it.text =
                                                TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished).let { seconds ->
                                                    if (seconds < 1) {
                                                        this@GiftProductViewHolder.context.getString(R.string.sns_common_ended)
                                                    } else {
                                                        // For 3,725,000 ms the split is: hours 1, minutes 62
                                                        // − 60 = 2, remainingSeconds 3725 − 3600 − 120 = 5,
                                                        // so the h_m_s format gets 1, 2, 5.
                                                        val hours =
                                                            TimeUnit.MILLISECONDS.toHours(millisUntilFinished)
                                                        val minutes = TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(hours)
                                                        val remainingSeconds = seconds - TimeUnit.HOURS.toSeconds(hours) - TimeUnit.MINUTES.toSeconds(minutes)
                                                        when {
                                                            // From 48 hours up only whole days are shown. For
                                                            // example, 50 hours gives 2, which is passed both as
                                                            // the plural quantity and as the format argument.
                                                            hours >= 48 -> this@GiftProductViewHolder.context.resources.getQuantityString(R.plurals.sns_duration_days_full,
                                                                TimeUnit.MILLISECONDS.toDays(millisUntilFinished).toInt(),
                                                                TimeUnit.MILLISECONDS.toDays(millisUntilFinished).toInt())
                                                            // Between 1 and 47 hours shows hours, minutes and
                                                            // seconds. Below one hour, e.g. 125,000 ms, gives
                                                            // minutes 2 and seconds 5 in the m_s format.
                                                            hours in 1..47 -> getString(R.string.sns_gift_promotion_timer_format_h_m_s, hours, minutes, remainingSeconds)
                                                            else -> getString(R.string.sns_gift_promotion_timer_format_m_s, minutes, remainingSeconds)
                                                        }
                                                    }
                                                }
                                        }
                                    }
                                }.start()
                            } else {
                                text = this@GiftProductViewHolder.context.getString(R.string.sns_common_ended)
                            }
                        }
                    }

                    SnsProductPromotion.TYPE.CUSTOM -> {
                        // Custom promotion text is only shown when it fits into 8 characters
                        val promotionText = product.getPromotion().text
                        // Null or empty text, or text of nine or more characters, hides the badge.
                        // In those cases the text and colours below are left as they were.
                        visibility = if (promotionText.isNullOrEmpty() || promotionText.length > 8) View.GONE else View.VISIBLE
                        if (promotionText != null && promotionText.length <= 8) {
                            text = promotionText
                            setTextColor(product.getPromotion().textColor)
                            promotionDrawable.paint.color = product.getPromotion().backgroundColor
                            background = promotionDrawable
                        }
                    }

                    // Only hides the badge; its background and text are not reset.
                    SnsProductPromotion.TYPE.UNDEFINED ->  visibility = View.GONE

                    else -> {
                        // Background, compound drawables and padding all come from the lookup
                        // result. The padding value is converted with DimensionUtils.toPixels
                        // against this item's context.
                        val promotionResources = PromotionResources.findByType(promotionType)
                        setBackgroundResource(promotionResources.bgResource)
                        setCompoundDrawablesWithIntrinsicBounds(
                            promotionResources.compoundDrawablesLeft,
                            promotionResources.compoundDrawablesTop,
                            promotionResources.compoundDrawablesRight,
                            promotionResources.compoundDrawablesBottom
                        )
                        compoundDrawablePadding =
                            DimensionUtils.toPixels(promotionResources.compoundDrawablePadding, itemView.context).toInt()
                        // For PROMOTION_NONE the title and visibility are not touched, so the
                        // badge keeps whatever visibility it had.
                        if (promotionResources != PromotionResources.PROMOTION_NONE) {
                            setText(promotionResources.title)
                            visibility = if (promotionResources.isVisible) View.VISIBLE else View.GONE
                        }
                    }
                }
            }
        }
    }


    companion object {

        private const val DEFAULT_VALUE = 0

        /**
         * True only when the item is not locked and has no icon URL. GiftAdapter checks it before
         * reporting a batch add or remove.
         */
        fun isPurchasable(item: LockableVideoGiftProduct): Boolean {
            return !item.isLocked() && item.getIconUrl() == null
        }
    }
}
