/*
 * Immutable value holder for the Botw modal: the streamer's name, the viewer's rank and the
 * viewer's picture URL.
 */
package io.wondrous.sns.botw

import io.wondrous.sns.data.model.BotwRank

data class BotwModalData(
    val streamerFullName: String?,
    val viewerBotwRank: BotwRank,
    val viewerProfilePictureUrl: String?
)
