package sns.live

/**
 * Marks a fragment that is shown while the user watches a live broadcast.
 */
interface LiveBroadcastViewerMarker
