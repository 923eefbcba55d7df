/*
 * Builds a spannable whose text is drawn as the contest diamond drawable through an ImageSpan,
 * once per formatter and on first use.
 */
package io.wondrous.sns.broadcast.contest.formatter

import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.Spanned
import de.renmezo.calrivex.R
import android.text.style.ImageSpan
import java.util.ArrayDeque
import io.wondrous.sns.util.SpanEntry


class ContestPositionFormatter(val context: Context) {

     /**
      * Built on first read and cached, so every later read returns the same Spannable instance.
      */
     val diamondIcon: Spannable by lazy {
         val builder = SpannableStringBuilder()
         // each span remembers where its text starts and is applied once the text has been appended
         val spans = ArrayDeque<SpanEntry>()
         // The start offset is taken before the text is appended, so the span covers exactly the
         // appended text: "diamond" on an empty builder gives 0 to 7.
         spans.addLast(SpanEntry(builder.length, ImageSpan(context, R.drawable.sns_contest_diamond)))
         builder.append("diamond")
         val entry = spans.removeLast()
         // With INCLUSIVE_EXCLUSIVE, text inserted at the start joins the image span and text
         // appended at the end does not.
         builder.setSpan(entry.span, entry.start, builder.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
         while (!spans.isEmpty()) {
             val remaining = spans.removeLast()
             builder.setSpan(remaining.span, remaining.start, builder.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
         }
         builder
     }
}
