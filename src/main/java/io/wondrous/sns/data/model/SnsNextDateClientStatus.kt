/*
 * Holds the client's queue position and skip-line data; wasParticipant defaults to false.
 */
package io.wondrous.sns.data.model

import io.wondrous.sns.data.model.nextdate.SnsSkipLine

data class SnsNextDateClientStatus(
        val wasParticipant: Boolean = false,
        val personalNumberInQueue: Int,
        val skipLine: SnsSkipLine
)
