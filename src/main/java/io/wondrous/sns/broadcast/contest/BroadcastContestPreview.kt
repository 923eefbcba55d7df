/*
 * Groups an empty nested component interface and an empty module object under one contest preview
 * type.
 */
package io.wondrous.sns.broadcast.contest

interface BroadcastContestPreview {

    interface Component

    object ComponentModule
}
