/*
 * Holds formatting helpers for gift award text: a number formatter for the device's default
 * locale, and a lazily built spannable in which a diamond image replaces placeholder text.
 */
package io.wondrous.sns.gifts

import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.Spanned
import de.renmezo.calrivex.R
import android.text.style.ImageSpan

import java.text.NumberFormat
import java.util.ArrayDeque
import java.util.Locale
import io.wondrous.sns.util.SpanEntry


class GiftAwardTextFormatter(private val context: Context) {

    /**
     * The locale is read once at construction, so a later locale change keeps the old formatting.
     */
    val numberFormat: NumberFormat = NumberFormat.getInstance(Locale.getDefault())

    /**
     * Built on first access and then reused, so the drawable is resolved once per formatter.
     */
    val diamondIcon: Lazy<Spannable> = lazy {
        val builder = SpannableStringBuilder()
        val openSpans = ArrayDeque<SpanEntry>()
        openSpans.addLast(
            SpanEntry(builder.length, ImageSpan(context, R.drawable.sns_ic_bc_diamond_blue_micro))
        )
        // The span runs from the recorded start of 0 to the end of these four characters, and the
        // image is drawn over them.
        builder.append("icon")
        val entry = openSpans.removeLast()
        builder.setSpan(entry.span, entry.start, builder.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        // close any spans that are still open
        while (!openSpans.isEmpty()) {
            val remaining = openSpans.removeLast()
            builder.setSpan(remaining.span, remaining.start, builder.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        }
        builder
    }
}
