package io.wondrous.sns.data.model

/**
 * The broadcast model under the name [io.wondrous.sns.data.VideoRepository] and the feed use for
 * it (beside io.wondrous.sns.broadcast.Broadcast): the same type as [Broadcast].
 */
typealias Broadcast2 = Broadcast

/**
 * The broadcast model under its older name: the same type as [Broadcast].
 */
typealias SnsVideo = Broadcast
