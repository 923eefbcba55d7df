package io.wondrous.sns.data.model

/**
 * One page of a streamer's top fans; [nextKey] asks for the next page, null on the last one.
 */
data class SnsTopFansLeaderboardPage(
    val items: List<SnsTopFansLeaderboardViewer>,
    val nextKey: String?
)
