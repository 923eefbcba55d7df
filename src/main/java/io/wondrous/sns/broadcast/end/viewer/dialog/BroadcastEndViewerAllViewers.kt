/*
 * Declares an empty module object and an empty Component interface nested together.
 */
package io.wondrous.sns.broadcast.end.viewer.dialog

interface BroadcastEndViewerAllViewers {
    object BroadcastEndViewerAllViewersModule

    interface Component
}
