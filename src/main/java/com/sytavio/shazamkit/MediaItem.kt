package com.sytavio.shazamkit

/**
 * This class represents a wide range of items associated with a piece of media.
 * Different instances of the object may contain different metadata depending on the
 * properties of the media item.
 *
 * @param parameters Key-value map as a group to hold all the parameters of the media item.
 */
public open class MediaItem internal constructor(
    public val parameters: Map<String, Any>
) {

    /**
     * Passes the same parameters map reference, so both items share one map.
     */
    public constructor(mediaItem: MediaItem) : this(mediaItem.parameters)

    /**
     * Ranges read from the "sh_frequencySkewRanges" parameter; empty if it is absent or malformed.
     */
    public val frequencySkewRanges: List<HalfClosedDoubleRange>
        get() = parameters["sh_frequencySkewRanges"]?.let {
            // A failed cast or a pair with fewer than two elements throws here and turns the whole
            // result empty, not just that entry.
            runCatching {
                (it as? List<*>)?.map {
                    // Extra elements after the first two are ignored; for example, [[0, 1.5], [2,
                    // 3]] gives [0.0, 1.5) and [2.0, 3.0).
                    val pair = it as List<*>
                    HalfClosedDoubleRange((pair[0] as Number).toDouble(), (pair[1] as Number).toDouble())
                } ?: emptyList()
            }.getOrDefault(emptyList())
        } ?: kotlin.collections.emptyList()

    /**
     * Ranges read from the "sh_timeRanges" parameter; empty if it is absent or malformed.
     */
    public val timeRanges: List<HalfClosedDoubleRange>
        get() = parameters["sh_timeRanges"]?.let {
            // Same parsing and failure rules as frequencySkewRanges.
            runCatching {
                (it as? List<*>)?.map {
                    val pair = it as List<*>
                    HalfClosedDoubleRange((pair[0] as Number).toDouble(), (pair[1] as Number).toDouble())
                } ?: emptyList()
            }.getOrDefault(emptyList())
        } ?: kotlin.collections.emptyList()

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Requires the exact same class, so a MediaItem never equals a MatchedMediaItem with the
        // same parameters.
        if (javaClass != other?.javaClass) return false

        other as MediaItem

        if (parameters != other.parameters) return false

        return true
    }

    override fun hashCode(): Int {
        return parameters.hashCode()
    }

    override fun toString(): String {
        return "MediaItem($parameters)"
    }

    internal companion object
}
