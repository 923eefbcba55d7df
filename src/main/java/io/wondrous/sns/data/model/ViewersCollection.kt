package io.wondrous.sns.data.model

/**
 * The viewers of a broadcast as one collection; the broadcast fans' list zips it with its display
 * flags (`ui/BroadcastFansZipObject`).
 */
class ViewersCollection(viewers: List<SnsViewer>) : List<SnsViewer> by viewers
