/*
 * Provides top-level Kotlin helpers for VIP badge display. From Java they are reached through the
 * SnsBadgeTierUtils class name.
 */
@file:JvmName("SnsBadgeTierUtils")

package io.wondrous.sns

import android.content.Context
import android.widget.ImageView
import androidx.core.content.res.ResourcesCompat
import de.renmezo.calrivex.R
import io.wondrous.sns.data.model.SnsBadgeTier
import io.wondrous.sns.util.AttrResolver
import java.text.NumberFormat
import java.util.Locale
import com.squareup.phrase.Phrase

/**
 * Loads the drawable named by the theme attribute, then sets its level to the tier. A drawable
 * that changes with its level then shows that tier.
 */
fun SnsBadgeTier.setBadgeIcon(iv: ImageView) {
    val typedValue = AttrResolver.resolve(R.attr.snsVipLargeBadgeIcon, iv.context)
    iv.setImageDrawable(ResourcesCompat.getDrawable(iv.context.resources, typedValue.resourceId, null))
    iv.drawable.level = tier
}

/**
 * Uses the device locale to add grouping to the number, then fills the amount and credits name
 * into the string resource.
 */
fun formatAmountToNextVip(context: Context, amount: Int): CharSequence {
    val format = NumberFormat.getInstance(Locale.getDefault())

    return Phrase.from(context.resources, R.string.sns_vip_amount_to_next_vip)
            .put("amount", format.format(amount))
            .put("currency", context.getString(R.string.sns_credits))
            .format()
}
