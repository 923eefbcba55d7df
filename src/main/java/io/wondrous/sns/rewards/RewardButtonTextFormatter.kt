/*
 * Builds button text for rewards. The constructor rejects any multiplier at or below zero.
 * coinIcon lazily creates text carrying a coin image span.
 */
package io.wondrous.sns.rewards

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned

import de.renmezo.calrivex.R

import android.text.style.ImageSpan


import java.util.ArrayDeque
import io.wondrous.sns.util.SpanEntry


class RewardButtonTextFormatter(private val context: Context, rewardPointsMultiplier: Double) {

    init {
        require(!(rewardPointsMultiplier <= 0)) { "multiplier cannot be zero or a negative number" }
    }

    private val coinIcon: CharSequence by lazy {
        val builder = SpannableStringBuilder()
        val spans = ArrayDeque<SpanEntry>()
        // The span starts at the builder length before the text is appended, so it covers exactly
        // the appended text.
        spans.addLast(SpanEntry(builder.length, ImageSpan(context, R.drawable.sns_ic_coin)))
        builder.append("icon")
        val entry = spans.removeLast()
        // The span is inclusive-exclusive from start to the current end, so it covers the appended
        // characters.
        builder.setSpan(entry.span, entry.start, builder.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        // close any spans still open
        while (!spans.isEmpty()) {
            val remaining = spans.removeLast()
            builder.setSpan(remaining.span, remaining.start, builder.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        }
        builder
    }
}
