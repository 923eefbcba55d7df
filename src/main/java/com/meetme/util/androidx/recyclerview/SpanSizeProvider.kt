package com.meetme.util.androidx.recyclerview

/**
 * An adapter that tells a [MergeAdapter] (and so the grid's span size lookup) how many columns the
 * item at its own [position] takes.
 */
interface SpanSizeProvider {
    fun getSpanSize(position: Int): Int
}
