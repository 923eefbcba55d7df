/*
 * Pairs a queue position with the skip-line offer for it.
 */
package io.wondrous.sns.data.model.nextdate

data class SnsNextDateQueueInfo(
    val positionInQueue: Int,
    val skipLine: SnsSkipLine
) {

    companion object
}
