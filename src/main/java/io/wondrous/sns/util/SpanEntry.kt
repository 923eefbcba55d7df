package io.wondrous.sns.util

/**
 * A span waiting to be set on a text being built: [span] covers the text from [start] to where the
 * text ends when it is set.
 */
class SpanEntry(val start: Int, val span: Any)
