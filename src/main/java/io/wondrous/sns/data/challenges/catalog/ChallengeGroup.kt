/*
 * The three groups a Challenge can belong to: VIEWER, STREAMER or UNKNOWN.
 */
package io.wondrous.sns.data.challenges.catalog

enum class ChallengeGroup {
    VIEWER,
    STREAMER,
    UNKNOWN
}
