/*
 * Sealed progress states for a single chunk, each keyed by chunkIndex; InProgress carries a Double
 * progress value and Complete carries an eTag string.
 */
package io.wondrous.sns.api.tmg.media.response

sealed class TmgIndividualPartProgress {
    data class InProgress(
        val chunkIndex: Int,
        val progress: Double
    ) : TmgIndividualPartProgress()

    data class Complete(
        val chunkIndex: Int,
        val eTag: String
    ) : TmgIndividualPartProgress()
}
