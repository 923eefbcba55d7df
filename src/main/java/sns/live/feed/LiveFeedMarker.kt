package sns.live.feed

/**
 * Marks a fragment that shows the live feed.
 */
interface LiveFeedMarker
