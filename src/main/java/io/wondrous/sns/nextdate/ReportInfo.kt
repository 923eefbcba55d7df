package io.wondrous.sns.nextdate

/**
 * The contestant that the next date report dialog was opened for: the broadcast, the contestant's
 * network user id and stream client id, and how to name a contestant by their stream client id.
 */
class ReportInfo(
    val broadcastId: String,
    val contestantId: String,
    val streamClientId: String,
    val contestantName: (String) -> String?
)
